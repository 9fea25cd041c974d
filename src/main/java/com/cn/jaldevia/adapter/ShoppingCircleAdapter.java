/*
 * Shows shopping-circle posts (FriendList items) as list rows with the author's avatar and
 * nickname, the title, region, share, comment and like counts, and an optional grid of images. The
 * list and its context come from AbstractListAdapter as mList and mContext. The rows start other
 * screens: an image in the grid opens the gallery with the whole image list and the tapped index,
 * the avatar opens the author's home page by user id, and the share area opens a share popup when
 * the user is logged in.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.DiscoveryPicGalleryActivity;
import com.cn.jaldevia.OtherUserHomePageActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShoppingCircleAdapter extends AbstractListAdapter<FriendList> {

	/**
	 * Keeps the Activity in its own field because starting screens and showing the share popup
	 * need an Activity.
	 */
	public ShoppingCircleAdapter(Activity context, ArrayList<FriendList> list) {
		super(context, list);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		this.context = context;
	}

	int screenWidth;
	int screenHeight;

	Activity context;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView != null) {


			viewHolder = (ViewHolder) convertView.getTag();

		} else {
			viewHolder = new ViewHolder();

			// With a null parent, the root layout's own layout_ attributes are not applied to the
			// row.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shoppingcirlce_detail, null);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);

			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.sharecount = (TextView) convertView.findViewById(R.id.sharecount);
			viewHolder.commentcount = (TextView) convertView.findViewById(R.id.commentcount);
			viewHolder.zancount = (TextView) convertView.findViewById(R.id.zancount);
			viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.shareLayout);
			viewHolder.dzbtn = (ImageView) convertView.findViewById(R.id.dzbtn);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.grid_goods);
			viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.photoImg);

			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}

		try {
			final FriendList detail = mList.get(position);

			final List<com.cn.jaldevia.bean.ImageList> imageLists = detail.getImageList();
			// The grid is hidden first so a recycled row never shows the images of the post it
			// showed before; it is shown again only when this post has at least one image.
			viewHolder.myGridView.setVisibility(View.GONE);
			if (imageLists != null) {
				if (imageLists.size() > 0) {
					viewHolder.myGridView.setVisibility(View.VISIBLE);

					// A new image adapter is built on every bind, so the grid always matches this
					// post.
					viewHolder.myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(context, imageLists));
					viewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(context, DiscoveryPicGalleryActivity.class);
							// The list is cast to Serializable for the extra, so the list returned
							// by getImageList must be serializable at runtime. The grid position
							// goes as a string, so the third image sends "2".
							intent.putExtra("imglist", (Serializable) imageLists);
							intent.putExtra("index", "" + position);
							context.startActivity(intent);
						}
					});
				}
			}
			// The options are rebuilt on every bind: square-cornered, stretched to fill the view,
			// fading in.
			ImageOptions imageOptions = new ImageOptions.Builder().setCircular(false)
					.setImageScaleType(ImageView.ScaleType.FIT_XY).setFadeIn(true).build();
			x.image().bind(viewHolder.photoImg, detail.getUserAvatar(), imageOptions);
			viewHolder.text_title.setText(detail.getUserNickname());
			viewHolder.text_content.setText(detail.getTitle());

			viewHolder.address.setText(detail.getRegion());
			viewHolder.sharecount.setText(detail.getForwardNum());
			viewHolder.commentcount.setText(detail.getCommentNum());
			viewHolder.zancount.setText(detail.getPraiseNum());

			viewHolder.photoImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(context,OtherUserHomePageActivity.class);
					intent.putExtra("UserId",detail.getUserId());
					context.startActivity(intent);
				}
			});
			viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing happens only when isUserLogin returns true. The title is passed as
					// both the share title and its text, with the post's guide picture and forward
					// URL.
					if (App.instance.isUserLogin(context)) {
						ShareUtils shareUtils = new ShareUtils(detail.getGuidePic(), detail.getTitle(), detail.getTitle(),detail.getForwardUrl());
						shareUtils.showPopupWindow(context, v, "");
					}

				}
			});

			viewHolder.dzbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

		} catch (Exception ex) {
			// A binding failure is printed, and the row is still returned with whatever it held
			// before.
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches a row's child views in the tag so recycled rows skip findViewById.
	 */
	static public class ViewHolder {
		ImageView moreImg;
		ImageView img;
		ImageView photoImg;
		TextView text_title, text_content;
		TextView address,sharecount, commentcount,zancount;
		LinearLayout datelayout;
		ImageView unread_messageimg;
		LinearLayout shareLayout;
		MyGridView myGridView;
		ImageView dzbtn ;


	}
}
