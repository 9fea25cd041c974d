/*
 * Shows a bottom popup with two share targets and sends the url, title and text given to the
 * constructor to WeChat as a web page. Position 0 shares to a chat, and any other position shares
 * to the timeline. shareToWX first loads the image as a thumbnail and builds the request only in
 * onFinished.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cn.jaldevia.adapter.ShareHotCustomAdapter;
import com.cn.jaldevia.application.Constant;
import com.cn.jaldevia.bean.AppInfo;
import com.szhighmall.app.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The share popup of a product, store, article or invitation: shares the page url with its
 * title, text and image to WeChat friends or moments.
 */
public class ShareUtils {
    String image;
    String title;
    String text;
    String url;

    public ShareUtils(String image, String title, String text, String url) {
        this.image = image;
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public void showPopupWindow(final Activity activity, View parent, String tag) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_popup, null);
        // The last argument makes the popup focusable; with the background and outside touch set
        // below, a tap outside dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // This order gives the positions their meaning in the click handler: index 0 is the chat
        // entry and index 1 is moments.
        List<AppInfo> apps = new ArrayList<AppInfo>();
        apps.add(new AppInfo(activity.getResources().getDrawable(android.R.drawable.sym_action_chat), "微信好友"));
        apps.add(new AppInfo(activity.getResources().getDrawable(android.R.drawable.ic_menu_share), "朋友圈"));
        GridView grid = (GridView) view.findViewById(R.id.share_grid);
        grid.setAdapter(new ShareHotCustomAdapter(activity, apps));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
                // Dismissed before sharing, so the popup is gone when WeChat opens.
                popupWindow.dismiss();
                shareToWX(activity, position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void shareToWX(final Activity activity, final int scene) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID_WX);
        // Without WeChat installed it stops here with a toast, before any image load.
        if (!api.isWXAppInstalled()) {
            ToathUtil.ToathShow(activity, "您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        // The thumb is the shared image scaled down; the page is shared without it if it fails.
        x.image().loadDrawable(image, new ImageOptions.Builder().setSize(120, 120).build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // Only a BitmapDrawable result becomes the thumb; any other drawable leaves msg
                // without one.
                if (result instanceof BitmapDrawable) {
                    msg.setThumbImage(((BitmapDrawable) result).getBitmap());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                // A false return shows a failure toast; a true return gives no feedback here.
                if (!api.sendReq(req)) {
                    ToathUtil.ToathShow(activity, "分享失败");
                }
            }
        });
    }
}
