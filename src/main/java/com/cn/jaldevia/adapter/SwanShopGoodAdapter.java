/*
 * Turns each HotProduct into a row of up to five product images, where the product's items at
 * indices 0 to 4 fill img1 to img5 in order. The first image spans the screen width with a height
 * of 160/400 of it, and the other four take half the width, with heights of 1.1 or 0.8 times that
 * half. Tapping an image asks GoodsDetailUtils for that item's detail and, on success, opens
 * MallGoodsDetailActivity with it. Screen size is read once in the constructor, and every row size
 * is derived from it.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.HotProduct;
import com.cn.jaldevia.bean.HotProductItem;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SwanShopGoodAdapter extends AbstractListAdapter<HotProduct> {
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	/**
	 * Kept as an Activity because the click callbacks start MallGoodsDetailActivity from it.
	 */
	Activity context;

	public SwanShopGoodAdapter(Activity context, List<HotProduct> list) {
		super(context, list);
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）

		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				// 如果ImageView的大小不是定义为wrap_content, 不要crop.
				.setCrop(true)
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();

	}

	/**
	 * Each call resets all five image views and then walks the item list once, dispatching on the
	 * index so item i always lands in the i-th image view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {

			// A freshly inflated row gets its five image views looked up once and cached in the
			// tag. AutoUtils.autoSize runs only here, so a recycled row is not passed to it again.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_swanshop_goods, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			viewHolder.img5 = (ImageView) convertView.findViewById(R.id.img5);
			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}

		try {

			HotProduct shop = mList.get(position);
			// Half the screen width in integer pixels: a 1080 px screen gives 540, and an odd
			// width such as 1081 also gives 540.
			int imgbanner_h = screenWidth / 2;
			// Final so the click listeners can reach it later. They look items up by fixed index
			// at tap time, not at bind time.
			final List<HotProductItem> items = shop.getItems();

			// If items is null or has fewer than five entries, the unreached image views keep the
			// size from the row's earlier use, but their listener and image are cleared here.
			ImageView[] imgs = { viewHolder.img1, viewHolder.img2, viewHolder.img3,
					viewHolder.img4, viewHolder.img5 };
			for (ImageView img : imgs) {
				img.setImageDrawable(null);
				img.setOnClickListener(null);
			}
			if (items != null) {
				// Indices above 4 fall through to default and are ignored, so at most five items
				// are shown per row.
				for (int i = 0; i < items.size(); i++) {
					switch (i) {
					case 0:

						// Full width by 160/400 of it, computed in int with the multiplication
						// first: a 1080 px screen gives 160 * 1080 / 400 = 432 px high.
						LinearLayout.LayoutParams imgBanner_ = new LinearLayout.LayoutParams(
								screenWidth, 160 * screenWidth / 400);

						viewHolder.img1.setLayoutParams(imgBanner_);
						viewHolder.img1.setScaleType(ImageView.ScaleType.FIT_XY);
						// Set only when this item exists. It calls GoodsDetailUtils.getDetail with
						// the item's param and an empty string. The callback does nothing when
						// isSuccess is false; otherwise it passes the returned detail to
						// MallGoodsDetailActivity under the key object.
						viewHolder.img1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GoodsDetailUtils.getDetail(context, items.get(0).getParam(), "", new GoodsDetailUtils.GoodsCallBackListener() {
									@Override
									public void finish(boolean isSuccess, GoodsDetailMall detail) {
										if (isSuccess) {
											Intent intent=new Intent(context,MallGoodsDetailActivity.class);
											intent.putExtra("object", detail);
											context.startActivity(intent);
										}
									}
								});
							}
						});
						// Each slot binds with fresh options (not circular, fade in), not the 120
						// dp rounded options built in the constructor.
						ImageOptions imageOptions = new ImageOptions.Builder()
								.setCircular(false).setFadeIn(true)
								.build();
						x.image().bind(viewHolder.img1,
								items.get(0).getImage(), imageOptions);
						break;
					case 1:
						// Ratio 1.1 applied to the half width: a 540 px wide slot gives (int) (540
						// * 1.1) = 594 px high.
						double img_h = (double) 220 / 200;
						// 宽度：200；高度：220

						LinearLayout.LayoutParams img2_ = new LinearLayout.LayoutParams(imgbanner_h,
								(int) (imgbanner_h * img_h));
						viewHolder.img2.setLayoutParams(img2_);
						viewHolder.img2.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.img2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GoodsDetailUtils.getDetail(context, items.get(1).getParam(), "", new GoodsDetailUtils.GoodsCallBackListener() {
									@Override
									public void finish(boolean isSuccess, GoodsDetailMall detail) {
										if (isSuccess) {
											Intent intent=new Intent(context,MallGoodsDetailActivity.class);
											intent.putExtra("object", detail);
											context.startActivity(intent);
										}
									}
								});
							}
						});
						ImageOptions imageOptions2 = new ImageOptions.Builder()
								.setCircular(false).setFadeIn(true)
								.build();
						x.image().bind(viewHolder.img2,
								items.get(1).getImage(), imageOptions2);
						break;

					case 2:

						// Ratio 0.8: a 540 px wide slot becomes (int) (540 * 0.8) = 432 px high,
						// the same as the banner height on a 1080 px screen.
						double img_h3 = (double) 160 / 200;
						LinearLayout.LayoutParams img3_ = new LinearLayout.LayoutParams(imgbanner_h,
								(int) (imgbanner_h * img_h3));
						viewHolder.img3.setLayoutParams(img3_);
						viewHolder.img3.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.img3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								
								GoodsDetailUtils.getDetail(context, items.get(2).getParam(), "", new GoodsDetailUtils.GoodsCallBackListener() {
									@Override
									public void finish(boolean isSuccess, GoodsDetailMall detail) {
										if (isSuccess) {
											Intent intent=new Intent(context,MallGoodsDetailActivity.class);
											intent.putExtra("object", detail);
											context.startActivity(intent);
										}
									}
								});
								
							}
						});
						ImageOptions imageOptions3 = new ImageOptions.Builder()
								.setCircular(false).setFadeIn(true)
								.build();
						x.image().bind(viewHolder.img3,
								items.get(2).getImage(), imageOptions3);

						break;
					// Same 0.8 ratio as the third slot, so the third and fourth images come out
					// the same size.
					case 3:

						double img_h4 = (double) 160 / 200;
						LinearLayout.LayoutParams img4_ = new LinearLayout.LayoutParams(imgbanner_h,
								(int) (imgbanner_h * img_h4));
						viewHolder.img4.setLayoutParams(img4_);
						viewHolder.img4.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.img4.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GoodsDetailUtils.getDetail(context, items.get(3).getParam(), "", new GoodsDetailUtils.GoodsCallBackListener() {
									@Override
									public void finish(boolean isSuccess, GoodsDetailMall detail) {
										if (isSuccess) {
											Intent intent=new Intent(context,MallGoodsDetailActivity.class);
											intent.putExtra("object", detail);
											context.startActivity(intent);
										}
									}
								});
							}
						});
						ImageOptions imageOptions4 = new ImageOptions.Builder()
								.setCircular(false).setFadeIn(true)
								.build();
						x.image().bind(viewHolder.img4,
								items.get(3).getImage(), imageOptions4);
						break;
					case 4:
						// Same 1.1 ratio as the second slot.
						double img_h5 = (double) 220 / 200;
						LinearLayout.LayoutParams img5_ = new LinearLayout.LayoutParams(imgbanner_h,
								(int) (imgbanner_h * img_h5));
						viewHolder.img5.setLayoutParams(img5_);
						viewHolder.img5.setScaleType(ImageView.ScaleType.FIT_XY);
						viewHolder.img5.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GoodsDetailUtils.getDetail(context, items.get(4).getParam(), "", new GoodsDetailUtils.GoodsCallBackListener() {
									@Override
									public void finish(boolean isSuccess, GoodsDetailMall detail) {
										if (isSuccess) {
											Intent intent=new Intent(context,MallGoodsDetailActivity.class);
											intent.putExtra("object", detail);
											context.startActivity(intent);
										}
									}
								});
							}
						});
						ImageOptions imageOptions5 = new ImageOptions.Builder()
								.setCircular(false).setFadeIn(true)
								.build();
						x.image().bind(viewHolder.img5,
								items.get(4).getImage(), imageOptions5);
						break;
					default:
						break;
					}
				}
			}

		} catch (Exception e) {
		}
		// If anything in the try block throws, the exception is dropped and the row is returned as
		// far as it was filled.
		return convertView;
	}

	/**
	 * Holds the five image views of one row so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView img5;
	}
}
