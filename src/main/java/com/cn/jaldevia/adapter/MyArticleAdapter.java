/*
 * Shows posts as rows with author avatar, nickname, text, tag, region, share/comment/praise
 * counts, time and an optional image grid. Taps open a picture gallery or the author's home page.
 * Follow and praise buttons call DiscoveryUtils with a callback. On success, the adapter flips
 * flags on its own FriendList items and redraws, so follow and praise state lives in the model and
 * survives row reuse.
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
import com.cn.jaldevia.utils.DiscoveryUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyArticleAdapter extends AbstractListAdapter<FriendList> {
    /**
     * Used to start activities and passed to DiscoveryUtils and the grid's image adapter.
     */
    Activity context;
    public MyArticleAdapter(Activity context, ArrayList<FriendList> list) {
        super(context, list);
        new DisplayMetrics();
        this.context = context;
    }

    /**
     * A new row is inflated with item_article_detail, its views are cached in a ViewHolder tag,
     * and it is scaled once by AutoUtils. Every field, visibility and listener is then rebound for
     * this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyArticleAdapter.ViewHolder holder = null;
        View view = null;
        if (convertView != null) {
            holder = (MyArticleAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            holder = new MyArticleAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_article_detail, null);
            holder.text_title = (TextView) view.findViewById(R.id.text_title);
            holder.text_time = (TextView) view.findViewById(R.id.text_time);
            holder.text_push = (TextView) view.findViewById(R.id.text_push);
            holder.text_content = (TextView) view.findViewById(R.id.text_content);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.sharecount = (TextView) view.findViewById(R.id.sharecount);
            holder.commentcount = (TextView) view.findViewById(R.id.commentcount);
            holder.zancount = (TextView) view.findViewById(R.id.zancount);
            holder.guanzhu = (ImageView) view.findViewById(R.id.guanzhu);
            holder.dzbtn = (ImageView) view.findViewById(R.id.dzbtn);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.myGridView = (MyGridView) view.findViewById(R.id.grid_goods);
            holder.photoImg = (ImageView) view.findViewById(R.id.photoImg);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }

        try {
            final FriendList detail = mList.get(position);
            final List<com.cn.jaldevia.bean.ImageList> imageLists = detail.getImageList();
            // The grid is shown only for a non-empty image list, and a new
            // DiscoveryFriendsImageListAdapter is set on every bind so a reused grid never shows
            // the previous post's pictures.
            if(imageLists!=null && imageLists.size()>0){
                holder.myGridView.setVisibility(View.VISIBLE);
                holder.myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(context,imageLists));
                // Here position is the tapped grid cell, not the row: tapping the third picture
                // sends index "2", along with the whole list as a Serializable.
                holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, DiscoveryPicGalleryActivity.class);
                        intent.putExtra("imglist", (Serializable) imageLists);
                        intent.putExtra("index",position+"");
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.myGridView.setVisibility(View.GONE);
            }
            // Built on every bind; gives the avatar a circular crop with a fade-in.
            ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
            x.image().bind(holder.photoImg,detail.getUserAvatar(),imageOptions);
            holder.text_title.setText(detail.getUserNickname());
            holder.text_content.setText(detail.getTitle());
            holder.text_push.setText(detail.getTag());
            holder.address.setText(detail.getRegion());
            holder.sharecount.setText(detail.getForwardNum());
            holder.commentcount.setText(detail.getCommentNum());
            holder.zancount.setText(detail.getPraiseNum());
            holder.text_time.setText(detail.getCreateTime());
            // Opens the author's home page using the post's UserId.
            holder.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, OtherUserHomePageActivity.class);
                    intent1.putExtra("UserId", detail.getUserId());
                    context.startActivity(intent1);
                }
            });
            try {
                // 如果是别人的朋友圈，才显示关注；如果是自己的朋友圈，就不显示了
                final String userId = detail.getUserId();
                String userId1 = App.instance.getUserId_2();
                // If the author id is null, equals throws, and the empty catch leaves the follow
                // button's visibility as the reused row last had it.
                if(userId.equals(userId1)){
                    holder.guanzhu.setVisibility(View.GONE);
                }else{
                    holder.guanzhu.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
            }

            boolean isGz = detail.isIsFollow();
            // The followed and not-followed drawables are set as the background, not as the image
            // source.
            if(isGz){
                holder.guanzhu.setBackgroundResource(R.drawable.btn_gz);
            }else{
                holder.guanzhu.setBackgroundResource(R.drawable.cancle_gz);
            }
            holder.guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关注或取消关注
                    boolean userLogin = App.instance.isUserLogin(context);
                    // Nothing is sent unless App.instance.isUserLogin returns true for this
                    // context.
                    if(userLogin){
                        DiscoveryUtils.FriendsFollow(context, detail.getUserId(), new DiscoveryUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                // The message is shown in a toast whether or not the call
                                // succeeded; nothing else changes on failure.
                                ToathUtil.ToathShow(context,msg);
                                if (!isSuccess) return;
                                // Every post by the same author is flipped, so all rows for that
                                // user switch follow state together; with three posts by one user,
                                // all three flip.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getUserId().equals(detail.getUserId())) {
                                        boolean isFollow = mList.get(i).isIsFollow();
                                        mList.get(i).setIsFollow(!isFollow);
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            // Picks the praised (xq_dz1) or not-praised (xq_dz) background from the post's own
            // flag.
            boolean isPraise = detail.isIsPraise();
            if(isPraise){
                holder.dzbtn.setBackgroundResource(R.drawable.xq_dz1);
            }else {
                holder.dzbtn.setBackgroundResource(R.drawable.xq_dz);
            }
            holder.dzbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点赞或取消点赞。userId不需要传进去
                    boolean userLogin = App.instance.isUserLogin(context);
                    if(userLogin){
                        DiscoveryUtils.FriendsPraise(context, detail, new DiscoveryUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                //点赞或取消点赞
                                if (!isSuccess) return;
                                // Unlike follow, only this post's flag flips; the praise count
                                // text is not changed locally.
                                boolean isPraise = detail.isIsPraise();
                                detail.setIsPraise(!isPraise);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the views found in a newly inflated row, so a reused row is rebound without calling
     * findViewById again.
     */
    public static class ViewHolder {
        TextView text_title, text_time, text_push, text_content, address,zancount,sharecount,commentcount;
        ImageView img, photoImg, dzbtn, guanzhu, unread_messageimg;
        LinearLayout datelayout;
        ImageView moreImg;
        MyGridView myGridView;
    }
}
