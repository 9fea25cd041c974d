/*
 * Shows presale products in a list, each row with an image loaded through xUtils, the product
 * name, the price and a buy button. The button opens the presale detail screen for the product id,
 * but only when the App instance reports a logged-in user. OrderBuyNow is a separate path: it
 * posts a one-unit buy-now request on a background thread. Back on the UI thread, it either opens
 * the integral order commit screen with the returned order data or shows the server's message.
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
import com.cn.jaldevia.PreSaleGoodsDetailActivity;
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

public class PresaleSpecialSubjectAdapter extends AbstractListAdapter<Product> {
    Activity context;
    int screenWidth, screenHeight;
    ImageOptions imageOptions;

    /**
     * Reads the screen metrics and builds the FIT_CENTER image options once, so every row reuses
     * them.
     */
    public PresaleSpecialSubjectAdapter(Activity context, List<Product> list) {
        super(context, list);
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled row reuses the holder kept as its tag; only a new inflation looks up views
        // and applies AutoUtils scaling.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.presalespecial_goods_item, parent, false);

            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            holder.textMarketPrice=(TextView)view.findViewById(R.id.text_market_price);

            holder.buyBn=(Button)view.findViewById(R.id.buyBn);

            view.setTag(holder);
            AutoUtils.autoSize(view);

        }
        // Any exception during binding is ignored and the row is returned as it stands.
        try {
            final  Product goods = mList.get(position);
            String pic = goods.getDefaultImage();
            // Binding again on a recycled row points the ImageView at the new product's image URL.
            x.image().bind(holder.imgGoods, pic, imageOptions);

            holder.textGoodsName.setText(goods.getName());

            holder.textPrice.setText("￥" + goods.getPrice());


            holder.buyBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When isUserLogin returns false nothing happens here; any other response is
                    // left to isUserLogin.
                    if(App.instance.isUserLogin(context)) {
                        //判断是否登录，去详情
                        Intent intent = new Intent(context, PreSaleGoodsDetailActivity.class);
                        intent.putExtra("Id", goods.getId());
                        context.startActivity(intent);
                   }
                }
            });




        } catch (Exception e) {

        }
        return view;
    }





    /**
     * Sends the user id and verification code held by the App instance. The progress dialog is
     * shown before the worker thread starts, and is closed on the UI thread on both the success
     * path and the exception path.
     */
    public void OrderBuyNow(final String Id) {
        try {
            //获取的时候显示进度条
            CustomProgressDialog.showDialog(context, "正在提交");
            //创建子线程
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        //添加参数
                        Map<String, String> mapObject = new HashMap<>();
                        mapObject.put("DeviceKey", "");
                        mapObject.put("UserId", App.instance.getUserId_2());
                        mapObject.put("VerifiCode", App.instance.getVerifiCode());

                        mapObject.put("ProductId", Id);
                        // Every request buys one unit, with fixed values for spec and pay type.
                        mapObject.put("BuyNum", "1");
                        mapObject.put("ProductSpecId", "0");
                        mapObject.put("PayType", "1");

                        //发出请求获取结果
                        final String resultString = HttpUtils.httpPost("https://api.store.example/Order/BuyNowIntegral", mapObject);
                        System.out.println(resultString);
                        //在ui线程,更新界面
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    //判断非空
                                    if ((resultString != null) && (!resultString.equals(""))) {
                                        JSONObject obj = new JSONObject(resultString);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        // An err of "0" is treated as success: data is parsed into
                                        // OrderCommitInfo and passed on as "object". Any other
                                        // value shows msg.
                                        if (err.equals("0")) {
                                            //跳转支付页面
                                            OrderCommitInfo object = jsonUtil.getObject(obj.getString("data"), OrderCommitInfo.class);

                                            Intent intent = new Intent(context, IntegralGoodsOrderCommitActivity.class);
                                            intent.putExtra("object", object);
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
                        // An exception on the worker thread, including a failed request, still
                        // closes the dialog, switching to the UI thread to do so.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }


                }
            });
            //启动现成
            thread.start();
        } catch (Exception e) {

        }

    }

    /**
     * Views looked up once per inflated row and kept as its tag.
     */
    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        Button buyBn;
        TextView textMarketPrice;
    }
}
