/*
 * Shows a list of stores. Each row binds the logo image, store name, category name, distance text
 * and rating. Rows reuse a holder kept as the view's tag. An exception while binding is caught
 * without output, and the row is returned as far as it was filled.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.jaldevia.bean.StoreBean;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StoreListlAdapter extends AbstractListAdapter<StoreBean> {
    Activity context;
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    public StoreListlAdapter(Activity context, List<StoreBean> list) {
        super(context, list);
        this.context = context;
		/*获取屏幕宽、高*/
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // No decode size is set here, so the logo is cropped and scaled with FIT_CENTER into
        // whatever size the image view has.
        imageOptions=	new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // Reusing the tagged holder avoids repeating the view lookups for recycled rows.
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();
        } else {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.store_item, parent, false);
            holder.imgGoods = (ImageView) rowView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) rowView
                    .findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) rowView.findViewById(R.id.text_price);
            holder.distance= (TextView) rowView.findViewById(R.id.distance);
            holder.ratingBar= (RatingBar) rowView.findViewById(R.id.ratingBar);
            holder.textMarketPrice = (TextView) rowView
                    .findViewById(R.id.text_market_price);
            rowView.setTag(holder);
            AutoUtils.autoSize(rowView);
        }
        try {
            StoreBean  goods = mList.get(position);
            String URL=goods.getLogoUrl();
            // The logo URL is bound as it comes from the bean, using the shared options.
            x.image().bind(holder.imgGoods, URL,imageOptions);
            holder.textGoodsName.setText(goods.getStoreName());

            // The view held as textPrice shows the store's category name.
            holder.textPrice.setText(goods.getStoreCategoryName());
            // The distance is displayed as the bean supplies it, with no formatting here.
            holder.distance.setText(goods.getDistance());
            // The value from getRate goes straight into the RatingBar, which draws it against its
            // own star count.
            holder.ratingBar.setRating(goods.getRate());

        } catch (Exception e) {
        }

        return rowView;
    }

    /**
     * Row views for one store entry, looked up once at inflation.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView distance;
        TextView textMarketPrice;
        RatingBar ratingBar;
    }
}
