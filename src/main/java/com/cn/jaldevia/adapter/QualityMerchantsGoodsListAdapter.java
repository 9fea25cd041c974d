/*
 * Fills merchant goods rows from a list of ShopGoods, showing each item's name and image, and
 * reuses inflated rows through a ViewHolder kept in the view's tag.
 */
package com.cn.jaldevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.ShopGoods;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 品质商家-商品列表适配器
 */
public class QualityMerchantsGoodsListAdapter extends AbstractListAdapter<ShopGoods> {

    public QualityMerchantsGoodsListAdapter(Context context, ArrayList<ShopGoods> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled view reuses its cached holder instead of finding its child views again.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qualitymerchants_goods_detail, parent, false);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            holder.text_type = (TextView) convertView.findViewById(R.id.text_type);
            holder.Amount = (TextView) convertView.findViewById(R.id.Amount);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            convertView.setTag(holder);

            // Auto-layout scaling runs only when a row is first inflated.
            AutoUtils.autoSize(convertView);
        }
        try {
            // Only the name and image are written on each bind.
            ShopGoods goods = mList.get(position);
            holder.textGoodsName.setText(goods.getName());
            // Bound without ImageOptions, so the image library's defaults decide size and scaling.
            x.image().bind(holder.imgGoods, goods.getImageUrl());

        } catch (Exception e) {
            // Binding errors are printed, and the row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView distance;
        TextView discount;
        TextView Amount;
        TextView text_type;

    }
}
