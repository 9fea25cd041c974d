/*
 * Sends form POST requests through xUtils after a connectivity check by isNetworkAvailable. A
 * device type, a seconds timestamp and a signature are added to the caller's parameters before
 * sending. Both httpPost overloads delegate to post, one without files. post blocks until the
 * server answers and returns the raw body, or null when offline or when the request throws; a
 * non-empty body can also trigger a UI-thread check of its JSON err field.
 */
package com.cn.jaldevia.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cn.jaldevia.LoginActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.utils.ToathUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

    public HttpUtils() {
    }

    public static String httpPost(String url, Map<String, String> params) {
        return post(url, params, null);
    }

    public static String httpPost(String url, Map<String, String> params, Map<String, File> file) {
        return post(url, params, file);
    }

    public static String post(String url, Map<String, String> params, Map<String, File> file) {
        // When offline, post returns null at once, so nothing is signed or sent; the toast goes
        // through runOnUiThread because post may be running on a worker thread.
        if (!isNetworkAvailable(App.instance.getCurrentactivity())) {
            App.instance.getCurrentactivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToathUtil.ToathShow(App.instance.getCurrentactivity(), "当前网络不可用，请检查网络");
                }
            });
            return null;
        }
        params.put("DeviceType", "2");
        // Keeps the first ten digits of the millisecond clock, which is whole seconds for current
        // times: 1700000000123 becomes "1700000000".
        params.put("TimeStamp", String.valueOf(Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(0, 10))));
        // Sign is computed after DeviceType and TimeStamp are in the map, so both are covered by
        // it; these writes go into the caller's own map, which therefore gains all three keys.
        params.put("Sign", ParamsUtils.getSign(params));
        RequestParams request = new RequestParams(url);
        request.setConnectTimeout(1000 * 30);
        if (params != null) {
            for (String key : params.keySet()) {
                request.addBodyParameter(key, params.get(key));
                System.out.println("key=" + key);
            }
        }
        if (file != null) {
            request.setMultipart(true);
            for (String key : file.keySet()) {
                // Each file is sent as image/jpeg, with its map key used as both the field name
                // and the file name.
                request.addBodyParameter(key, file.get(key), "image/jpeg", key);
            }
        }
        String response = null;
        try {
            // Any Throwable from this blocking call leaves response null, and that null is what
            // the caller receives.
            response = x.http().postSync(request, String.class);
        } catch (Throwable e) {

        }
        final String result = response;

        // err "-1" from the server sends the user back to the login screen
        if (!TextUtils.isEmpty(result))
            if (App.instance.getCurrentactivity() != null)
                App.instance.getCurrentactivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (new JSONObject(result).getString("err").equals("-1")) {
                                App.instance.getCurrentactivity().startActivity(new Intent(App.instance.getCurrentactivity(), LoginActivity.class));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info2 = cm.getActiveNetworkInfo();
            // True only when an active network exists, reports connected and is in state
            // CONNECTED; a missing ConnectivityManager also gives false.
            if (info2 != null && info2.isConnected()) {
                if (info2.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

}
