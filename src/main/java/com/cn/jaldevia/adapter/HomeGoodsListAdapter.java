/*
 * Binds IntroPagerList.DataBean.ListBean items into product rows showing an image, name and price.
 * Images are loaded by xUtils at half the screen width, with a placeholder shown while loading.
 * The constructor reads the screen size and builds one image option set shared by all rows.
 * Binding errors are swallowed silently and the row is returned as far as it got.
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
 * 商品列表适配器
 *
 */
public class HomeGoodsListAdapter extends AbstractListAdapter<IntroPagerList.DataBean.ListBean> {
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public HomeGoodsListAdapter(Activity activity, List<IntroPagerList.DataBean.ListBean> list) {
        super(activity, list);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Requests a square half the screen wide, for example 540 × 540 on a 1080-pixel screen;
        // unlike the other product adapter it sets no crop.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setSize(screenWidth/2, screenWidth/2)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg);//默认加载图
        imageOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_home_goods, parent, false);
            holder = new ViewHolder();
            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            IntroPagerList.DataBean.ListBean dataBean = mList.get(position);
            String defaultImage = dataBean.getDefaultImage();
            x.image().bind(holder.imgGoods, defaultImage, imageOptions);
            holder.textGoodsName.setText(dataBean.getName());

            // The price gets a "￥ " prefix, with a space after the sign, as it is in the other
            // product list.
            holder.textPrice.setText("￥ " + dataBean.getPrice());

        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Filled once per inflated row and stored as the view's tag for reuse.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        ImageView mjicon;
        TextView textGoodsName;
        TextView producttag;
        TextView textPrice;
        TextView textMarketPrice;
        LinearLayout additemlayout;
    }
}
