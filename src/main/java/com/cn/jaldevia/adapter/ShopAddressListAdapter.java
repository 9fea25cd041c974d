/*
 * Binds each ShopReceivingAddress to a recycled row that shows the consignee, ID card, phone, and
 * region plus address, with controls to make it the default, delete it or edit it. Default and
 * delete post to the server on a background thread. On the UI thread the reply is parsed into
 * normal, its message is shown and the refreshView listener is called. Edit instead starts
 * ShopAddAddressActivity for a result, passing the address, so the host activity's
 * onActivityResult handles the return. The adapter never changes its own list, so reloading
 * depends on the listener.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.ShopAddAddressActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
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

public class ShopAddressListAdapter extends AbstractListAdapter<ShopReceivingAddress> {

    ImageOptions imageOptions;
    /**
     * Holds the last parsed reply; it is written only inside runOnUiThread blocks.
     */
    Normal normal = null;
    /**
     * Needed for runOnUiThread, the toasts and startActivityForResult, none of which a plain
     * context provides.
     */
    Activity activity;
    /**
     * Optional; while it is null, replies are shown but the list does not reload.
     */
    refreshView Listenrefresh;

    public ShopAddressListAdapter(Activity activity, ArrayList<ShopReceivingAddress> list) {
        super(activity, list); // call parent
        this.activity = activity;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true).setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.shop_pic_default).build();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    /**
     * Recycles rows through the tagged ViewHolder; the three click listeners are replaced on every
     * bind so a recycled row acts on its current address, not an earlier one.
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
            v = inflater.inflate(R.layout.item_shop_address, parent, false);

            vh.textLinkman = (TextView) v.findViewById(R.id.text_linkman);
            vh.textTel = (TextView) v.findViewById(R.id.text_tel);
            vh.text_id= (TextView) v.findViewById(R.id.text_id);

            vh.textAddress = (TextView) v.findViewById(R.id.text_address);

            vh.layoutIsDefault = (LinearLayout) v.findViewById(R.id.layout_is_default);

            vh.ischeck = (ImageView) v.findViewById(R.id.ischeck);

            vh.textIsDefault = (TextView) v.findViewById(R.id.text_is_default);

            vh.layoutDelete = (LinearLayout) v.findViewById(R.id.layout_delete);

            vh.layoutEdit = (LinearLayout) v.findViewById(R.id.layout_edit);

            vh.layout_address_info = (RelativeLayout) v.findViewById(R.id.layout_address_info);

            v.setTag(vh);
            AutoUtils.autoSize(v);
        }

        // Any failure while binding is swallowed, leaving the row as it was.
        try {

            final ShopReceivingAddress detail = mList.get(position);
            vh.textLinkman.setText(detail.getConsignee());
            vh.text_id.setText(detail.getIDCard());
            vh.textTel.setText(detail.getMobile());
            // The two strings are joined with no separator: region "A" and address "B" show as
            // "AB".
            vh.textAddress.setText(detail.getRegion() + detail.getAddress());
            // Only the label text and the check icon depend on the default flag; the info
            // background is the same in both branches.
            if (detail.isIsDefault()) {
                vh.textIsDefault.setText("默认地址");
                vh.ischeck.setBackgroundResource(R.drawable.icon_selected7);
                vh.layout_address_info.setBackgroundResource(R.drawable.member_lenth_bg);
            } else {
                vh.textIsDefault.setText("设为默认地址");
                vh.ischeck.setBackgroundResource(R.drawable.icon_unselected);
                vh.layout_address_info.setBackgroundResource(R.drawable.member_lenth_bg);
            }
            vh.layoutIsDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // detail is final, so each listener holds the address bound at this bind.
                    AddressDefault(detail);
                }
            });

            vh.layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressRemove(detail.getId());
                }
            });

            vh.layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ShopAddAddressActivity.class);
                    // putExtra only compiles here if ShopReceivingAddress is Serializable or
                    // Parcelable; the receiving activity reads it under the key "object".
                    intent.putExtra("object", detail);
                    // Request code 1 comes back to this activity's onActivityResult, which must
                    // handle the reload after an edit.
                    activity.startActivityForResult(intent, 1);
                }
            });


        } catch (Exception e) {
            // 读取不到数据
        }

        return v;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        TextView textLinkman;
        TextView text_id;
        TextView textTel;
        TextView textAddress;
        LinearLayout layoutIsDefault;
        ImageView ischeck;
        TextView textIsDefault;
        LinearLayout layoutDelete;
        LinearLayout layoutEdit;
        RelativeLayout layout_address_info;
    }

    /**
     * Posts the address Id with the user id and verification code on a new thread; a thrown
     * exception is only printed.
     */
    public void AddressRemove(final String addressId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", addressId);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop-service.example/User/Address/Remove", map);
                    System.out.println(result);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A null or empty reply ends silently; a reply that parses always
                                // shows its message and refreshes, whatever its error code.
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
     * Only an err of "0" stores this address as the app-wide default and refreshes; other codes
     * only show the message, and a null err throws inside the try and is printed.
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
     * Invoked on the UI thread after a server reply parses, so implementers can update views
     * directly.
     */
    public interface refreshView {
        public void refresh();
    }
}
