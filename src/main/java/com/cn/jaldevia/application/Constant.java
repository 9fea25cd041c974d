/*
 * Holds app-wide constants: the API base URL and a share image URL built from it, a photo cache
 * folder on external storage, user-facing network messages, a page size, intent action strings and
 * SDK app ids.
 */
package com.cn.jaldevia.application;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * Not final, so it can change at runtime. Share_Content is built from it once, when the class
     * loads, and does not follow later changes.
     */
    public static String appname = "Swan生活";
    public static final String URL = "https://api.shop.example";
    /**
     * Computed once at class load from the external storage root. It ends with a slash and points
     * to a hidden .images folder under swan.
     */
    public static final String SDCARD_PHOTO_TEMP_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "swan" + "/" + ".images/";
    public static final String NOT_NETWORK_DESC = "无网络连接";
    public static final String NERWORK_OVERTIME_DESC = "请求数据超时，请重新再试";

    /**
     * 分页--每页20条
     */
    public static final String PAGE_SIZE = "20";

    public static String COMPANYPHONE = "400-000-0000";

    /**
     * DeviceKey
     */
    public static final String DeviceKey = "";


    /**
     * 第三方分享用到的IMGurl
     */
    public static final String ShareIMGurl = URL + "/Content/Images/logo/72_72.png";
    public static final String Share_Content = "“" + appname + "”一个您值得拥有的APP。";


    //返回时需要到home时
    public static final String BackHomeaction = "android.intent.action.backhome";

    public static final String ArtRefresh = "android.intent.action.ArtRefresh";

    public static final String BackCloseHomeAction = "android.intent.action.BackCloseHomeAction";

    public static final String BackShowHomeAction = "android.intent.action.BackShowHomeAction";
    //去swan商城
    public static final String GoToSwanMall = "android.intent.action.GoToSwanMall";

    public static final String Sendaction = "android.intent.action.Sendaction";

    /**
     * Passed to WeChat's registerApp in App.onCreate.
     */
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

}
