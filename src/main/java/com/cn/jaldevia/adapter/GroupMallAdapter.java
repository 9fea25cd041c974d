/*
 * Binds a list of Product items to group-goods rows and can also place a one-item integral order
 * for a product. The constructor builds one set of image options from the screen width, and every
 * row reuses it. getView recycles rows through ViewHolder tags. Each row shows the product image,
 * name, price and a struck-through single-buy price. Its button opens the group-goods detail
 * screen, but only for a logged-in user. OrderBuyNow shows a progress dialog, posts the order on a
 * background thread, then returns to the UI thread to close the dialog and either open the
 * order-commit screen or show the server's message.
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

import com.cn.jaldevia.GroupMallGoodsDetailActivity;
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

public class GroupMallAdapter extends AbstractListAdapter<Product> {
    /**
     * Kept as an Activity rather than a plain Context because the adapter needs getWindowManager,
     * startActivity and runOnUiThread.
     */
    Activity context;
    /**
     * Filled from the default display in pixels; only the width feeds the image size.
     */
    int screenWidth ,screenHeight;
    ImageOptions imageOptions;

    public GroupMallAdapter(Activity ctx, List<Product> list) {
        super(ctx, list);

        context = ctx;

        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Images are decoded and center-cropped to a square half the screen wide, so a 1080 px
        // wide screen gives 540 x 540.
        imageOptions = new ImageOptions.Builder()
                .setSize(screenWidth/2, screenWidth/2)
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, which is set when the row is
        // first inflated, so the cast relies on every row coming from the branch below.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_goods_item, parent, false);
            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) view.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);
            holder.buyBn = (Button) view.findViewById(R.id.buyBn);

            view.setTag(holder);

            //自动调整
            AutoUtils.autoSize(view);
        }
        // Any exception while binding the item is swallowed, and the row is still returned with
        // whatever content it already held.
        try {
            final Product goods;
            goods = mList.get(position);

            final String goodsImg = goods.getDefaultImage();
            x.image().bind(holder.imgGoods, goodsImg, imageOptions);
            holder.textGoodsName.setText(goods.getName());
            holder.textPrice.setText("￥ " + goods.getPrice());
            holder.textMarketPrice.setText("单买价:￥" + goods.getPriceMarket());
            // 给单买价加删除线
            holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The listener is replaced on every bind, so a recycled row always acts on the product
            // at its current position.
            holder.buyBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the user is not logged in, nothing further happens here.
                    if(App.instance.isUserLogin(context)){
                        Intent intent = new Intent(context, GroupMallGoodsDetailActivity.class);
                        // The detail screen receives the product id under Id and the product's
                        // spell-group number under groupname.
                        intent.putExtra("Id", goods.getId());
                        intent.putExtra("groupname", goods.getSpellGroupNum());
                        context.startActivity(intent);
                    }
                }
            });
        }
        catch (Exception e){}

        return view;
    }

    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
        Button  buyBn;
    }

    /**
     * Orders one unit of the given product with spec 0 and pay type 1, using the user id and
     * verification code held by App.
     */
    public void OrderBuyNow(final String Id) {
        try{
            CustomProgressDialog.showDialog(context,"正在提交");

            // The HTTP post blocks, so it runs on a new thread, and all UI work is posted back to
            // the activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("ProductId", Id);
                        map.put("BuyNum", "1");
                        map.put("ProductSpecId", "0");
                        map.put("PayType", "1");

                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowIntegral", map);

                        System.out.println(result);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
try {
    CustomProgressDialog.closeDialog();
    // A null or empty response only closes the dialog, with no message and no navigation.
    if (result != null && !result.equals("")) {
        JSONObject o = new JSONObject(result);
        String err = o.getString("err");
        String msg = o.getString("msg");
        // An err of "0" means success: the data field is parsed into an OrderCommitInfo and passed
        // to the commit screen under object; otherwise the server's msg is shown.
        if (err.equals("0")) {

            OrderCommitInfo commit = jsonUtil.getObject(o.getString("data"), OrderCommitInfo.class);
            Intent intent = new Intent(context, IntegralGoodsOrderCommitActivity.class);
            intent.putExtra("object", commit);
            context.startActivity(intent);
        } else {
            ToathUtil.ToathShow(context, msg);
        }
    }
}
catch (Exception e){
    e.printStackTrace();
}
                            }
                        });
                    }
                    catch (Exception e) {
                        // Network or request-building failures are logged, and the dialog is
                        // closed on the UI thread with a message.
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(context, "提交失败");
                            }
                        });
                    }

                }

            }).start();

        }catch (Exception e){

        }
    }
}
