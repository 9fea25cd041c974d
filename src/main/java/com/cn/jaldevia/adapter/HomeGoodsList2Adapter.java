/*
 * Binds Goodsinfo products into list rows with an image, name, summary, a strip of tag chips built
 * from a comma-separated string, a price, a struck-through market price and an icon shown for
 * full-reduction products. Each field is reset on every bind so recycled rows keep nothing from
 * the product they showed before. Errors while building the tags or binding the row are swallowed
 * silently.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.Goodsinfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 商品列表适配器
 *
 */
public class HomeGoodsList2Adapter extends AbstractListAdapter<Goodsinfo> {
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public HomeGoodsList2Adapter(Activity activity, List<Goodsinfo> list) {
        super(activity, list);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Images are decoded and cropped to a square half the screen wide, so a 1080-pixel screen
        // gives 540 × 540; the loading drawable shows until the image arrives.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setSize(screenWidth/2, screenWidth/2)
                .setCrop(true)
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_home_goods1, parent, false);
            holder = new ViewHolder();
            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.mjicon = (ImageView) view.findViewById(R.id.mjicon);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.producttag = (TextView) view.findViewById(R.id.producttag);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);
            holder.additemlayout = (LinearLayout) view.findViewById(R.id.additemlayout);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            Goodsinfo goodsinfo = mList.get(position);
            String defaultImage = goodsinfo.getDefaultImage();
            x.image().bind(holder.imgGoods, defaultImage, imageOptions);
            holder.textGoodsName.setText(goodsinfo.getName());
            // With an empty summary the text is cleared, so a recycled row does not keep the
            // previous product's summary.
            if (!TextUtils.isEmpty(goodsinfo.getSummary())){
                holder.producttag.setText(goodsinfo.getSummary());
            } else {
                holder.producttag.setText("");
            }

            try {
                // Old tags are removed first, so a recycled row does not keep the previous
                // product's tags.
                holder.additemlayout.removeAllViews();
                // Builds one chip per comma-separated part, so "新品,热卖" gives two chips; an empty
                // middle part such as in "a,,b" still gives an empty chip, while trailing empty
                // parts are dropped by split.
                if (!TextUtils.isEmpty(goodsinfo.getProductTag())){
                    String str = goodsinfo.getProductTag();
                    String[] pro = str.split(",");
                    holder.additemlayout.removeAllViews();
                    for (int i=0;i<pro.length;i++){
                        View itemview = null;
                        itemview = LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
                        // Chips are created after the row's own autoSize call, so each one is
                        // scaled here separately.
                        AutoUtils.autoSize(itemview);
                        TextView tag = (TextView)itemview.findViewById(R.id.tagName);
                        tag.setText(pro[i]);
                        holder.additemlayout.addView(itemview);
                    }
                }
            }catch (Exception e){
            }

            holder.textPrice.setText("￥ " + goodsinfo.getPrice());
            holder.textMarketPrice.setText("市价:￥" + goodsinfo.getPriceMarket());
            // The market price is shown struck through; the flag is set on every bind.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Any nonzero value shows the icon; both branches set visibility, so a recycled row is
            // reset.
            if (goodsinfo.getIsFullReduce()!=0){
                holder.mjicon.setVisibility(View.VISIBLE);
            }else {
                holder.mjicon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
        return view;
    }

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
