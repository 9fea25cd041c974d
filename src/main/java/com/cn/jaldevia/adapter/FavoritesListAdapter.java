/*
 * Fills list rows from ShopCarInfo items, each with a checkbox, a picture and a name, and sends
 * quantity edits to the server. The tag given at construction decides the row form: "0" shows the
 * product image, name and price with the second layout visible, and "1" shows the store image and
 * name with that layout hidden. Checking a row writes the state into its item, tells the
 * registered refreshCheck listener and redraws the list. EditCart runs its HTTP post on a new
 * thread and goes back to the UI thread through the activity to close the progress dialog and
 * apply a successful result.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FavoritesListAdapter extends AbstractListAdapter<ShopCarInfo> {
	/**
	 * Listener told of each checkbox change; while it is null, a change only updates the item and
	 * redraws.
	 */
	refreshCheck check = null;
	Activity activity = null;
	/**
	 * Picks the row form in getView: "0" for products, "1" for stores.
	 */
	String tag = null;

	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;

	public FavoritesListAdapter(Activity context, List<ShopCarInfo> list,
			String tag) {
		super(context, list);
		this.activity = context;
		this.tag = tag;

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Cropped 120 dp square with 5 dp corners; on a density-2.0 screen that is 240 by 240
		// pixels.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))

				.setRadius(DensityUtil.dip2px(5))

				.setCrop(true)

				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)

				.setLoadingDrawableId(R.drawable.default_img_bg).build();

	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public refreshCheck getCheck() {
		return check;
	}

	public void setCheck(refreshCheck check) {
		this.check = check;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;

		if (view != null) {

			viewHolder = (ViewHolder) view.getTag();

		} else {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_favorites, parent, false);

			viewHolder.img = (ImageView) view.findViewById(R.id.img);

			viewHolder.Name = (TextView) view.findViewById(R.id.Name);

			viewHolder.count = (TextView) view.findViewById(R.id.count);
			viewHolder.productNumber = (TextView) view
					.findViewById(R.id.productNumber);
			viewHolder.Price = (TextView) view.findViewById(R.id.price);
			viewHolder.ischeck = (CheckBox) view.findViewById(R.id.ischeck);
			viewHolder.jian = (ImageView) view.findViewById(R.id.jian);
			viewHolder.jia = (ImageView) view.findViewById(R.id.jia);
			viewHolder.secondLayout = (RelativeLayout) view
					.findViewById(R.id.secondLayout);
			view.setTag(viewHolder);
			AutoUtils.autoSize(view);
		}

		try {
			final ShopCarInfo goods = mList.get(position);

			// The listener is replaced before setChecked, so restoring this row's state reaches
			// only the item at this position, never the item that a recycled view showed before.
			viewHolder.ischeck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							goods.setIscheck(isChecked);
							if (check != null) {
								check.finish(isChecked);
							}

							notifyDataSetChanged();

						}
					});

			viewHolder.ischeck.setChecked(goods.isIscheck());

			// Tags other than "0" and "1" match neither branch and leave the image and text as
			// they were last bound.
			if (tag.equals("0")) {
				viewHolder.secondLayout.setVisibility(View.VISIBLE);
				String img = goods.getProductImage();

				x.image().bind(viewHolder.img, img, imageOptions);
				viewHolder.Name.setText(goods.getProductName());
				viewHolder.Price.setText("￥" + goods.getProductPrice());
			} else if (tag.equals("1")) {
				viewHolder.secondLayout.setVisibility(View.GONE);
				
				String endImg = goods.getStoreImage();

				x.image().bind(viewHolder.img, endImg, imageOptions);
				viewHolder.Name.setText(goods.getStoreName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public static class ViewHolder {
		ImageView img, jian, jia;
		TextView Name, Price, count, productNumber;
		CheckBox ischeck;
		RelativeLayout secondLayout;
	}

	/**
	 * Called with the new checked state after the row's item has been updated.
	 */
	public interface refreshCheck {
		public void finish(boolean check);

	}

	/**
	 * Sends the new quantity for cart entry Id, so ProductNumber 3 goes out as "3". Only a reply
	 * with err "0" sets the quantity on goods and redraws; with any other reply the shown count
	 * stays.
	 */
	public void EditCart(final ShopCarInfo goods, final String Id,
			final int ProductNumber) {
		try {
			// 进度条
			CustomProgressDialog.showDialog(activity, "正在提交");
			// The network call runs off the UI thread, and both the result path and the error path
			// close the dialog again.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("DeviceKey", "");
						parameters.put("UserId", App.instance.getUserId_2());
						parameters.put("VerifiCode",
								App.instance.getVerifiCode());
						parameters.put("Id", Id);
						parameters.put("ProductNumber", "" + ProductNumber);

						final String result = HttpUtils.httpPost(
								"https://api.shop.example/User/Cart/Edit", parameters);

						System.out.println(result);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// UI界面的更新等相关操作
								try {
									// The dialog is closed before parsing, so an empty or
									// malformed reply still dismisses it; parse errors are only
									// printed.
									CustomProgressDialog.closeDialog();
									// 解析jason
									if (result != null && !result.equals("")) {
										JSONObject jobj = new JSONObject(result);
										String err = jobj.getString("err");
										String msg = jobj.getString("msg");
										if (err.equals("0")) {

											goods.setProductNumber(ProductNumber);
											notifyDataSetChanged();
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

}
