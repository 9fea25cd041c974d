/*
 * Shows the shopping-cart products in a list, one row per Product, and lets the user tick a row or
 * change its quantity. getView binds each row from mList and attaches listeners that capture that
 * row's Product. The tick box writes its state into the product and reports it through the
 * refreshCheck callback, while the plus and minus buttons go through EditCart. EditCart posts the
 * new quantity on a background thread. Back on the UI thread, it changes the product and redraws
 * only when the server answers with err "0". The constructor keeps the caller's list itself, so
 * caller and adapter share the same Product objects.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopCarListAdapter extends BaseAdapter {


    /**
     * Replaced by the caller's list in the constructor; rows read it by position and edit its
     * Product objects in place.
     */
    private List<Product> mList = new ArrayList<>();
    /**
     * Optional listener told when a row's tick changes or a quantity edit succeeds; null until
     * setCheck is called.
     */
    refreshCheck check = null;
    public refreshCheck getCheck() {
        return check;
    }

    public void setCheck(refreshCheck check) {
        this.check = check;
    }

    public ShopCarListAdapter(Activity activity, List<Product> mList) {
        this.activity = activity;
        this.mList = mList;
        // Reads the display size in pixels into screenWidth and screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

         // One option set shared by every row: a 120dp square image, cropped, with 5dp rounded
         // corners and a placeholder while loading; dip2px converts the dp values into pixels for
         // this screen's density.
         imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg).build();
    }

    Activity activity = null;
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            // Passing parent with false gives the row the list's layout parameters without
            // attaching it; the ListView attaches it itself.
            view = LayoutInflater.from(activity).inflate(R.layout.item_shopcar, parent, false);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.Name = (TextView) view.findViewById(R.id.Name);
            holder.productNumber = (TextView) view.findViewById(R.id.productNumber);
            holder. Price=(TextView) view.findViewById(R.id.price);
            holder.ischeck = (CheckBox) view.findViewById(R.id.ischeck);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.jian =(ImageView) view.findViewById(R.id.jian);
            holder.jia =(ImageView) view.findViewById(R.id.jia);
            view.setTag(holder);
            // Scaling is applied only on inflation, because recycled rows were already scaled when
            // first created.
            AutoUtils.autoSize(view);
        }
        // Any failure while binding is printed and the row is returned as it stands, possibly
        // still showing its previous position's data.
        try {
            final Product goods = mList.get(position);
            String url = goods.getProductImage();
            x.image().bind(holder.img, url, imageOptions);
            holder.count.setText(""+goods.getProductNumber());
            if(TextUtils.isEmpty(goods.getProductSpec())){
                // With quantity 2 and spec "Red" the label reads "x2   Red"; with no spec it is
                // just "x2".
                holder.productNumber.setText("x"+goods.getProductNumber()+"");
            }else{
                holder.productNumber.setText("x"+goods.getProductNumber()+"   "+goods.getProductSpec());
            }

            holder.Name.setText(goods.getProductName());
            holder.Price.setText("￥"+goods.getProductPrice());
            // The listener is set before setChecked so that the programmatic check below acts on
            // this row's product, not on the product the recycled view showed before.
            holder.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    goods.setIscheck(b);
                    if(check!=null){
                        check.finish(b);
                    }
                    // Redraws all rows so any total or selection shown elsewhere in the list
                    // follows the new flag.
                    notifyDataSetChanged();
                }
            });
            holder.ischeck.setChecked(goods.isIscheck());
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a quantity of 3 this sends 2; the local count changes only after the
                    // server accepts it.
                    int i = goods.getProductNumber();
                    i--;


                    EditCart(goods,goods.getId(),i);
                }
            });

            holder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a quantity of 3 this sends 4, again applied locally only on server
                    // success.
                    int i = goods.getProductNumber();
                    i++;

                    EditCart(goods,goods.getId(),i);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return view;
    }
     /**
      * Sends the new quantity for cart line Id and, on success, stores it in goods and refreshes
      * the list; must be called on the UI thread because it shows a dialog and the worker posts
      * back through activity.
      */
     public void EditCart(final Product goods, final String Id, final int ProductNumber){
        try {
            // The worker closes this dialog on both its success and its exception path.
            CustomProgressDialog.showDialog(activity, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Id",Id);
                        params.put("ProductNumber", ProductNumber+"");

                        // Runs on the worker thread because Android forbids network calls on the
                        // main thread.
                        final String result = HttpUtils.httpPost("https://api.mall.example/User/Cart/Edit", params);
                        System.out.println(result);

                        // View updates and the dialog must be touched on the main thread, so the
                        // reply is handled there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();

                                    // A null or empty reply only closes the dialog; missing "err"
                                    // or "msg" keys throw and are printed.
                                    if (result!=null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        final String err = json.getString("err");
                                        String msg = json.getString("msg");
                                        // Any err other than "0" leaves the product unchanged and
                                        // shows nothing.
                                        if (err.equals("0")) {//成功
                                            goods.setProductNumber(ProductNumber);
                                            notifyDataSetChanged();
                                            check.finish(true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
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
     * Caches a row's child views in the row's tag so rebinding skips the lookups.
     */
    static public class ViewHolder {
        ImageView img;
        TextView Name ,  Price, productNumber;
        CheckBox ischeck;
        TextView count;
        ImageView jia,jian;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the position itself, not the Product; callers needing the product read the list
     * directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * finish receives the new tick state from a row, or true after a successful quantity edit.
     */
    public interface  refreshCheck{
        void finish(boolean b);
    }
}
