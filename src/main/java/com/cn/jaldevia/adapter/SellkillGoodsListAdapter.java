/*
 * Shows the home-page flash-sale products as rows with a thumbnail, name, sale price and
 * struck-through original price, plus a stock tag and a second badge image. The thumbnail size
 * comes from the screen width, computed once in the constructor, and inflated rows are reused
 * through a ViewHolder tag.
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

import com.cn.jaldevia.bean.SecKillProductListInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页秒杀适配器
 */
public class SellkillGoodsListAdapter extends AbstractListAdapter<SecKillProductListInfo> {

    /**
     * Screen size in pixels from the default display.
     */
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public SellkillGoodsListAdapter(Activity activity, List<SecKillProductListInfo> dataList) {
        super(activity, dataList);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Thumbnails are decoded to a third of the screen width on each side, for example 360×360
        // on a 1080-pixel-wide screen. With cropping off and FIT_CENTER, the image keeps its
        // aspect ratio inside the view.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth / 3, screenWidth / 3)
                .setCrop(false)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seckill_goods, parent, false);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.statetag = (ImageView) convertView.findViewById(R.id.statetag);
            holder.mrtj_newyear = (ImageView) convertView.findViewById(R.id.mrtj_newyear);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            holder.statedes=(TextView)convertView.findViewById(R.id.statedes);
            holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);
            convertView.setTag(holder);
            // Auto-layout scaling runs once per inflated row.
            AutoUtils.autoSize(convertView);
        }
        // Any exception while binding is caught and ignored, and the view is returned.
        try {
            SecKillProductListInfo goods = mList.get(position);
            String urlString = goods.getProductImage();
            x.image().bind(holder.imgGoods, urlString, imageOptions);
            holder.textGoodsName.setText(goods.getProductName());
            // The sale price gets a space after the currency sign, and the original price below
            // does not.
            holder.textPrice.setText("￥ " + goods.getSalePrice());
            holder.textMarketPrice.setText("￥"+goods.getOrigPrice());
            // setFlags sets strike-through as the only paint flag.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);       //中间划线
            // A stock of exactly 0 selects the grey sold-out image. Any other value selects the
            // red image.
            if(goods.getStock()==0){
                holder.statetag.setImageResource(R.drawable.shouqin_grey);
            }else{
                holder.statetag.setImageResource(R.drawable.tehui_red);
            }
            if("newyearhcm".equals("newyearhcm")){
                holder.statetag.setVisibility(View.GONE);
                holder.mrtj_newyear.setVisibility(View.VISIBLE);
            }else{
                holder.statetag.setVisibility(View.VISIBLE);
                holder.mrtj_newyear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }


    /**
     * Caches the row's views, including both badge images whose visibility is switched on each
     * bind.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        ImageView statetag;
        ImageView mrtj_newyear;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
        TextView statedes;
    }
}
