/*
 * Lists a store's goods with image, name and price, the number of that item in the cart, and minus
 * and plus buttons. The count and the minus button are shown only while the item's cart number is
 * above zero. A tap on minus or plus sends -1 or 1 through EditCart, but only when App.instance
 * reports a logged-in user. EditCart posts to the cart add endpoint on a background thread. On err
 * "0" it calls the rCheck listener, stores the sent value in the item and redraws. On any other
 * err it shows the reply's msg as a toast.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StoreGoodsListAdapter extends AbstractListAdapter<Goodsinfo> {
    Activity activity=null;
    public refreshCheck getrCheck() {
        return rCheck;
    }
    public void setrCheck(refreshCheck rCheck) {
        this.rCheck = rCheck;
    }
    /**
     * EditCart calls finish(true) on this listener after each successful request, so it is set
     * before any cart button is used.
     */
    refreshCheck rCheck=null;
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    public StoreGoodsListAdapter(Activity context, List<Goodsinfo> list) {

        super(context, list);
        this.activity = context;
		/*获取屏幕宽、高*/
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Images are decoded as squares half the screen width wide, so a 1080 px screen gives 540
        // by 540.
        imageOptions = new ImageOptions.Builder().setSize(screenWidth / 2, screenWidth / 2).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();
        } else {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_store_goods, parent, false);
            holder.imgGoods = (ImageView) rowView.findViewById(R.id.img_goods);
            holder.textGoodsName = (TextView) rowView
                    .findViewById(R.id.text_goods_name);
            holder.textPrice = (TextView) rowView.findViewById(R.id.text_price);
            holder.textMarketPrice = (TextView) rowView
                    .findViewById(R.id.text_market_price);
            holder.count=(TextView) rowView.findViewById(R.id.count);
            holder.jian=(ImageView) rowView.findViewById(R.id.jian);
            holder.jia=(ImageView) rowView.findViewById(R.id.jia);
            rowView.setTag(holder);
            AutoUtils.autoSize(rowView);
        }

        try {
            final Goodsinfo goods = mList.get(position);
            String URL = goods.getDefaultImage();
            x.image().bind(holder.imgGoods, URL, imageOptions);
            // Both branches set visibility, because a recycled row may have shown an item with a
            // different cart number.
            if(goods.getCartNumber()>0){

                holder.count.setVisibility(View.VISIBLE);
                holder.jian.setVisibility(View.VISIBLE);
            }else{

                holder.count.setVisibility(View.GONE);
                holder.jian.setVisibility(View.GONE);


            }
            // The count text is set even when hidden, so it is already correct when a later bind
            // makes it visible.
            holder.count.setText(""+goods.getCartNumber());
            holder.textGoodsName.setText(goods.getName());
            holder.textPrice.setText("￥ "+goods.getPrice());
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isUserLogin returns false, no request is sent.
                    if(App.instance.isUserLogin(activity)) {

                        // -1 goes out as the ProductNumber field, so the request carries "-1".
                        EditCart( goods,goods.getId(),-1);
                    }
                }
            });
            holder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(App.instance.isUserLogin(activity)) {

                        // 1 goes out as the ProductNumber field, so the request carries "1".
                        EditCart( goods,goods.getId(),1);
                    }
                }
            });
        } catch (Exception e) {
        }

        return rowView;
    }

    public static class ViewHolder {
        ImageView imgGoods;
        TextView textGoodsName;
        TextView textPrice;
        TextView textMarketPrice;
        TextView count;
        ImageView jian;
        ImageView jia;
    }

    /**
     * Sends the user id and verification code from App.instance, the product Id, the signed
     * ProductNumber and the item's StoreId. The request runs on a new thread, and its reply is
     * handled on the UI thread, where the dialog is closed first.
     */
    public void EditCart(final Goodsinfo goods, final String Id,final int ProductNumber) {
        try {
            CustomProgressDialog.showDialog(activity,"正在提交");

            final Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("ProductId", Id);
                        map.put("ProductNumber", ProductNumber+"");
                        // StoreId is read from the item on the worker thread, at the time the
                        // request is built.
                        map.put("StoreId", goods.getStoreId());
                        String result = HttpUtils.httpPost("https://api.store.example/Life/Cart/Add", map);
                        System.out.println(result);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    CustomProgressDialog.closeDialog();
                                    if(result!=null&&!result.equals("")){
                                        JSONObject jsonObject=new JSONObject(result);
                                        String Err=jsonObject.getString("err");
                                        String Msg=jsonObject.getString("msg");
                                        // On success the listener runs first, then the item stores
                                        // the value sent, -1 or 1, as its product number, then the
                                        // list redraws.
                                        if (Err.equals("0")) {
                                            rCheck.finish(true);


                                            goods.setProductNumber(ProductNumber);
                                            notifyDataSetChanged();

                                        }else{
                                            // A non-zero err shows the server's msg as a toast and
                                            // leaves the item unchanged.
                                            ToathUtil.ToathShow(activity,Msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        // If the request or its setup throws, only the dialog is closed, on the UI
                        // thread.
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }

                }
            });
            thread.start();
        } catch (Exception e) {

        }


    }

    /**
     * Called with true after each successful cart request.
     */
    public interface refreshCheck{
        void finish(boolean ischeck);
    }
}
