/*
 * Binds each Product of the list into a management row showing its name, price, image, a shelf
 * toggle chosen by IsShow and a selection checkbox. Checking the box writes the choice back into
 * the Product. The delete and shelf buttons post to the server on a background thread. Each reply
 * is parsed into the shared Normal field on the UI thread, shown as a toast and followed by the
 * optional refresh callback.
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

public class ConvenienceStoreProductListAdapter extends AbstractListAdapter<Product>{
    Activity activity;
    /**
     * Holds only the most recent parsed server reply and is overwritten on the UI thread by each
     * delete or shelf response.
     */
    Normal normal = null;
    /**
     * Built once and shared by all rows: a 120 dp square, 5 dp corner radius, centre crop, and a
     * placeholder shown while loading.
     */
    ImageOptions imageOptions;
    refreshView Listenrefresh;
    public ConvenienceStoreProductListAdapter(Activity activity, ArrayList<Product> list) {
        super(activity, list);
        this.activity = activity;

         imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();
    }


    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    /**
     * The callbacks in this class call only refresh, once a server reply has been parsed into a
     * Normal.
     */
    public interface refreshView{
        public void refresh();
        public void refreshCheck();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_product_manager, parent, false);
            viewHolder.Name = (TextView) convertView.findViewById(R.id.Name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.shelves_txt = (TextView) convertView.findViewById(R.id.shelves_txt);
            viewHolder.shelves_icon = (ImageView) convertView.findViewById(R.id.shelves_icon);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.ischeck = (CheckBox) convertView.findViewById(R.id.ischeck);
            viewHolder.layout_delete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
            viewHolder.layout_xiajia = (LinearLayout) convertView.findViewById(R.id.layout_xiajia);
            viewHolder.layout_share = (LinearLayout) convertView.findViewById(R.id.layout_share);

            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }

        try {
            final Product detail = mList.get(position);

            // IsShow may be null; it is then treated like any value other than "1".
            final String IsShow = detail.getIsShow();

            // "1" means the product is listed, so the toggle offers to take it off the shelf
            // ("下架"); any other value offers to list it ("上架").
            if ("1".equals(IsShow)){
                viewHolder.shelves_txt.setText("下架");
                viewHolder.shelves_icon.setImageResource(R.drawable.dp_xj);
            }else {
                viewHolder.shelves_txt.setText("上架");
                viewHolder.shelves_icon.setImageResource(R.drawable.dp_sj);
            }
            viewHolder.Name.setText(detail.getName());
            viewHolder.price.setText("￥"+detail.getPrice());
            String defaultImage = detail.getDefaultImage();
            x.image().bind(viewHolder.img, defaultImage, imageOptions);
            // a recycled row still carries the previous item's listener
            viewHolder.ischeck.setOnCheckedChangeListener(null);
            viewHolder.ischeck.setChecked(detail.isIscheck());
            // Writing into the Product keeps the check through recycling, and notifyDataSetChanged
            // rebinds the visible rows from the model.
            viewHolder.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    detail.setIscheck(b);
                    notifyDataSetChanged();
                }
            });
            viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreProductRemove(detail.getId(),detail.getStoreId());
                }
            });
            // Sends the opposite of the IsShow value captured at bind time: "1" sends "0", and
            // anything else, null included, sends "1".
            viewHolder.layout_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(IsShow)){
                        downGood(detail.getId(),"0",detail.getStoreId());
                    }else {
                        downGood(detail.getId(),"1",detail.getStoreId());
                    }
                }
            });
            // Always hidden on every row.
            viewHolder.layout_share.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        return convertView;
    }
    /**
     * Runs the shelf request on a new thread because HttpUtils.httpPost blocks, then returns to
     * the UI thread for the toast and refresh. The form carries an empty DeviceKey, the app's user
     * id and verification code, the product Id and the new IsShow value.
     */
    public void downGood(final String Id, final String IsShow, final String storeId){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", Id);
                map.put("IsShow", IsShow);
                try {
                    final String result = HttpUtils.httpPost("https://api.storefront.example/User/CStoreProduct/Shelves",map);
                    System.out.println(result);
                    // Toasts and the listener touch views, so they must run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null or empty reply shows nothing, while a reply that parses
                                // to null shows the failure toast.
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(activity,normal.getMsg());
                                        if (Listenrefresh != null){
                                            Listenrefresh.refresh();
                                        }
                                    } else {
                                        ToathUtil.ToathShow(activity,"删除失敗");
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
     * Uses the same thread, parse and refresh flow as downGood, but sends only the product Id to
     * the Remove endpoint.
     */
    public void StoreProductRemove(final String Id, final String storeId){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", Id);
                try {
                    final String result = HttpUtils.httpPost("https://api.storefront.example/User/CStoreProduct/Remove",map);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(activity,normal.getMsg());
                                        if (Listenrefresh != null){
                                            Listenrefresh.refresh();
                                        }
                                    } else {
                                        ToathUtil.ToathShow(activity,"删除失敗");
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
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        ImageView shelves_icon;
        TextView shelves_txt;
        TextView Name,price;
        CheckBox ischeck;
        LinearLayout layout_delete,layout_xiajia,layout_share;
        ImageView img;

    }
}
