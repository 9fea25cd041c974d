/*
 * Binds a list of GroupOrder items to rows that show an open group purchase: the buyer's avatar
 * and nickname, an end-time label and a live countdown. The adapter does not act on a row's buy
 * button itself. When a logged-in user taps it, the adapter passes the group order's number to a
 * SureBuyCallback supplied by the owner through setBuyCallback. OrderBuyNow is a separate path. It
 * shows a progress dialog, posts a one-item integral order on a background thread, then returns to
 * the UI thread to close the dialog and either open the order-commit screen with the parsed result
 * or show the server's message. Image options are built once from the screen width and shared by
 * all rows.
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
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GroupOrder;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.countdownview.CountdownView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupMallMoreAdapter extends AbstractListAdapter<GroupOrder> {
    Activity context;
    int screenWidth ,screenHeight;
    ImageOptions imageOptions;
    /**
     * Must be set through setBuyCallback before a logged-in user taps a buy button, because the
     * click handler calls it without a null check.
     */
    SureBuyCallback buyCallback;

    public GroupMallMoreAdapter(Activity ctx, List<GroupOrder> list) {
        super(ctx, list);

        context = ctx;

        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Avatars are decoded and cropped to a square half the screen wide, so a 720 px wide
        // screen gives 360 x 360.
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
        // A recycled row already holds its ViewHolder as its tag, which is set only when a row is
        // inflated below.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_more_goods_item, parent, false);
            holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.buyBn = (Button) view.findViewById(R.id.buyBn);
            holder.group_countdownView=(CountdownView)view.findViewById(R.id.group_countdownView);
            view.setTag(holder);

            //自动调整
            AutoUtils.autoSize(view);
        }
        // Exceptions while binding are swallowed, so a failing item leaves the row showing its
        // earlier content.
        try {
            final GroupOrder goods;
            goods = mList.get(position);

            final String goodsImg = goods.getBuyerAvatar();
            x.image().bind(holder.imgGoods, goodsImg, imageOptions);

            // The interval is in seconds; it is converted to milliseconds for the countdown below.
            int timeaerial=goods.getGroupTimeInterval();

            holder.name.setText(goods.getBuyerNickname());
            // The label shows the end time as text, while the countdown view shows the time
            // remaining.
            holder.time.setText("剩余"+goods.getEndDateTime());

            // This tag is on the countdown view itself and is separate from the row's ViewHolder
            // tag.
            holder.group_countdownView.setTag("test1");
            // Multiplying by 1000L makes the product a long, so large intervals do not overflow
            // int; for example, 3600 seconds starts a 3,600,000 ms countdown. The countdown
            // restarts from the stored interval each time the row is bound.
            holder.group_countdownView.start(timeaerial*1000L);

            // Reassigned on every bind so that a recycled row reports the order at its current
            // position.
            holder.buyBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(App.instance.isUserLogin(context)){
                        // Only the order number leaves the adapter; the owner decides what buying
                        // means.
                        buyCallback.returnStr(goods.getNo());

                    }
                }
            });
        }
        catch (Exception e){}

        return view;
    }

    public static class ViewHolder {
        ImageView imgGoods;
        TextView name,time;
        Button  buyBn;
        CountdownView group_countdownView;
    }

    /**
     * Orders one unit of the given product id with spec 0 and pay type 1, using the user id and
     * verification code held by App.
     */
    public void OrderBuyNow(final String Id) {
        try{
            CustomProgressDialog.showDialog(context,"正在提交");

            // The blocking HTTP post runs off the main thread; the dialog and navigation are
            // handled through runOnUiThread.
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
                                    // A null or empty response just closes the dialog without
                                    // feedback.
                                    if (result != null && !result.equals("")) {
                                        JSONObject o = new JSONObject(result);
                                        String err = o.getString("err");
                                        String msg = o.getString("msg");
                                        // An err value of "0" means success: the data field
                                        // becomes an OrderCommitInfo passed under object; any
                                        // other value shows msg.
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
                        // Failures before the UI post close the progress dialog and show a message.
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

    /**
     * The owner implements this to receive the tapped group order's number.
     */
    public interface SureBuyCallback {
        void returnStr(String str);
    }

    public SureBuyCallback getBuyCallback() {
        return buyCallback;
    }

    public void setBuyCallback(SureBuyCallback buyCallback) {
        this.buyCallback = buyCallback;
    }
}
