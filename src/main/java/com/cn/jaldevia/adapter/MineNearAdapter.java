/*
 * Binds a list of MemberInfo records to rows of the item_near layout for a list of nearby people,
 * keeping each row's views in a ViewHolder stored in the row's tag. The constructor reads the
 * display size from the Activity's window. getView fills each row with a circular avatar loaded by
 * xUtils, a gender icon, the nickname, the personality text and the distance.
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
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description: 附近的人的适配器
 */
public class MineNearAdapter extends AbstractListAdapter<MemberInfo> {

    int screenWidth, screenHeight;

    /**
     * Takes an Activity rather than a plain Context because the screen metrics come from its
     * WindowManager.
     */
    public MineNearAdapter(Activity context, List<MemberInfo> list) {
        super(context, list);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MineNearAdapter.ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups are
        // skipped. A new row is inflated, its views are cached in a holder, and AutoUtils scales
        // it once.
        if (convertView != null) {
            view = convertView;
            holder = (MineNearAdapter.ViewHolder) view.getTag();
        } else {
            holder = new MineNearAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_near, parent, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.sexicon = (ImageView) view.findViewById(R.id.sexicon);
            holder.iconRight = (ImageView) view.findViewById(R.id.iconRight);
            holder.Name = (TextView) view.findViewById(R.id.Name);
            holder.gradeName = (TextView) view.findViewById(R.id.gradeName);
            holder.Personality = (TextView) view.findViewById(R.id.Personality);
            holder.Distance = (TextView) view.findViewById(R.id.Distance);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }


        // Any exception while reading the item or binding it is caught here, and the row is
        // returned with whatever content it already had; a recycled row keeps its previous data.
        try {
            final MemberInfo detail = mList.get(position);
            String imgUrl = detail.getAvatar();

            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(true).setFadeIn(true).build();

            x.image().bind(holder.img, imgUrl, imageOptions);
            // A sex value of 0 selects iconsex1, and every other value, including unexpected ones,
            // selects iconsex3.
            if (detail.getSex() == 0) {
                holder.sexicon.setBackgroundResource(R.drawable.iconsex1);
            } else {
                holder.sexicon.setBackgroundResource(R.drawable.iconsex3);
            }
            // The distance is concatenated with a fixed suffix, so a null distance appears as the
            // text "null" followed by the suffix.
            holder.Distance.setText(detail.getDistance() + "以内");
            holder.Name.setText(detail.getNickname());
            holder.Personality.setText(detail.getPersonality());
        } catch (Exception e) {
        }
        return view;
    }

    public static class ViewHolder {
        ImageView img, iconRight, sexicon;
        TextView Name, gradeName, Distance, Personality;
    }
}
