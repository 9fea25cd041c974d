/*
 * Shows second-shop home goods as rows with a square image, a name and a price. The image size is
 * worked out once from the screen width, and inflated rows are reused through a ViewHolder tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.IntroPagerList;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 商品列表界面适配器
 */
public class SecondGoodsListAdapter extends AbstractListAdapter<IntroPagerList.DataBean.ListBean> {

    /**
     * Screen size in pixels from the default display, read in the constructor.
     */
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public SecondGoodsListAdapter(Activity activity, List<IntroPagerList.DataBean.ListBean> dataList) {
        super(activity, dataList);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Images are decoded square at half the screen width, for example 540×540 on a
        // 1080-pixel-wide screen. FIT_XY stretches them to fill the view.
        imageOptions = new ImageOptions.Builder()
                .setSize((screenWidth/2) , (screenWidth/2))
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder as a tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_second_shop_home_goods, parent, false);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            convertView.setTag(holder);
            // Scaling is applied once, when the row is inflated.
            AutoUtils.autoSize(convertView);
        }
        // Exceptions while binding are swallowed, and the view is returned as it stands.
        try {
            IntroPagerList.DataBean.ListBean goods = mList.get(position);
            String urlString = goods.getDefaultImage();
            x.image().bind(holder.imgGoods, urlString, imageOptions);
            holder.textGoodsName.setText(goods.getName());
            // The price is written after a currency sign and a space.
            holder.textPrice.setText("￥ "+ goods.getPrice());
        } catch (Exception e) {
        }
        return convertView;
    }


    /**
     * getView assigns only imgGoods, textGoodsName and textPrice.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        LinearLayout additemlayout;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
        TextView producttag;
        ImageView mjicon;
    }
}
