/*
 * Renders store products as rows with an image, name, price, a shelf-state label, a selection
 * checkbox and a delete action, and sends shelf, removal and default-address requests to the
 * server. Each request builds a form map with the user id and verification code from App.instance
 * and posts it on a new background thread. It then moves back to the activity's UI thread to parse
 * the reply into the shared normal field, show its message as a toast and call the registered
 * refreshView. The checkbox writes its state straight into the Product objects in the list, so
 * callers read the selection from those objects, not from the views.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DeleteStoreProductListAdapter extends AbstractListAdapter<Product> {
    /**
     * Kept as an Activity rather than a plain Context so the request threads can call
     * runOnUiThread and show toasts.
     */
    Activity activity;
    /**
     * Holds the most recently parsed reply; every request's UI callback overwrites it, so it only
     * reflects the last response to arrive.
     */
    Normal normal = null;
    /**
     * Optional listener that reloads the list after a reply parses; while it is null, replies
     * never trigger a reload.
     */
    refreshView Listenrefresh;

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    public DeleteStoreProductListAdapter(Activity context, ArrayList<Product> list) {
        super(context, list);
        this.activity=context;
        // Built once and shared by every row: thumbnails are 120x120 dp with 5 dp rounded corners,
        // center-cropped, with a default picture shown while loading.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.shop_pic_default) .build();

    }
    ImageOptions imageOptions;
    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView img;
        TextView Name;
        TextView price;
        TextView shelves_txt;
        ImageView shelves_icon;
        CheckBox ischeck;
        LinearLayout layout_delete;
        LinearLayout layout_xiajia;
        LinearLayout layout_share;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View item = convertView;
        // A non-null convertView was inflated by this method earlier, so its tag already holds a
        // ViewHolder.
        if (item != null){
            vh=(ViewHolder)item.getTag();
        }else{
            vh=new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            item = inflater.inflate(R.layout.item_store_product_shelves, parent,false);
            vh.Name=item.findViewById(R.id.Name);
            vh.price=item.findViewById(R.id.price);
            vh.shelves_txt=item.findViewById(R.id.shelves_txt);
            vh.shelves_icon=item.findViewById(R.id.shelves_icon);
            vh.img=item.findViewById(R.id.img);
            vh.ischeck=item.findViewById(R.id.ischeck);
            vh.layout_delete=item.findViewById(R.id.layout_delete);
            vh.layout_xiajia=item.findViewById(R.id.layout_xiajia);
            vh.layout_share=item.findViewById(R.id.layout_share);
            item.setTag(vh);
            // Scales the new row's dimensions once; recycled rows were already scaled when they
            // were first inflated.
            AutoUtils.autoSize(item);
        }
        try {
            // Any exception while binding is caught, and the row is returned with whatever values
            // were already set.
            final Product detail=mList.get(position);
            vh.Name.setText(detail.getName());
            vh.price.setText("￥"+detail.getPrice());
            String imgStr = detail.getDefaultImage();
            x.image().bind(vh.img, imgStr, imageOptions);
            final String IsShow = detail.getIsShow();
            //0为下架，1为上架
            if ("1".equals(IsShow)) {
                // The label offers the opposite action: a product whose IsShow is "1" gets the
                // take-off-shelf text, and any other value, including null, gets the put-on-shelf
                // text.
                vh.shelves_txt.setText("下架");
                vh.shelves_icon.setImageResource(R.drawable.dp_xj);
            } else {
                vh.shelves_txt.setText("上架");
                vh.shelves_icon.setImageResource(R.drawable.dp_sj);
            }

            //复用时先解除旧监听，避免改动其他商品的选中状态
            vh.ischeck.setOnCheckedChangeListener(null);
            // The checked state comes from the Product, not the view, so scrolling back to a row
            // shows its stored choice.
            vh.ischeck.setChecked(detail.isIscheck());
            vh.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection is stored on the Product itself; notifyDataSetChanged then rebinds
                    // every visible row.
                    detail.setIscheck(isChecked);
                    notifyDataSetChanged();
                }
            });
            vh.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the product on the server by its id; the row stays on screen until
                    // the refresh callback reloads the list.
                    StoreProductRemove(detail.getId());
                }
            });
            // Visibility is set on every bind because recycled rows keep whatever settings they
            // had before.
            vh.layout_delete.setVisibility(View.VISIBLE);
            //隐藏上下架和分享
            vh.layout_share.setVisibility(View.GONE);
            vh.layout_xiajia.setVisibility(View.GONE);
            // Sends the inverse of the current state: IsShow "1" posts "0", and any other value
            // posts "1".
            vh.layout_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(IsShow)) {
                        downGood(detail.getId(), "0");
                    } else {
                        downGood(detail.getId(), "1");
                    }
                }
            });
        }catch (Exception e){

        }
        return item;
    }

    /**
     * Sets a product's shelf state on the server; IsShow is the target value, which getView passes
     * as "0" or "1".
     */
    public void downGood(final String Id,final String IsShow){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", Id);
                params.put("IsShow", IsShow);
                try {
                    // This is a blocking network call, hence the separate thread; if it throws,
                    // the error is printed and no UI callback runs.
                    final String result = HttpUtils.httpPost("https://api.mall.example/User/StoreProduct/Shelves", params);
                    System.out.println(result);
                    // Toasts and the refresh callback touch views, so they must run on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null or empty reply does nothing: no toast and no refresh.
                                if (result != null && !result.equals("")) {
                                    //json
                                    normal= jsonUtil.getObject(result,Normal.class);
                                    if(normal!=null){
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        // The refresh runs whenever the reply parses, whatever its
                                        // error code; the toast carries the server's message about
                                        // the outcome.
                                        if(Listenrefresh!=null){
                                            Listenrefresh.refresh();
                                        }
                                    }else {
                                        ToathUtil.ToathShow(activity, "删除失敗");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }
    /**
     * Follows the same flow as downGood but calls the remove endpoint; getView passes the product
     * id as addressId.
     */
    public void StoreProductRemove(final String addressId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", addressId);
                try {
                    final String result = HttpUtils.httpPost("https://api.mall.example/User/CStoreProduct/Remove", params);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {

                                    //json
                                    normal= jsonUtil.getObject(result,Normal.class);
                                    if(normal!=null){
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        if(Listenrefresh!=null){
                                            Listenrefresh.refresh();
                                        }
                                    }else {
                                        ToathUtil.ToathShow(activity, "删除失敗");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Unlike the other two requests, this one checks the reply's err field, and only when err is
     * "0" does it store the address in App.instance and trigger the refresh.
     */
    public void AddressDefault(final ShopReceivingAddress detail) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", detail.getId());
                try {
                    final String result = HttpUtils.httpPost("https://api.mall.example/User/Address/Default", params);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {

                                    //json
                                    normal=jsonUtil.getObject(result,Normal.class);
                                    if(normal!=null){
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        if(normal.getErr().equals("0")){
                                            // The address is stored only on success, so the
                                            // app-wide default matches what the server accepted.
                                            App.instance.setDefaultaddress(detail);
                                            if(Listenrefresh!=null){
                                                Listenrefresh.refresh();
                                            }
                                        }
                                    }else {
                                        ToathUtil.ToathShow(activity, "设置失敗");
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }


    /**
     * Implemented by the hosting screen to reload its data after a server-side change.
     */
    public interface refreshView {
        void refresh();//回调接口
    }


}
