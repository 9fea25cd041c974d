/*
 * Binds Product items into goods cells: image, name, price, market price drawn struck through, and
 * a badge for full-reduction offers. Images are decoded as a cropped square half the screen wide,
 * with a stretched placeholder while loading. Binding errors are swallowed silently and can leave
 * a cell partly filled.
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

import com.cn.jaldevia.bean.Product;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FullCutGoodsListAdapter extends AbstractListAdapter<Product> {
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public FullCutGoodsListAdapter(Activity context, List<Product> list) {
        super(context, list);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The decode size follows the screen: a screen 1080 pixels wide gives 540 by 540.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth / 2, screenWidth / 2)
                .setCrop(true)

                // 加载中或错误图片的ScaleType

                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)

                .setLoadingDrawableId(R.drawable.default_img_bg).build();

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shop_goods, parent, false);

            viewHolder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            viewHolder.mjicon = (ImageView) view.findViewById(R.id.mjicon);
            viewHolder.textGoodsName = (TextView) view
                    .findViewById(R.id.text_goods_name);
            viewHolder.textPrice = (TextView) view.findViewById(R.id.text_price);
            viewHolder.textMarketPrice = (TextView) view
                    .findViewById(R.id.text_market_price);

            view.setTag(viewHolder);

            // Scales the newly inflated cell with AutoUtils; recycled cells were scaled when first
            // built.
            AutoUtils.autoSize(view);
        }

        try {
            Product goodsinfo = mList.get(position);

            String img = goodsinfo.getDefaultImage();
            // The image loads asynchronously through xUtils with the one options object shared by
            // all cells.
            x.image().bind(viewHolder.imgGoods, img, imageOptions);
            viewHolder.textGoodsName.setText(goodsinfo.getName());
            viewHolder.textPrice.setText("￥ " + goodsinfo.getPrice());
            viewHolder.textMarketPrice.setText("市价:￥"
                    + goodsinfo.getPriceMarket());
            // setFlags replaces all of this text view's paint flags with the strike-through flag
            // alone.
            viewHolder.textMarketPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            // Any nonzero full-reduce value shows the badge and 0 hides it; both branches set
            // visibility, so a recycled cell never keeps the previous item's badge.
            if (goodsinfo.getIsFullReduce() != 0) {
                viewHolder.mjicon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mjicon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

        return view;
    }

    public static class ViewHolder {
        ImageView imgGoods, mjicon;
        TextView textGoodsName, textPrice, textMarketPrice;

    }

}
