/*
 * Renders a feed of FriendList posts: author avatar and nickname, post text, tag, region, time,
 * forward, comment and praise counts, and an optional image grid. Tapping a grid image opens
 * DiscoveryPicGalleryActivity at that image. Tapping the avatar opens the author's home page. The
 * share row opens a share popup once the user is logged in. Follow and praise icons take their
 * look from the post's flags on every bind.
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
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DiscoveryAdapter extends AbstractListAdapter<FriendList> {
    int screenWidth;
    int screenHeight;
    Activity context;

    /**
     * Screen metrics are stored at construction; the activity is kept for starting activities and
     * for building each row's image adapter.
     */
    public DiscoveryAdapter(Activity context, ArrayList<FriendList> list) {
        super(context, list);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        this.context = context;
    }

    /**
     * Holds a row's views between binds so recycled rows skip findViewById; stored as the row
     * view's tag.
     */
    public static class ViewHolder {
        TextView text_title;
        ImageView photoImg;
        ImageView moreImg;
        TextView text_push;
        TextView text_content;
        TextView text_time;
        ImageView img;
        MyGridView myGridView;
        TextView address;
        TextView sharecount;
        TextView commentcount;
        TextView zancount;
        LinearLayout datelayout, shareLayout;
        ImageView guanzhu, dzbtn;
        ImageView unread_messageimg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View item = convertView;
        if (item != null) {
            vh = (ViewHolder) item.getTag();
        } else {
            vh = new ViewHolder();
            item = LayoutInflater.from(mContext).inflate(R.layout.item_discovery_detail, null);
            vh.text_title = (TextView) item.findViewById(R.id.text_title);
            vh.text_time = (TextView) item.findViewById(R.id.text_time);
            vh.text_push = (TextView) item.findViewById(R.id.text_push);
            vh.text_content = (TextView) item.findViewById(R.id.text_content);
            vh.address = (TextView) item.findViewById(R.id.address);
            vh.sharecount = (TextView) item.findViewById(R.id.sharecount);
            vh.commentcount = (TextView) item.findViewById(R.id.commentcount);
            vh.zancount = (TextView) item.findViewById(R.id.zancount);
            vh.shareLayout = item.findViewById(R.id.shareLayout);
           vh.guanzhu = item.findViewById(R.id.guanzhu);
            vh.dzbtn = item.findViewById(R.id.dzbtn);
            vh.img = (ImageView) item.findViewById(R.id.img);
            vh.myGridView = (MyGridView) item.findViewById(R.id.grid_goods);
            vh.photoImg = (ImageView) item.findViewById(R.id.photoImg);
            item.setTag(vh);
            AutoUtils.autoSize(item);
        }
        try {
            final FriendList detail = mList.get(position);
            final List<ImageList> imageLists = detail.getImageList();
            // The grid is shown only for a non-empty image list; null or empty hides it so a
            // recycled row does not keep another post's pictures.
            if (imageLists != null && imageLists.size() > 0) {
                vh.myGridView.setVisibility(View.VISIBLE);
                // A new image adapter is created on each bind, tied to this post's list.
                vh.myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(context, imageLists));
                vh.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, DiscoveryPicGalleryActivity.class);
                        // The whole list goes along so the gallery can page through all of the
                        // post's images.
                        intent.putExtra("imglist", (Serializable) imageLists);
                        intent.putExtra("index", "" + position);
                        context.startActivity(intent);
                    }
                });
            } else {
                vh.myGridView.setVisibility(View.GONE);
            }


            // Avatar options: circular crop with fade-in, built afresh on each bind.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(true)
                    .setFadeIn(true)
                    .build();

            x.image().bind(vh.photoImg, detail.getUserAvatar(), imageOptions);
            vh.text_title.setText(detail.getUserNickname());
            vh.text_content.setText(detail.getTitle());
            vh.text_push.setText(detail.getTag());
            vh.address.setText(detail.getRegion());
            vh.sharecount.setText(detail.getForwardNum());
            vh.commentcount.setText(detail.getCommentNum());
            vh.zancount.setText(detail.getPraiseNum());
            vh.text_time.setText(detail.getCreateTime());


            //个人中心
            vh.photoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's page, keyed by the post's user id under the extra UserId.
                    Intent intent = new Intent(context, OtherUserHomePageActivity.class);
                    intent.putExtra("UserId", detail.getUserId());
                    context.startActivity(intent);
                }
            });
            vh.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share is offered only when App.instance.isUserLogin returns true for this
                    // activity; the post's guide picture, its title passed twice and its forward
                    // url go to the popup.
                    if (App.instance.isUserLogin(context)) {
                        ShareUtils sharePopu = new ShareUtils(detail.getGuidePic(), detail.getTitle(), detail.getTitle(), detail.getForwardUrl());
                        sharePopu.showPopupWindow(context, v, "");
                    }
                }
            });
            // Wrapped in its own try so a failure here does not stop the rest of the bind.
            try {

                vh.guanzhu.setVisibility(View.GONE);
            }catch (Exception e){

            }

            // The background follows the follow flag: btn_gz when followed, cancle_gz otherwise.
            if(detail.isIsFollow()){
                vh.guanzhu.setBackgroundResource(R.drawable.btn_gz);
            }else {
                vh.guanzhu.setBackgroundResource(R.drawable.cancle_gz);
            }

            vh.guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
        });
            // Praise icon: sq_dz2 when the user has praised the post, sq_dz1 otherwise.
            if(detail.isIsPraise()){
                vh.dzbtn.setBackgroundResource(R.drawable.sq_dz2);
            }else {
                vh.dzbtn.setBackgroundResource(R.drawable.sq_dz1);
            }
            vh.dzbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            // Binding failures are only printed, and the partly filled row is still returned.
            e.printStackTrace();
        }
        return item;
    }


}
