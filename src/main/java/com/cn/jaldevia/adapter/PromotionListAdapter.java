/*
 * Shows flash-sale products in a list, one row each, with image, name, sale price, a
 * struck-through original price, and a buy button whose look and enabled state follow the stock
 * count. Tapping the button fetches the product's detail through GoodsDetailUtils, but only for a
 * logged-in user, and then opens MallGoodsDetailActivity with that detail. OrderBuyNow places a
 * one-unit order: it shows a progress dialog, posts the request on a new thread and goes back to
 * the UI thread to close the dialog. It then opens IntegralGoodsOrderCommitActivity or shows the
 * server's message. Both paths start activities from the stored Activity.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.cn.jaldevia.bean.SecKillProductListInfo;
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

/**
 * 商品列表界面适配器
 */
public class PromotionListAdapter extends AbstractListAdapter<SecKillProductListInfo> {

    /**
     * Kept as an Activity, not just a Context, because the click handler and OrderBuyNow call
     * startActivity and runOnUiThread on it.
     */
    Activity context;
    /**
     * Screen size in pixels, read once in the constructor from the default display.
     */
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public PromotionListAdapter(Activity context, List<SecKillProductListInfo> dataList) {
        super(context, dataList);
        this.context=context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Shows the loading drawable while an image downloads. No target size is set, so the image
        // library's default sizing applies.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so its child views are not
        // looked up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.promotion_goods_item, parent, false);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);
            holder.buyBn=(Button) convertView.findViewById(R.id.buyBn);
            convertView.setTag(holder);
            // Scales the newly inflated layout once. Recycled views were scaled when they were
            // first inflated.
            AutoUtils.autoSize(convertView);
        }
        // Any exception while binding is caught and ignored, and the view is returned with
        // whatever it already showed.
        try {
             // Final so the click listener below can capture this row's item.
             final SecKillProductListInfo goods = mList.get(position);
            String urlString = goods.getProductImage();
            x.image().bind(holder.imgGoods, urlString, imageOptions);
            holder.textGoodsName.setText(goods.getProductName());
            holder.textPrice.setText("￥"+goods.getSalePrice());
            holder.textMarketPrice.setText("￥"+goods.getOrigPrice());
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中间划线
            // Only a stock of exactly 0 greys out and disables the button. Every other value,
            // negatives included, enables it. Both branches set the background, text and enabled
            // state, so a recycled row never keeps another product's state.
            if(goods.getStock()==0){
                holder.buyBn.setBackgroundResource(R.drawable.bord_line_all_grey2);
                holder.buyBn.setText("已售罄");
                holder.buyBn.setEnabled(false);
            }else{
                holder.buyBn.setBackgroundResource(R.drawable.bord_line_all_pink);
                holder.buyBn.setText("立即抢购");
                holder.buyBn.setEnabled(true);
            }
            // A new listener is attached on every bind, so a recycled button always acts on the
            // product now shown in its row.
            holder.buyBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isUserLogin returns false, this handler does nothing more.
                    if (App.instance.isUserLogin(context)) {
                        //立即买
                        String productId = goods.getProductId();
                        String activeId = goods.getPromotionId();
                        // Detail is looked up by product id together with promotion id. The
                        // callback runs once the lookup ends, whether it worked or not.
                        GoodsDetailUtils.getDetail(context, productId, activeId, new GoodsDetailUtils.GoodsCallBackListener() {
                            @Override
                            public void finish(boolean IsOk, GoodsDetailMall goodsDetails) {
                                // A failed lookup is dropped silently, and no screen is opened.
                                if (!IsOk) return;
                                Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                                // The fetched detail object is passed to the detail screen under
                                // the key "object".
                                intent.putExtra("object", goodsDetails);
                                context.startActivity(intent);
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }


    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
        Button buyBn;
    }

    /**
     * 商品下单
     */
    public void OrderBuyNow(final String Id) {
        // The dialog is shown before the thread starts. Every later path closes it: the UI-thread
        // result handler, or the catch block when the request throws.
        try {
            CustomProgressDialog.showDialog(context,"正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fixed order fields: a quantity of 1, spec id "0", pay type "1" and an
                        // empty device key. The user id and verification code come from
                        // App.instance.
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId",App.instance.getUserId_2());
                        map.put("VerifiCode",App.instance.getVerifiCode());
                        map.put("ProductId",Id);
                        map.put("BuyNum","1");
                        map.put("ProductSpecId","0");
                        map.put("PayType","1");
                        String url = "https://api.store.example/Order/BuyNowIntegral";
                        // httpPost blocks until the server answers, which is why this runs on a
                        // separate thread.
                        final String result=HttpUtils.httpPost(url,map);
                        System.out.println(result);
                        // The dialog and any new activity have to be handled on the UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // For a null or empty response the dialog is closed and
                                    // nothing else happens.
                                    if(result!=null && ! result.equals("")) {
                                        JSONObject jsonObjects = new JSONObject(result);
                                        // getString throws if "err" or "msg" is missing. The catch
                                        // below prints the stack trace, and by then the dialog is
                                        // already closed.
                                        String err = jsonObjects.getString("err");
                                        String msg = jsonObjects.getString("msg");
                                        // "0" in "err" means success. Any other value shows "msg"
                                        // as a toast.
                                        if (err.equals("0")) {
                                            String orderData = jsonObjects.getString("data");
                                            // The "data" field is turned into an OrderCommitInfo
                                            // and passed on under the key "object".
                                            OrderCommitInfo mInfo = jsonUtil.getObject(orderData, OrderCommitInfo.class);
                                            Intent intent = new Intent(context, IntegralGoodsOrderCommitActivity.class);
                                            intent.putExtra("object", mInfo);
                                            context.startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(context,msg);
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A network or other failure before the result arrives is printed, and the
                        // dialog is closed on the UI thread.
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
        }catch (Exception e){
        }
    }

}
