/*
 * Lists Banner items, each row showing the banner's title and its image, which is loaded through
 * xUtils and sized to the full screen width at a fixed 3:2 width-to-height ratio.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.Banner;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PresaleTvGoListAdapter extends AbstractListAdapter<Banner> {
    int screenWidth, screenHeight;
    ImageOptions imageOptions;

    /**
     * The screen width, read once here, sizes every row's image.
     */
    public PresaleTvGoListAdapter(Activity Activity, List<Banner> list) {
        super(Activity, list);
        DisplayMetrics dm = new DisplayMetrics();
        Activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // FIT_XY stretches each picture to fill its box exactly, ignoring the picture's own aspect
        // ratio.
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder holder = null;
        // A recycled row reuses the holder kept as its tag; only a new inflation looks up views
        // and applies AutoUtils scaling.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_tvgo_list, viewGroup, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.Name = (TextView) view.findViewById(R.id.Name);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        // Any exception during binding is ignored and the row is returned as it stands.
        try {
            Banner banner = mList.get(i);
            String url = banner.getImage();
            // The height is two thirds of the width, multiplying before dividing so integer
            // division keeps precision: 1080 * 240 / 360 = 720 pixels, whereas computing 240 / 360
            // first would give 0.
            RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 240 / 360);
            //判断比例
            holder.img.setLayoutParams(imagePara);
            x.image().bind(holder.img, url, imageOptions);
            holder.Name.setText(banner.getTitle());
        } catch (Exception e) {

        }
        return view;
    }

    public static class ViewHolder {
        ImageView img;
        TextView Name;

    }
}
