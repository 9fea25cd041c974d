/*
 * Opens the released build of a mini program through the WeChat SDK, using the app's WeChat id; it
 * shows a toast instead when WeChat is not installed or the request cannot be sent.
 */
package com.cn.jaldevia.pay.wx;

import android.app.Activity;

import com.cn.jaldevia.application.Constant;
import com.cn.jaldevia.utils.ToathUtil;
import com.tencent.mm.sdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Opens the shop's WeChat mini program through the WeChat app.
 */
public class AppJumpMiniProgramUtil {
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    Activity activity;

    public AppJumpMiniProgramUtil(Activity activity) {
        this.activity = activity;
    }

    public void WXJump() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID_WX);
        if (!api.isWXAppInstalled()) {
            ToathUtil.ToathShow(activity, "未安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // sendReq returning true only means the request was handed to WeChat, not that the mini
        // program opened.
        if (!api.sendReq(req)) {
            ToathUtil.ToathShow(activity, "打开小程序失败");
        }
    }
}
