/*
 * Shows Menu entries as item_presalemenu rows, each with an image and a title. The constructor
 * builds one ImageOptions with 5 dp rounded corners, FIT_CENTER scaling and a loading drawable,
 * and every row's image load shares it. Unlike the cropped, fixed-size options in the other
 * adapters, no size is set here. getView recycles rows through a ViewHolder stored in the view
 * tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Menu;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PreSaleMenuAdapter extends AbstractListAdapter<Menu> {
    ImageOptions imageOptions;

    int screenWidth;
    int screenHeight;
    public PreSaleMenuAdapter(Activity context, List<Menu> mList) {
        super(context, mList);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // With no setSize call, the load size is left to xUtils rather than fixed to a dp or
        // screen value.
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row already holds its ViewHolder, so findViewById runs only when the row
            // is first inflated.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_presalemenu, arg2, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            Menu info = mList.get(position);
            String url = info.getImage();
            // The image is bound before the title; both are set on every call so a reused row
            // drops the previous Menu's content.
            x.image().bind(holder.img, url, imageOptions);
            holder.name.setText(info.getTitle());
        } catch (Exception ex) {
        }
        return view;
    }

    public static class ViewHolder {
        ImageView img;
        TextView name;
    }

}
