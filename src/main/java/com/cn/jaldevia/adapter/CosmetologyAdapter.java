/*
 * Binds each FriendList entry to an item_discovery_detail row. Nickname, title, tag, region,
 * forward, comment and follow counts and creation time go into text views, and a grid shows the
 * entry's image list. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById and AutoUtils.autoSize run only when a row is first inflated. Each bind attaches
 * new click listeners that capture that position's entry. The guanzhu view calls
 * DiscoveryUtils.FriendsFollow and toasts the returned message, and dzbtn calls
 * DiscoveryUtils.FriendsPraise; both calls run only when App.instance.isUserLogin(context) returns
 * true.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.utils.DiscoveryUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

@SuppressWarnings("deprecation")
public class CosmetologyAdapter extends AbstractListAdapter<FriendList> {
    /** 上下文 */
	Activity context;
	public CosmetologyAdapter(Activity context, ArrayList<FriendList> beans) {
		super(context, beans);
		DisplayMetrics metric = new DisplayMetrics();
		this.context = context;
	}
	
	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		ViewHolder holder = null;
		// A non-null convertView is a recycled row whose tag was set to its ViewHolder when it was
		// inflated, so reading the tag back skips every lookup.
		if (conventView != null) {
			holder = (ViewHolder) conventView.getTag();
		} else {
			holder = new ViewHolder();
			conventView = LayoutInflater.from(mContext).inflate(
					R.layout.item_discovery_detail, null);
			holder.text_title = (TextView) conventView.findViewById(R.id.text_title);
			holder.text_time = (TextView) conventView.findViewById(R.id.text_time);
			holder.text_push = (TextView) conventView.findViewById(R.id.text_push);
			holder.text_content = (TextView) conventView.findViewById(R.id.text_content);
			holder.address = (TextView) conventView.findViewById(R.id.address);
			holder.sharecount = (TextView) conventView.findViewById(R.id.sharecount);
			holder.commentcount = (TextView) conventView.findViewById(R.id.commentcount);
			holder.zancount = (TextView) conventView.findViewById(R.id.zancount);
			holder.guanzhu = (ImageView) conventView.findViewById(R.id.guanzhu);
			holder.dzbtn = (ImageView) conventView.findViewById(R.id.dzbtn);
			holder.img = (ImageView) conventView.findViewById(R.id.img);
			holder.myGridView = (MyGridView) conventView.findViewById(R.id.grid_goods);
			holder.photoImg = (ImageView) conventView.findViewById(R.id.photoImg);
			// The tag has to be set before the row is returned, otherwise a later recycle of this
			// view would get a null holder.
			conventView.setTag(holder);
			AutoUtils.autoSize(conventView);
		}
		// Any exception while binding, for example a position outside mList, is printed, and the
		// row is returned with whatever was set before the failure.
		try {
			final FriendList detail = mList.get(position);
			 
			
			holder.text_title.setText(detail.getUserNickname());
			holder.text_content.setText(detail.getTitle());
			holder.text_push.setText(detail.getTag());
			holder.address.setText(detail.getRegion());
			holder.sharecount.setText(detail.getForwardNum());
			holder.commentcount.setText(detail.getCommentNum());
			holder.zancount.setText(detail.getFollowNum());
			holder.text_time.setText(detail.getCreateTime());
			
			// Listeners are replaced on every bind, so a recycled row acts on its current entry
			// rather than the one it was first created for.
			holder.guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				    // The if has no braces, so only the FriendsFollow call is guarded and a false
				    // result does nothing at all.
				    if(App.instance.isUserLogin(context))
					DiscoveryUtils.FriendsFollow(context, detail.getUserId(), new DiscoveryUtils.CallBackListener() {
						
						@Override
						public void finish(boolean result, String msg) {
							ToathUtil.ToathShow(context, msg);
							
						}
					});
				}
			});
			
			holder.dzbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					App app=App.instance;
					if(app.isUserLogin(context)){
						
						// The whole entry is passed here, whereas the follow call sends only its
						// user id; this callback ignores both the result and the message.
						DiscoveryUtils.FriendsPraise(context, detail, new DiscoveryUtils.CallBackListener() {
							
							@Override
							public void finish(boolean result, String msg) {
							}
						});
						
					}
				  
				}
			});
			
			holder.img.setOnClickListener(new  View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {
					// A tap on the image only shows a fixed toast through the base adapter's
					// context.
					ToathUtil.ToathShow(mContext, "点击了图片");
					
				}
				
			});
			
			
			@SuppressWarnings("unused")
			ImageOptions imageOptions = new ImageOptions.Builder()
			.setCircular(false)
			.setFadeIn(true) // 淡入效果
			.build();
			
		    List list = detail.getImageList();
		    
			// The grid is made visible only for a non-empty image list and is hidden otherwise.
			if(list!=null&&list.size()>0)
			{
				holder.myGridView.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind, so a recycled row never keeps the
				// previous entry's images.
				holder.myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(context,list));
			} 
			else
			{
				// GONE also removes the grid from layout, so rows without images take no space for
				// it.
				holder.myGridView.setVisibility(View.GONE);
			}
				
			 
				 
		} catch (Exception e) {
		e.printStackTrace();
		}
		return conventView;
	}
	
	/**
	 * Caches the row's child views and stays attached to the row through its tag for as long as
	 * the view is recycled.
	 */
	public static class ViewHolder
	{
		TextView address;
		LinearLayout datelayout;
		TextView commentcount; 
		TextView sharecount; 
		TextView zancount; 
		TextView text_title; 
		TextView text_time; 
		TextView text_push; 
		TextView text_content;
		ImageView guanzhu;
		ImageView dzbtn;
		
		ImageView unread_messageimg;
		ImageView photoImg;
		
		ImageView moreImg;
		ImageView img;
		MyGridView myGridView; 
	}
	
}
