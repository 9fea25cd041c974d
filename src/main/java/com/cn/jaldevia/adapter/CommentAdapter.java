/*
 * Lists comments, each with the buyer's round avatar, nickname, content, time and an optional grid
 * of attached images. When a comment has images, getView puts a DiscoveryFriendsImageListAdapter
 * on the grid. Tapping an image opens DiscoveryPicGalleryActivity on the comment's full image list
 * at the tapped index. The Activity saved by the constructor is the context for the grid adapter
 * and for the Intent.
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
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentAdapter extends AbstractListAdapter<CommentInfo> {

    Activity context;
    /**
     * The Activity is kept so the grid's click handler can start the gallery from it.
     */
    public CommentAdapter(Activity activity, ArrayList<CommentInfo> list) {
        super(activity, list);

        DisplayMetrics dm = new DisplayMetrics(); //专门获取屏高屏款的类
        context = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // A new row is inflated with a null parent, then its views are looked up once and
            // stored in the tag for reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_detail, null);

            holder.text_title= ((TextView) convertView.findViewById(R.id.text_title));
            holder.text_time= ((TextView) convertView.findViewById(R.id.text_time));
            holder.text_content = ((TextView) convertView.findViewById(R.id.text_content));
            holder.myGridView = ((MyGridView) convertView.findViewById(R.id.grid_goods));
            holder.photoImg = ((ImageView) convertView.findViewById(R.id.photoImg));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            CommentInfo obj = mList.get(position);

            // Final so that the click listener can capture this comment's image list.
            final  List<ImageList> imageLists = obj.getImageList();

            // The grid is shown only for comments with images and hidden otherwise.
            if(imageLists != null && imageLists.size() > 0 )
            {
                holder.myGridView.setVisibility(View.VISIBLE);
                // A fresh adapter and listener are set each time the row is bound, so a recycled
                // row does not keep another comment's images.
                holder.myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(context, imageLists));

                holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   Intent intent=new Intent(context,DiscoveryPicGalleryActivity.class);
                        intent.putExtra("imglist", (Serializable) imageLists );
                        intent.putExtra("index",""+position);
                        context.startActivity(intent);
                    }
                });
            }
            else
            {
                holder.myGridView.setVisibility(View.GONE);
            }

            // Circular options with fade-in are built on every bind, so the avatar is cropped to a
            // circle.
            ImageOptions imageOptions =new ImageOptions.Builder().setCircular(true)
                    .setFadeIn(true)
                    .build();
            String buyerAvatar =obj.getBuyerAvatar();
            x.image().bind(holder.photoImg, buyerAvatar,imageOptions);

            // The text fields are set after the grid and the avatar, so an exception earlier in
            // the block leaves them showing the recycled row's old values.
            holder.text_title.setText(obj.getBuyerNickname());
            holder.text_content.setText(obj.getContent());
            holder.text_time.setText(obj.getCreateTime());

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView img;
        TextView text_title;
        TextView text_content;
        ImageView photoImg;
        TextView text_time;
        MyGridView myGridView;
        LinearLayout datelayout;
    }
}
