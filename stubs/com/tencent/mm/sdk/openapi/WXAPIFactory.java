// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK): the WeChat app is never installed here, so
// nothing can be sent (pay, share, mini program).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Reports success without registering appId with WeChat, unlike the SDK.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
