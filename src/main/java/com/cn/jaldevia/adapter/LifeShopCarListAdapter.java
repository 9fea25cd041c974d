/*
 * Lists the cart items for one store and lets each row change its item's quantity on the server.
 * getView binds a ShopCarInfo to a recycled row. It wires the minus and plus icons to EditCart
 * with a delta of -1 or 1. EditCart shows a progress dialog and posts the change on a new thread.
 * Back on the UI thread it closes the dialog, and when the response's err field is "0" it calls
 * the refreshCheck listener with true and redraws the list. The StoreId passed to the constructor
 * goes into every request.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LifeShopCarListAdapter extends AbstractListAdapter<ShopCarInfo> {
    /**
     * Receives the new checked state from a row's checkbox, and receives true after the server
     * confirms a quantity change.
     */
    refreshCheck check = null;
    /**
     * Kept in addition to the base adapter's context, because EditCart needs an Activity for the
     * progress dialog and for runOnUiThread.
     */
    Activity activity =null;
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public refreshCheck getCheck() {
        return check;
    }
    public void setCheck(refreshCheck check) {
        this.check = check;
    }
    public interface refreshCheck{
        void finish(boolean ischeck);
    }
    String StoreId;
    /**
     * Reads the screen size from the activity's default display. Builds one ImageOptions that
     * every row shares, so binding a row never rebuilds it. Images are decoded at 120dp square,
     * for example 240 px on a 2.0-density screen, then cropped and given 5dp rounded corners.
     */
    public LifeShopCarListAdapter(Activity context, List<ShopCarInfo> listAd,String StoreId) {
        super(context, listAd);
        activity = context;
        this.StoreId = StoreId;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 图片加载参数
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                // 加载中的图片
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the child lookups and
        // AutoUtils sizing run once per inflated view, not once per bind.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcar, parent, false);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.Name = (TextView) view.findViewById(R.id.Name);
            viewHolder.productNumber = (TextView)view.findViewById(R.id.productNumber);
            viewHolder.Price = (TextView)view.findViewById(R.id.price);
            viewHolder.ischeck = (CheckBox)view.findViewById(R.id.ischeck);
            viewHolder.count = (TextView)view.findViewById(R.id.count);
            viewHolder.jian = (ImageView)view.findViewById(R.id.jian);
            viewHolder.jia = (ImageView)view.findViewById(R.id.jia);
            view.setTag(viewHolder);
            // AutoLayout布局控件大小
            AutoUtils.autoSize(view);

        }
        try {
            // If binding throws, for example for a position outside mList, the stack trace is
            // printed and the row is returned showing whatever it held before.
            final ShopCarInfo goods = mList.get(position);

            final String url = goods.getProductImage();
            x.image().bind(viewHolder.img, url,imageOptions);

            // Concatenating with an empty string turns the count into text whatever its type; an
            // int passed straight to setText would be read as a string resource id.
            viewHolder.count.setText(""+(goods.getProductNumber()));
            viewHolder.productNumber.setVisibility(View.INVISIBLE);//隐藏
            viewHolder.Name.setText(goods.getProductName());
            viewHolder.Price.setText("￥"+(goods.getProductPrice()));
            // The previous row's listener is cleared before the checked state is set, so the
            // setChecked call on a recycled view does not fire it against the old goods item.
            viewHolder.ischeck.setOnCheckedChangeListener(null);
            viewHolder.ischeck.setChecked(goods.isIscheck());
            // The checkbox is hidden from the user but still holds the item's checked state and
            // its listener.
            viewHolder.ischeck.setVisibility(View.GONE);
            viewHolder.ischeck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The state is stored on the item itself, so the next bind of this position
                    // restores it.
                    goods.setIscheck(isChecked);
                    if(check!=null){
                        check.finish(isChecked) ;
                    }
                    notifyDataSetChanged();
                }
            });
            viewHolder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jian sends a delta of -1 and jia below sends +1. Both listeners are replaced
                    // on every bind, so they always target the goods item of the current row.
                    EditCart(goods,goods.getProductId(),-1);
                }
            });
            viewHolder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditCart(goods,goods.getProductId(),1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    public static class ViewHolder{
        ImageView img;
        TextView Name,productNumber,Price,count;
        ImageView jian,jia;
        CheckBox ischeck;
    }

    /**
     * 修改购物车中商品数量
     */
    public void EditCart(final ShopCarInfo Cartinfo, final String productId,final int ProductNumber) {
        try{
            CustomProgressDialog.showDialog(activity, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String url = "https://api.shop.example/Life/Cart/Add";//接口地址
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId",productId);
                        params.put("ProductNumber",ProductNumber+"");
                        params.put("StoreId",StoreId);
                        // Runs on the worker thread because Android does not allow network calls
                        // on the UI thread.
                        final String result = HttpUtils.httpPost(url, params);
                        System.out.println(result);
                        // Views and the dialog may only be touched on the UI thread, so the result
                        // is handled there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty result only closes the dialog. A body
                                    // without err makes getString throw, and the catch below
                                    // handles that.
                                    if (result != null && result.equals("") == false) {
                                        JSONObject job = new JSONObject(result);
                                        String State = job.getString("err");
                                        job.getString("msg");
                                        // Android's JSONObject.getString coerces values, so a
                                        // numeric 0 for err also reads as "0" and counts as
                                        // success.
                                        if (State.equals("0")) {
                                            //刷新数据
                                            check.finish(true);
                                            notifyDataSetChanged();
                                        }
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                        // When the request or parsing before the UI post fails, the dialog is
                        // still closed so it does not stay on screen.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){}
    }
}
