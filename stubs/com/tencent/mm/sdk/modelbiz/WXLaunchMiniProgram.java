// Stand-in for WXLaunchMiniProgram (WeChat SDK): a request to open a mini program.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0, MINIPROGRAM_TYPE_TEST = 1, MINIPROGRAM_TYPE_PREVIEW = 2;
        public String userName, path;
        public int miniprogramType;
    }
}
