/*
 * Shows products as grid cells with an image, a name and a price. CategoryListAdapter creates one
 * of these adapters for each category section's product grid. One ImageOptions set built in the
 * constructor is shared by every cell, and cells are reused through the ViewHolder tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Product;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryChildListAdapter extends AbstractListAdapter<Product> {

    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    /**
     * Reads the screen size into the two fields and builds the shared options: a 120dp square
     * image, cropped, with 5dp rounded corners and default_img_bg shown while it loads.
     */
    public CategoryChildListAdapter(Activity activity, List<Product> list) {
        super(activity, list);
        DisplayMetrics dm = new DisplayMetrics(); //专门获取屏高屏款的类
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated cell runs the view lookups and AutoUtils scaling; a recycled
        // cell gets its holder back from the tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_categorychildlist, parent, false);

            holder.img= ((ImageView) convertView.findViewById(R.id.img));
            holder.Name= ((TextView) convertView.findViewById(R.id.Name));
            holder.Price= ((TextView) convertView.findViewById(R.id.Price));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            Product obj = mList.get(position);

            String url = obj.getDefaultImage();

            x.image().bind(holder.img, url, imageOptions);

            holder.Name.setText(obj.getName());
            // The price is joined after a yuan sign by string concatenation; a price of 12.5 shows
            // "￥12.5".
            holder.Price.setText("￥"+obj.getPrice());
        }
        catch (Exception ex) {

        }
        // Any exception while binding is swallowed, and the cell is returned with whatever content
        // it already had.
        return convertView;
    }

    public static class ViewHolder {
        ImageView img;
        TextView Name;
        TextView Price;
    }
}
