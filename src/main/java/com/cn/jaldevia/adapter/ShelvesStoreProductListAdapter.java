/*
 * Binds each Product in the adapter's list to a recycled row that shows its name, price, image, a
 * shelf-state toggle and a selection check box, and sends shelf toggles and removals to the
 * server. A row click calls downGood or StoreProductRemove. Each runs its HTTP post on a new
 * background thread, then moves back to the activity's UI thread with runOnUiThread. There it
 * parses the reply into the shared normal field, shows its message and calls the registered
 * refreshView. None of these calls edits the list itself, so rows change only when the listener
 * reloads data.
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

public class ShelvesStoreProductListAdapter extends AbstractListAdapter<Product> {

    /**
     * Built once in the constructor and reused for every row image: a 120dp square with a 5dp
     * corner radius, center-cropped, with a placeholder drawable shown while the image loads.
     */
    ImageOptions imageOptions;
    /**
     * Holds the last parsed server reply and is overwritten by each finished request; every write
     * happens inside a runOnUiThread block.
     */
    Normal normal = null;
    /**
     * Kept alongside the parent's context because runOnUiThread and the toasts need an Activity.
     */
    Activity activity;
    /**
     * Optional callback; while it is null, requests still show their toast but nothing reloads.
     */
    refreshView Listenrefresh;

    public ShelvesStoreProductListAdapter(Activity activity, ArrayList<Product> list) {
        super(activity, list); // call parent
        this.activity = activity;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.shop_pic_default).build();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    /**
     * Reuses the ViewHolder tagged on a recycled view, or inflates the row and looks up its
     * children once; every bind then replaces all listeners, because a recycled row may still
     * carry the listeners of another product.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder vh = null;
        if (v != null) {
            vh = (ViewHolder) v.getTag();
        } else {
            vh = new ViewHolder();
            // setup using inflater
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // attachToRoot is false so the parent's layout params apply while the AdapterView
            // stays in charge of adding the row.
            v = inflater.inflate(R.layout.item_store_product_shelves, parent, false);

            vh.Name = (TextView) v.findViewById(R.id.Name);
            vh.price = (TextView) v.findViewById(R.id.price);

            vh.shelves_txt = (TextView) v.findViewById(R.id.shelves_txt);
            vh.shelves_icon = (ImageView) v.findViewById(R.id.shelves_icon);

            vh.img = (ImageView) v.findViewById(R.id.img);
            vh.ischeck = (CheckBox) v.findViewById(R.id.ischeck);

            vh.layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);
            vh.layout_xiajia = (LinearLayout) v.findViewById(R.id.layout_xiajia);

            v.setTag(vh);
            // Scaling runs only on freshly inflated rows; recycled rows were already scaled when
            // they were created.
            AutoUtils.autoSize(v);
        }

        // Any exception while binding (for example an out-of-range position) is swallowed and the
        // row is returned as is, possibly still showing the previous item's data.
        try {

            Product detail = mList.get(position);
            vh.Name.setText(detail.getName());
            // For example, a price of 9.9 is shown as "￥9.9".
            vh.price.setText("￥" + detail.getPrice());
            String url = detail.getDefaultImage();
            x.image().bind(vh.img, url, imageOptions);
            String IsShow = detail.getIsShow();
            // "1".equals also handles null: IsShow "1" labels the button "下架" and a click sends
            // "0"; any other value, including null, labels it "上架" and sends "1".
            if ("1".equals(IsShow)) {
                vh.shelves_txt.setText("下架");
                vh.shelves_icon.setImageResource(R.drawable.dp_xj);
            } else {
                vh.shelves_txt.setText("上架");
                vh.shelves_icon.setImageResource(R.drawable.dp_sj);
            }
            // The old listener is removed before setChecked so that restoring this product's state
            // on a recycled row does not fire a listener bound to a different product.
            vh.ischeck.setOnCheckedChangeListener(null);
            vh.ischeck.setChecked(detail.isIscheck());
            vh.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The flag is stored on the product so the check survives recycling;
                    // notifyDataSetChanged then rebinds the visible rows.
                    detail.setIscheck(b);
                    notifyDataSetChanged();
                }
            });

            vh.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreProductRemove(detail.getId());
                }
            });
            vh.layout_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // IsShow was captured at the last bind, so a click sends the opposite of the
                    // state the row currently displays.
                    if ("1".equals(IsShow)) {
                        downGood(detail.getId(), "0");
                    } else {
                        downGood(detail.getId(), "1");
                    }
                }
            });

        } catch (Exception e) {
            // 读取不到数据
        }

        return v;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder {
        TextView Name;
        TextView price;
        ImageView img;
        CheckBox ischeck;
        TextView shelves_txt;
        ImageView shelves_icon;
        LinearLayout layout_delete, layout_xiajia;

    }

    /**
     * Posts the product Id and the wanted IsShow value together with the user id and verification
     * code read from App.instance on the background thread, because the network call blocks.
     */
    public void downGood(final String Id, final String IsShow) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", Id);
                map.put("IsShow", IsShow);
                try {
                    // If the post throws, the stack trace is printed and the user gets no
                    // feedback.
                    final String result = HttpUtils.httpPost("https://api.shop-service.example/User/StoreProduct/Shelves", map);
                    System.out.println(result);
                    // Toasts and the refresh callback touch views, so they must run on the main
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A null or empty reply ends silently, with no toast and no
                                // refresh.
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    // Any parsed reply, whatever its error code, shows its message
                                    // and triggers a refresh; only a reply that fails to parse
                                    // shows the fixed failure text.
                                    if (normal != null) {
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        if (Listenrefresh != null) {
                                            Listenrefresh.refresh();
                                        }
                                    } else {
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
        }).start();
    }

    /**
     * Follows the same flow as downGood against the remove endpoint; the id passed in comes from
     * the row's product, not from an address.
     */
    public void StoreProductRemove(final String addressId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", addressId);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop-service.example/User/StoreProduct/Remove", map);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        if (Listenrefresh != null) {
                                            Listenrefresh.refresh();
                                        }
                                    } else {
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
        }).start();
    }

    /**
     * Unlike the other requests, this one updates the app-wide default address and refreshes only
     * when err is "0"; other codes only show the message, and a null err throws inside the try and
     * is printed.
     */
    public void AddressDefault(final ShopReceivingAddress detail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", detail.getId());
                try {
                    final String result = HttpUtils.httpPost("https://api.shop-service.example/User/Address/Default", map);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(activity, normal.getMsg());
                                        if (normal.getErr().equals("0")) { // 设置默认地址成功
                                            App.instance.setDefaultaddress(detail);
                                            if (Listenrefresh != null) {
                                                Listenrefresh.refresh();
                                            }

                                        }
                                    } else {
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
        }).start();
    }

    /**
     * Called on the UI thread after a request returns a reply that parses; implementers are
     * expected to reload the list.
     */
    public interface refreshView {
        public void refresh();
    }
}
