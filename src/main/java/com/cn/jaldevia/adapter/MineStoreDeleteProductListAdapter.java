/*
 * Binds a list of store Product items to rows that show a name, price, image, check box and
 * delete, share and shelf buttons, and sends product and address changes to the server. getView
 * reuses row views through ViewHolder tags, writes each row's check state back into its Product,
 * and wires the row buttons to the request methods. Each request method builds a form map from the
 * App user id and verification code, posts it on a new background thread, then moves to the
 * activity's UI thread. There it parses the reply into the shared normal field, passes its message
 * to ToathUtil and calls the refreshView listener if one is set.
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
import com.cn.jaldevia.utils.ShareUtils;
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

/**
 * Description:商家中心商品的适配器
 */

public class MineStoreDeleteProductListAdapter extends AbstractListAdapter<Product> {
    /**
     * Callback that the request methods invoke on the UI thread after a reply parses;
     * AddressDefault invokes it only when err is "0". It stays null unless setListenrefresh is
     * called, and then no refresh happens.
     */
    refreshView Listenrefresh;
    /**
     * Built once in the constructor and shared by all rows, so every image binds as a 120dp
     * square, center-cropped, with a 5dp corner radius.
     */
    ImageOptions imageOptions;

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView Listenrefresh) {
        this.Listenrefresh = Listenrefresh;
    }

    /**
     * Implemented by the owning screen to reload the list after a server change.
     */
    public interface refreshView {
        public void refresh();
    }

    /**
     * Holds the most recent parsed reply; whichever request's UI callback runs last overwrites it,
     * so it is meaningful only inside that callback.
     */
    Normal normal = null;

    /**
     * Kept as an Activity because the replies need runOnUiThread, which is an Activity method, and
     * because the share popup receives it.
     */
    Activity activity;

    public MineStoreDeleteProductListAdapter(Activity context, ArrayList<Product> list) {
        super(context, list);
        this.activity = context;

        // dip2px converts density-independent sizes to pixels for the current screen; for example,
        // 120dp becomes 240px at density 2.0.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // A recycled row already carries the ViewHolder set as its tag below, so findViewById
        // lookups and autoSize run only when a row is first inflated.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_store_product_shelves, parent, false);

            holder.Name = (TextView) view.findViewById(R.id.Name);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.shelves_txt = (TextView) view.findViewById(R.id.shelves_txt);
            holder.shelves_icon = (ImageView) view.findViewById(R.id.shelves_icon);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.ischeck = (CheckBox) view.findViewById(R.id.ischeck);
            holder.layout_delete = (LinearLayout) view.findViewById(R.id.layout_delete);
            holder.layout_xiajia = (LinearLayout) view.findViewById(R.id.layout_xiajia);
            holder.layout_share = (LinearLayout) view.findViewById(R.id.layout_share);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }


        try {
            final Product detail = mList.get(position);

            holder.Name.setText(detail.getName());
            // The price is prefixed with the ￥ sign, so a price of "12.5" displays as ￥12.5.
            holder.price.setText("￥" + detail.getPrice());
            String imgUrl = detail.getDefaultImage();
            x.image().bind(holder.img, imgUrl, imageOptions);
            // The label and icon follow IsShow: "1" gets the 下架 text and the dp_xj icon, and any
            // other value, including null, gets 上架 and dp_sj.
            final String IsShow = detail.getIsShow();
            if ("1".equals(IsShow)) {
                holder.shelves_txt.setText("下架");
                holder.shelves_icon.setImageResource(R.drawable.dp_xj);
            } else {
                holder.shelves_txt.setText("上架");
                holder.shelves_icon.setImageResource(R.drawable.dp_sj);
            }

            // The listener is cleared before setChecked so that restoring a recycled row's state
            // does not fire the previous item's listener and flag the wrong Product.
            holder.ischeck.setOnCheckedChangeListener(null);
            holder.ischeck.setChecked(detail.isIscheck());
            holder.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    detail.setIscheck(b);
                    // The flag is stored in the Product first, so the rebind of every visible row
                    // shows the new state.
                    notifyDataSetChanged();
                }
            });
            holder.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreProductRemove(detail.getId());
                }
            });
            // In this list delete and share are always shown and the shelf toggle is hidden.
            holder.layout_delete.setVisibility(View.VISIBLE);
            holder.layout_share.setVisibility(View.VISIBLE);
            holder.layout_xiajia.setVisibility(View.GONE);
            holder.layout_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the opposite of the value captured at bind time: "1" sends "0", and
                    // anything else sends "1".
                    if ("1".equals(IsShow)) {
                        downGood(detail.getId(), "0");
                    } else {
                        downGood(detail.getId(), "1");
                    }
                }
            });

            holder.layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product name is passed as both the second and the third ShareUtils
                    // argument.
                    ShareUtils shareUtils = new ShareUtils(detail.getDefaultImage(), detail.getName(), detail.getName(), detail.getShareUrl());
                    shareUtils.showPopupWindow(activity, view, "");
                }
            });
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Posts the product Id and the target IsShow value; the reply is handled the same way as a
     * removal.
     */
    public void downGood(final String Id, final String IsShow) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                // The identity fields are read from App when the thread runs, not when the method
                // is called.
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", Id);
                map.put("IsShow", IsShow);

                try {
                    // httpPost is called on this new Thread, so the network request does not block
                    // the UI thread.
                    final String str = HttpUtils.httpPost("https://api.shop.example/User/StoreProduct/Shelves", map);
                    System.out.println(str);
                    // Views and the listener are touched only inside runOnUiThread, because
                    // Android views must be changed on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null or empty body ends the callback with no message and no
                                // refresh.
                                if (str == null || str.equals("")) {
                                    return;
                                }
                                normal = jsonUtil.getObject(str, Normal.class);
                                // Any reply that parses counts here: the message is shown and the
                                // listener refreshed without checking err.
                                if (normal != null) {
                                    ToathUtil.ToathShow(activity, normal.getMsg());
                                    if(Listenrefresh!=null){
                                        Listenrefresh.refresh();
                                    }
                                } else {
                                    ToathUtil.ToathShow(activity, "删除失敗");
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
        th.start();
    }


    /**
     * Called from the row's delete button with the product's Id; it posts only the identity fields
     * and that Id.
     */
    public void StoreProductRemove(final String addressId) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", addressId);

                try {
                    final String str = HttpUtils.httpPost("https://api.shop.example/User/StoreProduct/Remove", map);
                    System.out.println(str);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // As with the shelf call, an empty or null body produces neither a
                                // message nor a refresh.
                                if (str == null || str.equals("")) {
                                    return;
                                }
                                normal = jsonUtil.getObject(str, Normal.class);
                                if (normal != null) {
                                    ToathUtil.ToathShow(activity, normal.getMsg());
                                    if(Listenrefresh!=null){
                                        Listenrefresh.refresh();
                                    }
                                } else {
                                    ToathUtil.ToathShow(activity, "删除失敗");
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
        th.start();
    }


    /**
     * Marks a receiving address as the default. Unlike the two product calls, it stores the
     * address in App and refreshes only when the reply's err equals "0".
     */
    public void AddressDefault(final ShopReceivingAddress detail) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", detail.getId());

                try {
                    final String str = HttpUtils.httpPost("https://api.shop.example/User/Address/Default", map);
                    System.out.println(str);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (str == null || str.equals("")) {
                                    return;
                                }
                                normal = jsonUtil.getObject(str, Normal.class);
                                if (normal != null) {
                                    ToathUtil.ToathShow(activity, normal.getMsg());
                                    // On any other err value the message is still shown, but App
                                    // keeps its previous default address.
                                    if (normal.getErr().equals("0")) {
                                        App.instance.setDefaultaddress(detail);
                                        if(Listenrefresh!=null){
                                            Listenrefresh.refresh();
                                        }
                                    }
                                } else {
                                    ToathUtil.ToathShow(activity, "设置失敗");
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
        th.start();
    }

    /**
     * Caches a row's child views, found once per inflated layout and stored as that row view's
     * tag.
     */
    public static class ViewHolder {
        ImageView img, shelves_icon;
        TextView shelves_txt;
        TextView Name, price;
        CheckBox ischeck;
        LinearLayout layout_delete, layout_share, layout_xiajia;
    }
}
