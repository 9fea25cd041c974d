/*
 * Shows welfare-mall products as grid rows and starts a one-item points purchase. The constructor
 * reads the display once and builds a single image option set that every row shares. getView
 * recycles rows through a ViewHolder kept in the row tag and wires each buy button to the product
 * detail screen. OrderBuyNow shows a progress dialog and posts the order on a worker thread. It
 * then returns to the UI thread to close the dialog and either open the order commit screen or
 * show the server message.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.IntegralGoodsDetailActivity;
import com.cn.jaldevia.IntegralGoodsOrderCommitActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WelfareMallAdapter extends AbstractListAdapter<Product> {

	/**
	 * Pixel size of the default display, read once in the constructor; the width sizes the
	 * thumbnail decode.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Shared by all rows: images decode to a square half the screen wide, cropped, so a 1080 px
	 * wide screen gives 540 x 540.
	 */
	ImageOptions imageOptions;
	/**
	 * Kept as an Activity because starting activities and runOnUiThread both need it, not just a
	 * Context.
	 */
	Activity context;

	public WelfareMallAdapter(Activity context, List<Product> list) {
		super(context, list);
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		imageOptions = new ImageOptions.Builder().setSize(screenWidth / 2, screenWidth / 2).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.welfare_goods_item, parent, false);
			holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
			holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
			holder.textPrice = (TextView) view.findViewById(R.id.text_price);
			holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);
			holder.buyBn = (Button) view.findViewById(R.id.buyBn);
			// The tag must be set here, or the cast on the recycled path returns null and binding
			// fails.
			view.setTag(holder);
			// 让控件跟着布局走
			AutoUtils.autoSize(view);
		}

		// Any binding failure, such as a bad position or a missing field, is swallowed and the row
		// is returned with whatever it showed before.
		try {
			// Final so the click listener below captures this row's product, not a later one.
			final Product goods = mList.get(position);
			// 图片
			String url = goods.getDefaultImage();
			x.image().bind(holder.imgGoods, url, imageOptions);
			holder.textGoodsName.setText(goods.getName());
			holder.textPrice.setText(goods.getIntegral() + "分");
			holder.textMarketPrice.setText("总价:￥" + goods.getPrice());
			// 商品详情
			holder.buyBn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener is replaced on every bind, so a recycled button always opens
					// the product now shown, with "showpop" set to "1".
					Intent goodDetailIntent = new Intent(context, IntegralGoodsDetailActivity.class);
					goodDetailIntent.putExtra("Id", goods.getId());
					goodDetailIntent.putExtra("showpop", "1");
					context.startActivity(goodDetailIntent);
				}
			});
		} catch (Exception e) {
		}

		return view;
	}

	// 购买
	public void OrderBuyNow(String Id) {
		try {
			// The dialog is shown on the calling thread and closed on the UI thread, after a reply
			// or when the request throws.
			CustomProgressDialog.showDialog(context, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Form fields for the buy-now call: the user id and verification code come
						// from the App singleton, with quantity 1, spec 0 and pay type 1.
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("ProductId", Id);
						map.put("BuyNum", 1 + "");
						map.put("ProductSpecId", "0");
						map.put("PayType", "1");
						// Blocking POST, kept off the UI thread; the reply may be null or empty.
						final String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowIntegral", map);
						System.out.println(result);
						// Closing the dialog, toasting and starting an activity all touch the UI,
						// so the reply is handled on the UI thread.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply only closes the dialog and shows
									// nothing.
									if (result != null && !result.equals("")) {
										JSONObject obj = new JSONObject(result);
										// getString throws if "err" or "msg" is absent; the catch
										// below logs it, and the dialog is already closed because
										// closeDialog runs first.
										String err = obj.getString("err");
										String msg = obj.getString("msg");
										if (err.equals("0")) {
											// 成功跳转
											OrderCommitInfo orderCommitInfo = jsonUtil.getObject(obj.getString("data"), OrderCommitInfo.class);
											Intent i = new Intent(context, IntegralGoodsOrderCommitActivity.class);
											i.putExtra("object", orderCommitInfo);
											context.startActivity(i);
										} else {
											ToathUtil.ToathShow(context, msg);
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// Network or build errors still close the dialog on the UI thread, so it
						// does not stay open.
						context.runOnUiThread(new Runnable() {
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

	/**
	 * Child views of one row, found once at inflation and reused when the row is recycled.
	 */
	public static class ViewHolder {
		ImageView imgGoods;
		TextView textGoodsName;
		TextView textPrice;
		TextView textMarketPrice;
		Button buyBn;
	}

}
