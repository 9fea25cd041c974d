/*
 * Lists followed members with a circular avatar, a nickname, a personality text and an icon.
 * Tapping the icon calls DiscoveryUtils.FriendsFollow for that member. The tag string decides
 * whether the icon shows: "1" hides it and "0" shows it. When the follow call reports back, the
 * registered refreshView listener, if there is one, is told to refresh whatever the result.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.utils.DiscoveryUtils;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFollowAdapter extends AbstractListAdapter<MemberInfo> {
    Activity context;
    int screenWidth;
    int screenHeight;
    /**
     * Read on every bind. Changing it through setTag only affects rows bound afterwards, so rows
     * already on screen change once the list redraws.
     */
    String tag;
    public void setTag(String tag) {
        this.tag = tag;
    }

    public MineFollowAdapter(Activity context, List<MemberInfo> listAd,String tag) {
        super(context, listAd);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        this.tag=tag;
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(R.layout.item_minefollow, parent, false);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.iconRight = (ImageView) view.findViewById(R.id.iconRight);
            viewHolder.Name = (TextView) view.findViewById(R.id.Name);
            viewHolder.gradeName = (TextView) view.findViewById(R.id.gradeName);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        }

        try {
            final MemberInfo goods = mList.get(position);
            String url = goods.getAvatar();
            // A new ImageOptions is built on every bind: a circular crop with fade-in, and no size
            // or placeholder set.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    //设置下载圆形图片
                    .setCircular(true)
                    //加载动画
                    .setFadeIn(true)
                    .build();
            //显示图片信息
            x.image().bind(viewHolder.img,url,imageOptions);
            // A null tag throws here, and the catch below then skips the listener, name and
            // personality for this row. Values other than "0" and "1" keep the icon visibility
            // left by recycling.
            if(tag.equals("1")){
                viewHolder.iconRight.setVisibility(View.GONE);
            }else if(tag.equals("0")){
                viewHolder.iconRight.setVisibility(View.VISIBLE);
            }

            // The icon's drawable and click listener are reset on every bind, so a recycled row
            // acts on its current member.
            viewHolder.iconRight.setBackgroundResource(R.drawable.gzlb_del);
            viewHolder.iconRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goods is final, so the listener captures this row's member. The call
                    // receives the activity and that member's user id.
                    DiscoveryUtils.FriendsFollow(context, goods.getUserId(), new DiscoveryUtils.CallBackListener() {
                        @Override
                        public void finish(boolean IsFinish, String msg) {
                            // IsFinish and msg are ignored, so refresh runs on every callback
                            // while a listener is set.
                            if(Listenrefresh!=null){
                                Listenrefresh.refresh();
                            }
                        }
                    });
                }
            });
            viewHolder.Name.setText(goods.getNickname());
            viewHolder.phone.setText(goods.getPersonality());
        } catch (Exception e) {
        }
        return view;
    }

    public static class ViewHolder {
        ImageView img;
        ImageView iconRight;
        TextView Name;
        TextView gradeName;
        TextView phone;
    }

    /**
     * Optional. When it is null, follow changes are made without notifying the screen.
     */
    refreshView Listenrefresh;

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        this.Listenrefresh = listenrefresh;
    }

    public interface refreshView {
        void refresh();
    }
}
