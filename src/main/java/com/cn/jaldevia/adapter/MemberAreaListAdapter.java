/*
 * Lists member-area products, each with an image, a name, a price and a struck-through market
 * price. The constructor reads the screen width once and sizes every product image to a third of
 * it. All rows share that setting through a single ImageOptions.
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

import com.cn.jaldevia.bean.YoGoBeanData;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 会员专区列表适配器
 */
public class MemberAreaListAdapter extends AbstractListAdapter<YoGoBeanData.DataBean.ProductListBean> {

    /**
     * Built once in the constructor and reused for every bind.
     */
    ImageOptions imageOptions;
    int screenWidth;
    int screenHeight;

    public MemberAreaListAdapter(Activity context, List<YoGoBeanData.DataBean.ProductListBean> listAd) {
        super(context, listAd);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The decode size is a square of screenWidth / 3 using integer division. A 1080 px wide
        // screen gives 360 x 360, and 1081 px still gives 360.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth / 3, screenWidth /3)
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                // 加载中的图片
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // Recycled rows keep their holder in the tag, so the view lookups and AutoUtils scaling
        // happen once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(R.layout.item_memberarea_goods, parent, false);
            viewHolder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            viewHolder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            viewHolder.textPrice = (TextView) view.findViewById(R.id.text_price);
            viewHolder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);

            view.setTag(viewHolder);
            // AutoLayout布局大小控件
            AutoUtils.autoSize(view);
        }

        // Any exception while binding is swallowed, leaving a recycled row with the previous
        // product's content. The strike-through is reapplied on every bind. setFlags replaces the
        // paint's whole flag set rather than adding to it.
        try {
            final YoGoBeanData.DataBean.ProductListBean data = mList.get(position);
            final String imgUrl = data.getDefaultImage();

            x.image().bind(viewHolder.imgGoods, imgUrl, imageOptions);

            viewHolder.textGoodsName.setText(data.getName());
            // Both prices get the yuan sign as a prefix and are printed exactly as the getters
            // return them, with no number formatting.
            viewHolder.textPrice.setText("￥" + data.getPrice());
            viewHolder.textMarketPrice.setText("￥" + data.getPriceMarket());
            // 设置中划线
            viewHolder.textMarketPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);

        } catch (Exception e) {

        }
        return view;
    }

    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
    }
}
