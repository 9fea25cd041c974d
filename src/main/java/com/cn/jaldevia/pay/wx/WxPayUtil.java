/*
 * Starts a WeChat payment: WXpay checks that WeChat is installed, registers the app id from the
 * server's pay data, copies each field of that data into a PayReq and sends it, with a toast on
 * each failure.
 */
package com.cn.jaldevia.pay.wx;

import android.app.Activity;

import com.cn.jaldevia.application.Constant;
import com.cn.jaldevia.bean.PayData;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.utils.ToathUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands the signed WeChat order of the server (PayInfo.PayData) to the WeChat app; without it
 * the order stays unpaid and the screen says so.
 */
public class WxPayUtil {
    Activity activity;
    PayInfo payInfo;

    public WxPayUtil(Activity activity, PayInfo payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void WXpay() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID_WX);
        if (!api.isWXAppInstalled()) {
            ToathUtil.ToathShow(activity, "未安装微信，无法使用微信支付");
            return;
        }
        PayData data = payInfo.getPayData();
        // The id registered here comes from the pay data, while createWXAPI above used
        // Constant.APP_ID_WX.
        api.registerApp(data.getAppId());
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackAge();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.sign = data.getSign();
        // true only means the request was handed to WeChat; the payment outcome is not known here.
        if (!api.sendReq(req)) {
            ToathUtil.ToathShow(activity, "微信支付调起失败");
        }
    }
}
