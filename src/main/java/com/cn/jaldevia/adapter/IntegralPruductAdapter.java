/*
 * Binds points-redeemable products into cells showing an image, a name, and a price line made of
 * "积分 " followed by the product's integral value. Each cell's market price view gets a
 * strike-through paint flag. Images load through xUtils with options built once in the
 * constructor: 120dp square, 5dp rounded corners, cropped, with a placeholder while loading.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.IntegralProduct;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IntegralPruductAdapter extends AbstractListAdapter<IntegralProduct> {

    ImageOptions imageOptions;
    int screenWidth;
    int screenHeight;


    public IntegralPruductAdapter(Activity activity, List<IntegralProduct> itemList) {
        super(activity, itemList);
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // These options are shared by every cell; at density 2 the 120dp size becomes 240px and
        // the 5dp radius becomes 10px.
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
        // A recycled view always carries a ViewHolder, since the tag is set in the same branch
        // that inflates a new view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.welfare_goods_item, parent, false);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }


        // Any exception while binding is swallowed silently, and the view is returned as far as it
        // was bound.
        try {
            IntegralProduct product = mList.get(position);
            String url = product.getDefaultImage();
            x.image().bind(holder.imgGoods, url, imageOptions);
            holder.textGoodsName.setText(product.getName());
            // An integral of 500 shows "积分 500"; the value is shown only as points, with no yuan
            // price.
            holder.textPrice.setText("积分 " + product.getIntegral());
            // Only the strike-through flag is set here, again on every bind; the market price text
            // itself is not written by this adapter.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (Exception ex) {
        }


        return convertView;

    }

    /**
     * Holds the cell's views, found once at inflation and kept as the view's tag.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
    }

}
