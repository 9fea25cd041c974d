// Stand-in for com.baidu.mapapi.http.HttpClient (Baidu map SDK): result callback, error kinds, the auth token (system
// property "baidu.auth.token", null when unset) and the phone info query part.
package com.baidu.mapapi.http;

import android.os.Build;

import com.baidu.platform.comjni.util.AppMD5;

public class HttpClient {
    public enum HttpStateError { NO_ERROR, NETWORK_ERROR, SERVER_ERROR, INNER_ERROR }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        return System.getProperty("baidu.auth.token");
    }

    public static String getPhoneInfo() {
        return "&os=android" + Build.VERSION.SDK_INT + "&mb=" + AppMD5.encodeUrlParamsValue(Build.MODEL);
    }
}
