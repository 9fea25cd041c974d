/*
 * Shows presale goods rows from item_shop_presale_goods, each with an image, a name, a price and a
 * struck-through market price. The constructor reads the screen width and sizes the one
 * ImageOptions it builds to half of it, and every row's image load shares that object. getView
 * recycles rows through a ViewHolder kept in the view tag and then rewrites every field for the
 * row's Goodsinfo.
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

import com.cn.jaldevia.bean.Goodsinfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 预售
 */
public class PreSaleGoodsListAdapter extends AbstractListAdapter<Goodsinfo> {
    ImageOptions imageOptions;

    int screenWidth;
    int screenHeight;
    public PreSaleGoodsListAdapter(Activity context, List<Goodsinfo> mList) {
        super(context, mList);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Images decode at half the screen width square: on a 1080 px wide screen they load at 540
        // by 540, cropped to fit.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth / 2, screenWidth / 2)
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row carries its holder in the tag, so the four id lookups run only for a
            // newly inflated row.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_presale_goods, arg2, false);

            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);

            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            Goodsinfo info = mList.get(position);
            String url = info.getDefaultImage();
            // Rebinding a reused ImageView points it at this row's url so the previous item's
            // picture is replaced.
            x.image().bind(holder.imgGoods, url, imageOptions);
            holder.textGoodsName.setText(info.getName());
            // The price gets "￥ " with a space: 99 shows "￥ 99", while the market price of 120
            // shows "市价:￥120".
            holder.textPrice.setText("￥ " + info.getPrice());
            holder.textMarketPrice.setText("市价:￥"+ info.getPriceMarket());
            // Set on every call, so rows created or reused alike draw the market price crossed
            // out.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Holds the row's four child views so binding needs no view-tree search.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
    }

}
