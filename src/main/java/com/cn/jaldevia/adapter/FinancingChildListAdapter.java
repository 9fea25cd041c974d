/*
 * Binds financing products to grid cells: name, minimum amount, profit and ratio as percentages,
 * term, a progress bar and the amount left to invest. The tag id decides whether the corner icon
 * is hidden and which background it gets. Any exception while binding is swallowed without a trace
 * and leaves the cell partly filled.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.jaldevia.bean.FinancingBean;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class FinancingChildListAdapter extends
		AbstractListAdapter<FinancingBean> {

	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;

	public FinancingChildListAdapter(Activity context,
			List<FinancingBean> list) {
		super(context, list);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Cropped 120 dp square with 5 dp corners and a stretched placeholder; no loading drawable
		// is set.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))

				.setRadius(DensityUtil.dip2px(5))

				.setCrop(true)

				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_financingchildlist, parent, false);

			viewHolder.Name = (TextView) view.findViewById(R.id.Name);
			viewHolder.MinIntegral = (TextView) view
					.findViewById(R.id.MinIntegral);
			viewHolder.Profit = (TextView) view.findViewById(R.id.Profit);
			viewHolder.Term = (TextView) view.findViewById(R.id.Term);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pro);
			viewHolder.Ratio = (TextView) view.findViewById(R.id.Ratio);
			viewHolder.InvestedAmount = (TextView) view
					.findViewById(R.id.InvestedAmount);
			viewHolder.TagIcon = (ImageView) view.findViewById(R.id.TagIcon);

			view.setTag(viewHolder);

			AutoUtils.autoSize(view);
		}

		try {
			FinancingBean detail = mList.get(position);

			viewHolder.Name.setText(detail.getName());
			viewHolder.MinIntegral.setText(detail.getMinIntegral());

			// The profit gets a percent sign appended.
			viewHolder.Profit.setText(detail.getProfit() + "%");
			viewHolder.Term.setText(detail.getTerm());
			// One ratio drives both the bar and its label: a ratio of 35 sets progress 35 and the
			// text "35%".
			viewHolder.progressBar.setProgress(detail.getRatio());
			viewHolder.Ratio.setText(detail.getRatio() + "%");
			// The prefix "剩余可投资金额" is joined straight to the amount, with no separator.
			viewHolder.InvestedAmount.setText("剩余可投资金额"
					+ detail.getInvestedAmount());

			// Tag 0 hides the icon; 1 and 2 only switch its background to yellow or blue; any
			// other id leaves the icon as it was.
			switch (detail.getTagId()) {
			case 0:
				viewHolder.TagIcon.setVisibility(View.GONE);
				break;

			case 1:
				viewHolder.TagIcon.setBackgroundResource(R.drawable.lc_yello);
				break;
			case 2:
				viewHolder.TagIcon.setBackgroundResource(R.drawable.lc_blue);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		return view;
	}

	public static class ViewHolder {
		TextView Name, MinIntegral, Profit, Term, Ratio, InvestedAmount;
		ProgressBar progressBar;
		ImageView TagIcon;

	}

}
