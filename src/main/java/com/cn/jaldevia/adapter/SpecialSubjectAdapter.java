/*
 * Lists special-subject products, each row showing an image, name and price with a buy button.
 * AbstractListAdapter holds the product list and mContext; this class keeps its own Activity to
 * start screens and post work to the UI thread. When App.instance.isUserLogin returns true, the
 * buy button fetches the product's detail through GoodsDetailUtils and opens
 * MallGoodsDetailActivity with it. OrderBuyNow is a separate path that places a one-item integral
 * order on a background thread. It then opens IntegralGoodsOrderCommitActivity with the returned
 * order data, or shows the server's message on failure.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.IntegralGoodsOrderCommitActivity;
import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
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

public class SpecialSubjectAdapter extends AbstractListAdapter<Product> {

    /**
     * The list goes to the base adapter; the Activity is also kept here because the click and
     * network code need runOnUiThread and startActivity.
     */
    public SpecialSubjectAdapter(Activity context, List<com.cn.jaldevia.bean.Product> list) {
        super(context, list);

        this.context = context;
        // Reads the display size in pixels into screenWidth and screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // FIT_CENTER scales the whole image into its view without cropping.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
    }

    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    Activity context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;
        // A recycled row already holds its ViewHolder in the tag, so lookups and scaling happen
        // only for newly inflated rows.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.special_goods_item, parent, false);
            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);
            holder.buyBn=(Button)view.findViewById(R.id.buyBn);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }

        // Any binding failure is swallowed and the row is returned as it stands.
        try {
            final com.cn.jaldevia.bean.Product goods = mList.get(position);
            String url = goods.getDefaultImage();

            x.image().bind(holder.imgGoods, url, imageOptions);

            holder.textGoodsName.setText(goods.getName());
            holder.textPrice.setText("￥" + goods.getPrice());
            // The listener captures this row's product, so a recycled row always acts on the
            // product it currently shows.
            holder.buyBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                //立即购买
                if (App.instance.isUserLogin(context)) {
                    // Only a successful lookup (isok true) opens the detail screen with the
                    // fetched GoodsDetailMall; a failed one does nothing here.
                    GoodsDetailUtils.getDetail(context, goods.getId(), "", new GoodsDetailUtils.GoodsCallBackListener() {
                        @Override
                        public void finish(boolean isok, GoodsDetailMall goodsDetail) {
                            if (isok) {
                                Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                                intent.putExtra("object", goodsDetail);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });

        }
        catch (Exception ex) {
        }

        return view;
    }



    /**
     * Places an immediate integral order for product Id; call it from the UI thread, since it
     * shows a dialog that the worker later closes through runOnUiThread.
     */
    public void OrderBuyNow(final String Id){
        try {
            CustomProgressDialog.showDialog(context, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // Quantity, spec and pay type are fixed, so each call orders exactly one
                        // unit of the product.
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);//商品id
                        params.put("BuyNum", "1");//购买数量
                        params.put("ProductSpecId", "0");//规格id
                        params.put("PayType", "1");//支付类型


                        // Posted from the worker thread because Android forbids network calls on
                        // the main thread.
                        final String result = HttpUtils.httpPost("https://api.mall.example/Order/BuyNowIntegral", params);
                        System.out.println(result);

                        // Dialog, toast and activity start must happen on the main thread, so the
                        // reply is handled there.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();

                                    // A null or empty reply only closes the dialog; a reply
                                    // lacking "err", "msg" or, on success, "data" throws and is
                                    // printed.
                                    if (result!=null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        final String err = json.getString("err");
                                        final String msg = json.getString("msg");
                                        if (err.equals("0")) {//成功
                                            // The "data" object becomes the OrderCommitInfo handed
                                            // to the order-confirmation screen under the "object"
                                            // key.
                                            OrderCommitInfo orderCommitInfo=jsonUtil.getObject(json.getString("data"), OrderCommitInfo.class);
                                            Intent intent = new Intent(context, IntegralGoodsOrderCommitActivity.class);
                                            intent.putExtra("object", orderCommitInfo);
                                            context.startActivity(intent);

                                        } else {//失败
                                            // Any err other than "0" shows the server's msg text
                                            // to the user.
                                            ToathUtil.ToathShow(context,msg);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A network or parsing failure on the worker is printed and the dialog is
                        // still closed on the UI thread.
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception ex){
        }
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    static public class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName, textPrice, textMarketPrice;
        Button buyBn;
    }
}
