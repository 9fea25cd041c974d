/*
 * Binds product entries to rows that show an image, a name, the current price and a struck-through
 * market price. The constructor sizes one shared ImageOptions from the screen width. getView
 * reuses rows through a ViewHolder and loads each image through xUtils.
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

public class YogoGoodsListAdapter extends AbstractListAdapter<YoGoBeanData.DataBean.ProductListBean> {


    int screenWidth = 0;
    int screenHeight = 0;
    ImageOptions imageOptions;

    public YogoGoodsListAdapter(Activity activity,
                                List<YoGoBeanData.DataBean.ProductListBean> data) {
        super(activity, data);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Images are requested as a square a third of the screen width, so a 1080 px wide screen
        // loads them at 360 x 360 px. Integer division drops any remainder, so a width of 1081
        // also gives 360.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth / 3,
                        screenWidth / 3)
                        // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                        // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    /**
     * Caches the four child views of a row so that a recycled row skips findViewById.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;

        TextView textPrice;
        TextView textMarketPrice;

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
                    R.layout.item_yogo_goods, parent, false);

            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);

            holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);

            convertView.setTag(holder);
            // Runs only for a freshly inflated row, so AutoUtils scales each view once.
            AutoUtils.autoSize(convertView);
        }


        try {
            // 填充数据

            YoGoBeanData.DataBean.ProductListBean productListBean = mList.get(position);

            String url = productListBean.getDefaultImage();
            x.image().bind(holder.imgGoods, url, imageOptions);

            holder.textGoodsName.setText(productListBean.getProductName());

            // The current price has a space after the yen sign and the market price has none, so
            // 12.5 and 20 show as "￥ 12.5" and "￥20".
            holder.textPrice.setText("￥ " + productListBean.getProductPrice());
            holder.textMarketPrice.setText("￥" + productListBean.getPriceMarket());
            // Applied on every bind, so the market price is always drawn crossed out.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        } catch (Exception e) {


        }


        // Exceptions during binding are discarded silently, and the row is returned with whatever
        // had been set before the failure.
        return convertView;
    }
}
