/*
 * Turns each OrderProduct into an item_goods row showing name, an optional spec description, a
 * cash or points price, the quantity, an image loaded through xUtils and a refund label. The
 * constructor builds one ImageOptions that every row's image load reuses. getView recycles rows
 * through a ViewHolder kept in the view tag, so ids are looked up only when a row is first
 * inflated; each call then rewrites every field so a reused row shows no leftovers from its
 * previous product.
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

public class OrderImageListAdapter extends AbstractListAdapter<OrderProduct> {
    /**
     * Built once in the constructor and passed to every bind: images load at 120 dp square,
     * cropped, with 5 dp rounded corners and a loading drawable shown meanwhile.
     */
    ImageOptions imageOptions;

    int screenWidth;
    int screenHeight;
    public OrderImageListAdapter(Activity context, List<OrderProduct> mList) {
        super(context, mList);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row already carries the holder set on it at inflation, so no findViewById
            // calls are repeated.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving attachment to the list itself.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_goods, arg2, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.Name);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.detail = (TextView) view.findViewById(R.id.detail);
            holder.productNumber = (TextView)view.findViewById(R.id.productNumber);
            holder.refundstatetext = (TextView)view.findViewById(R.id.refundstatetext);
            view.setTag(holder);
            // Runs only for a newly inflated row, so the size adjustment is applied once per row
            // view and not again on reuse.
            AutoUtils.autoSize(view);
        }
        try {
            OrderProduct info = mList.get(position);
            holder.name.setText(info.getProductName());

            // Both branches set text and visibility because a recycled row may still hold the
            // previous product's description; GONE also frees the line's space.
            if(TextUtils.isEmpty(info.getSpecDesp())){
                holder.detail.setText("");
                holder.detail.setVisibility(View.GONE);
            }else{
                holder.detail.setText(info.getSpecDesp());
                holder.detail.setVisibility(View.VISIBLE);
            }
            // An empty sale price switches to a points price: integral 200 with no sale price
            // shows "积分200", while sale price 9.90 shows "￥9.90".
            if(TextUtils.isEmpty(info.getSalePrice())){
                holder.price.setText("积分" + info.getIntegral());
            }else{
                holder.price.setText("￥" + info.getSalePrice());
            }
            holder.productNumber.setVisibility(View.VISIBLE);
            holder.productNumber.setText("x"+info.getBuyNumber());

            String url = info.getProductImage();
            // Binding again on a reused ImageView points it at the new url, so the row does not
            // keep the previous product's image.
            x.image().bind(holder.img, url, imageOptions);
            // The refund label is shown for a product with a refund and hidden for refund state 0.
            if (info.getRefundState() != 0) {
                holder.refundstatetext.setVisibility(View.VISIBLE);
                // The state description is wrapped in parentheses, so a description D appears as
                // "(D)".
                holder.refundstatetext.setText("(" + info.getRefundStateDesp() + ")");
            } else {
                holder.refundstatetext.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Holds the row's child views so getView can fill them without searching the view tree each
     * time.
     */
    public static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
        TextView detail;
        TextView productNumber;
        TextView refundstatetext;
    }

}
