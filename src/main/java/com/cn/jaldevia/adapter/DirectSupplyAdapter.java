/*
 * Shows products as rows with an image, name, price and commission, and starts an immediate
 * purchase of one unit of a product. The constructor derives the image size from the width of the
 * host Activity's screen. OrderBuyNow shows a progress dialog, posts the order on a background
 * thread and closes the dialog on the UI thread. When err is "0" it opens
 * IntegralGoodsOrderCommitActivity with the parsed order data; otherwise it shows the server's
 * message as a toast.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.IntegralGoodsOrderCommitActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DirectSupplyAdapter extends AbstractListAdapter<Product> {

    /**
     * Screen size in pixels, read once when the adapter is constructed.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Kept as an Activity so the purchase thread can post back to the UI thread and start the next
     * screen.
     */
    Activity context;
    ImageOptions imageOptions;
    public DirectSupplyAdapter(Activity context, List<Product> list) {
        super(context, list);
        this.context=context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Each image is a square half the screen width on a side; for example, a 1080-pixel-wide
        // screen gives 540x540 pixels.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth/2, screenWidth/2)// 设置图片大小
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY) //预加载的图片
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

    }


    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice,textMarketPrice;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View item = convertView;
        // Recycled rows already carry their ViewHolder in the tag and were already scaled.
        if (item != null){
            vh=(ViewHolder)item.getTag();
        }else{
            vh=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            item = inflater.inflate(R.layout.directsupply_goods_item, parent,false);
            vh.imgGoods = (ImageView) item.findViewById(R.id.img_goods);
            vh.textGoodsName = (TextView) item.findViewById(R.id.text_goods_name);
            vh.textPrice = (TextView) item.findViewById(R.id.text_price);
            vh.textMarketPrice = (TextView) item.findViewById(R.id.text_market_price);
            item.setTag(vh);
            AutoUtils.autoSize(item);

        }
        // Any exception while binding is caught, and the row is returned with whatever values were
        // already set.
        try {
            Product detail=mList.get(position);
            String url=detail.getDefaultImage();
            x.image().bind(vh.imgGoods, url, imageOptions);

            vh.textGoodsName.setText(detail.getName());
            vh.textPrice.setText("￥"+detail.getPrice());
            // The market-price view is filled with the commission value, with the same yuan prefix
            // as the price.
            vh.textMarketPrice.setText("￥"+detail.getCommission());

        }catch (Exception e){

        }

        return item;
    }

    /**
     * Fixed order parameters: one unit, spec id "0" and pay type "1"; only the product id varies.
     */
    public void OrderBuyNow(final String Id) {
        try {
            // The dialog is shown before the thread starts and must be closed on every path: the
            // UI callback closes it first, and the catch below closes it when the request throws.
            CustomProgressDialog.showDialog(context, "正在提交");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        params.put("BuyNum","1");
                        params.put("ProductSpecId","0");
                        params.put("PayType","1");

                        final String result = HttpUtils.httpPost("https://api.mall.example/Order/BuyNowIntegral", params);
                        System.out.println(result);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty reply just closes the dialog, with no
                                    // message.
                                    if (result != null && !result.equals("")) {
                                        // The reply is JSON with err, msg and data fields;
                                        // getString throws if err or msg is missing, and the
                                        // surrounding catch prints that error.
                                        JSONObject object = new JSONObject(result);
                                        String err = object.getString("err");
                                        String msg =  object.getString("msg");
                                        if (err.equals("0")) {
                                            // The data string is parsed into OrderCommitInfo and
                                            // passed to the order screen as the "object" extra.
                                            OrderCommitInfo bean = jsonUtil.getObject(object.getString("data"), OrderCommitInfo.class);
                                            Intent intent=new Intent(context, IntegralGoodsOrderCommitActivity.class);
                                            intent.putExtra("object", bean);
                                            context.startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(context, msg);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed request or parameter build still closes the dialog, on the UI
                        // thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            });
            thread.start();
        }catch (Exception e){

        }
    }
}
