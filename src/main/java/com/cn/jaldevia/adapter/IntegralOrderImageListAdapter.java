/*
 * Binds each product of one order into a grid cell showing its name, an optional spec line, the
 * quantity, and a unit price in yuan or points. The unit comes from the parent order's payType.
 * Product images load through xUtils with options built once per adapter: 120dp square, 5dp corner
 * radius, cropped, with a placeholder drawable while loading.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.text.TextUtils;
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

public class IntegralOrderImageListAdapter extends AbstractListAdapter<OrderProduct> {

    ImageOptions imageOptions;
    int screenWidth;
    int screenHeight;
    /**
     * Fixed at construction: 0 means yuan and any other value means points, so one adapter never
     * mixes units.
     */
    int payType = 0;


    public IntegralOrderImageListAdapter(Activity activity, List<OrderProduct> itemList, int payType) {
        super(activity, itemList);
        this.payType = payType;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // One options object is shared by every cell. DensityUtil converts dp to pixels, so on a
        // screen with density 3 the 120dp size becomes 360px and the 5dp radius becomes 15px.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integralgoods, parent, false);

            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.Name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.productNumber = (TextView) convertView.findViewById(R.id.productNumber);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }

        // Exceptions during binding are swallowed without a log, and the view is still returned.
        try {
            final OrderProduct cartProduct = mList.get(position);
            holder.name.setText(cartProduct.getProductName());
            // A null spec description is treated as blank.
            if (cartProduct.getSpecDesp() == null || TextUtils.isEmpty(cartProduct.getSpecDesp().trim())) {
                holder.detail.setText("");
                // The detail view is hidden when the spec is blank and shown otherwise.
                holder.detail.setVisibility(View.GONE);
            } else {
                holder.detail.setText(cartProduct.getSpecDesp());
                holder.detail.setVisibility(View.VISIBLE);
            }
            // For example, a price of 9.9 with payType 0 shows "￥9.9", while an integral of 150
            // with payType 2 shows "150分".
            if (payType == 0)
                holder.price.setText("￥" + cartProduct.getPrice());
            else
                holder.price.setText(cartProduct.getIntegral() + "分");

            // The quantity view is made visible on every bind; a buyNumber of 3 shows "x3".
            holder.productNumber.setVisibility(View.VISIBLE);
            holder.productNumber.setText("x" + cartProduct.getBuyNumber());
            String url = cartProduct.getProductImage();
            // Loads the product image URL into this cell's ImageView using the shared options.
            x.image().bind(holder.img, url, imageOptions);
        } catch (Exception ex) {
        }
        return convertView;

    }

    /**
     * Holds the cell's views, looked up once at inflation and stored as the view's tag.
     */
    public static class ViewHolder {
        ImageView img;
        TextView name;
        TextView detail;
        TextView price;
        TextView productNumber;
    }

}
