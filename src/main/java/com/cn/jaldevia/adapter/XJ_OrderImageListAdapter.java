/*
 * Binds order line items to rows that show a product image, name, expiry date, sale price with
 * unit, and bought quantity. The constructor reads the screen metrics and builds one ImageOptions
 * that every row shares. getView reuses rows through a ViewHolder and hands each image URL to
 * xUtils, which loads it into the row's ImageView.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.OrderProduct;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XJ_OrderImageListAdapter extends AbstractListAdapter<OrderProduct> {


    /**
     * Screen size in pixels, read from the default display in the constructor.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Built once and reused for every row. Images are a 120 dp square (240 px per side at density
     * 2.0), with corners rounded by 5 dp and cropped to that size. A loading drawable is shown at
     * FIT_XY until the picture arrives.
     */
    ImageOptions imageOptions;

    public XJ_OrderImageListAdapter(Activity activity,
                                    List<OrderProduct> data) {
        super(activity, data);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120),
                        DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                        // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                        // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    public static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
        TextView TravelTime;
        TextView productNumber;
        TextView Uint;

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_xj_goods, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.Name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.TravelTime = (TextView) convertView.findViewById(R.id.TravelTime);
            holder.Uint = (TextView) convertView.findViewById(R.id.Uint);
            holder.productNumber = (TextView) convertView
                    .findViewById(R.id.productNumber);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }


        try {
            // 填充数据

            OrderProduct item = mList.get(position);

            holder.name.setText(item.getProductName());
            holder.TravelTime.setText(item.getExpiryDate());
            holder.price.setText(item.getSalePrice());
            // The unit is shown after a slash and the quantity after an x, so a unit of kg and a
            // count of 3 read "/kg" and "x3".
            holder.Uint.setText("/" + item.getUint());
            // Made visible on every bind, so the count shows even if the inflated layout starts it
            // hidden.
            holder.productNumber.setVisibility(View.VISIBLE);
            holder.productNumber.setText("x" + item.getBuyNumber());

            String importUrl = item.getProductImage();

            // Loading runs asynchronously with the shared options, and the view keeps the loading
            // drawable until the image is ready.
            x.image().bind(holder.img, importUrl, imageOptions);
        } catch (Exception e) {


        }


        // Any exception while binding is dropped without logging, and the partly filled row is
        // returned as it is.
        return convertView;
    }
}
