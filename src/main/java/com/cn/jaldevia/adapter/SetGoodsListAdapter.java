/*
 * Shows each product of a list as a row with its image, name and price. The constructor reads the
 * screen width once and builds one set of image options that every row reuses. getView either
 * inflates a new row and stores its child views in a ViewHolder kept in the view's tag, or takes
 * the holder from a recycled row. It then fills the row from the inherited mList at that position.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.SetBeanData;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SetGoodsListAdapter extends AbstractListAdapter<SetBeanData.DataBean.ProductListBean> {

    /**
     * Built once in the constructor and shared by every row, so all images use the same decode
     * size and placeholder.
     */
    ImageOptions imageOptions;
    int screenWidth;
    int screenHeight;


    public SetGoodsListAdapter(Activity activity, List<SetBeanData.DataBean.ProductListBean> list) {
        super(activity, list); // call parent

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in physical pixels of the current display; it sets the image decode size below.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Images are decoded cropped to a square a third of the screen width, so a 1080 px wide
        // screen gives 360×360, and FIT_XY stretches both the placeholder and the image to fill
        // the view.
        imageOptions = new ImageOptions.Builder().setSize(screenWidth / 3, screenWidth / 3)
                .setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder vh = null;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (v != null) {
            vh = (ViewHolder) v.getTag();
        } else {
            vh = new ViewHolder();
            // setup using inflater
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing parent with attachToRoot false keeps the XML layout params while leaving the
            // adding of the row to the list.
            v = inflater.inflate(R.layout.item_set_goods, parent, false);
            vh.imgGoods = (ImageView) v.findViewById(R.id.img_goods);
            vh.textGoodsName = (TextView) v.findViewById(R.id.text_goods_name);
            vh.textPrice = (TextView) v.findViewById(R.id.text_price);
            vh.textMarketPrice= (TextView) v.findViewById(R.id.text_market_price);

            v.setTag(vh);

            // AutoUtils scales the new row's sizes once; recycled rows were scaled when first
            // inflated, so this stays in the else branch.
            AutoUtils.autoSize(v);
        }

        // Any exception while reading the item or binding is caught, and the row is returned with
        // whatever it already showed.
        try {

            SetBeanData.DataBean.ProductListBean item = mList.get(position);

            String url = item.getDefaultImage();

            x.image().bind(vh.imgGoods, url, imageOptions);

            vh.textGoodsName.setText(item.getProductName());
            // The price is prefixed with the yuan sign and a space, so 99.5 reads "￥ 99.5".
            vh.textPrice.setText("￥ " + item.getProductPrice());

        } catch (Exception e) {
            // 读取不到数据
        }

        return v;
    }

    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
    }
}
