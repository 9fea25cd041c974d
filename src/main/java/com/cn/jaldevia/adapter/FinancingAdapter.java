/*
 * Shows one row per investment grade, with a heading, a link to the full list for that grade and a
 * grid of its products backed by FinancingChildListAdapter. Tapping a product opens its detail
 * only when the signed-in user's grade equals the row's grade; otherwise it shows a toast. The
 * activity passed in is kept so the row listeners can start those screens.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.FinancingDetailActivity;
import com.cn.jaldevia.FinancingListActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FinancingBean;
import com.cn.jaldevia.bean.FinancingListBean;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class FinancingAdapter extends
		AbstractListAdapter<FinancingListBean> {

	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	/**
	 * Used by the row listeners to start activities and show toasts.
	 */
	Activity context;

	public FinancingAdapter(Activity context, ArrayList<FinancingListBean> list) {
		super(context, list);
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		imageOptions = new ImageOptions.Builder()

		.setRadius(DensityUtil.dip2px(5))

		.setImageScaleType(ImageView.ScaleType.FIT_CENTER)

		.setLoadingDrawableId(R.drawable.default_img_bg).build();

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_financing_detail, parent, false);

			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.grid_goods = (MyGridView) view
					.findViewById(R.id.grid_goods);

			viewHolder.checkMoreList = (TextView) view
					.findViewById(R.id.checkMoreList);

			view.setTag(viewHolder);

			AutoUtils.autoSize(view);
		}

		try {
			final FinancingListBean detail = mList.get(position);

			// The heading is the grade name followed by "专区".
			viewHolder.name.setText(detail.getGradeName() + "专区");

			final List<FinancingBean> products = detail.getList();

			viewHolder.checkMoreList
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									FinancingListActivity.class);
							// The grade is passed as a string, so grade 2 is sent as "2".
							intent.putExtra("Grade", detail.getGrade() + "");
							context.startActivity(intent);

						}
					});

			// With an empty product list the grid's adapter and click handler are cleared, so a
			// recycled row shows none of the previous section's products.
			if (products.size() > 0) {
				// A new child adapter is built on every bind, so the grid holds only this row's
				// products.
				viewHolder.grid_goods.setAdapter(new FinancingChildListAdapter(
						context, products));

				viewHolder.grid_goods
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Any exception while checking the grade or launching the screen
								// is swallowed, and the tap then has no effect.
								try {
									// Both sides are compared as strings: a user grade "2" opens
									// the detail in a row whose grade is 2, while "1" there shows
									// the toast.
									if ((App.instance.getUserInfo().getGrade())
											.equals(detail.getGrade() + "")) {

										Intent intent = new Intent(context,
												FinancingDetailActivity.class);
										// position here is the grid cell, not the outer row, so it
										// indexes this row's products.
										intent.putExtra("Id", products
												.get(position).getId());
										context.startActivity(intent);
									} else {

										ToathUtil.ToathShow(context,
												"只能查看等级别的理财详情!");
									}
								} catch (Exception e) {

								}

							}
						});
			} else {
				viewHolder.grid_goods.setAdapter(null);
				viewHolder.grid_goods.setOnItemClickListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public static class ViewHolder {
		TextView name, checkMoreList;
		MyGridView grid_goods;

	}

}
