package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes one cloud request at a time to a single listener. The request kind lives in field b, so a
 * new request started before the previous reply arrives changes how that reply is parsed.
 */
public class a implements ICloudCenter {

   private CloudListener c;
   // 10001: cloud search, 10002: detail search, 10003: reverse geocoding
   private int b;
   /**
    * Guards every read and write of the listener c. Callbacks run while holding it, so a listener
    * that calls back into a(CloudListener) re-enters this same lock, which ReentrantLock allows.
    */
   protected final Lock a = new ReentrantLock();

   String h;
   /**
    * When true, e() appends the auth token. Only reverse geocoding (c) sets it; the search calls
    * clear it first.
    */
   private boolean d;
   /**
    * When true, e() signs the final query. The constructor sets it and nothing here clears it.
    */
   private boolean e;
   private AsyncHttpClient f;
   Handler g;

   public a() {
      d = true;
      e = true;
      f = new AsyncHttpClient();
      g = new Handler(Looper.getMainLooper());
   }

   // Reports an empty result with the given status to the listener
   void a(int status){
      CloudSearchResult result;
      DetailSearchResult detailSearchResult;
      CloudRgcResult cloudRgcResult;
      // An unknown b value, including 0 before any request, falls through the switch without
      // calling the listener.
      switch(b){
         case 10001:
            result = new CloudSearchResult();
            // Each case unlocks in finally even when the listener throws, so the lock is never
            // left held.
            a.lock();
            try {
               c.onGetSearchResult(result, status);
               break;
            }
            finally {
               a.unlock();
            }
         case 10002:
            detailSearchResult = new DetailSearchResult();
            a.lock();
            try {
               c.onGetDetailSearchResult(detailSearchResult, status);
               break;
            }
            finally {
               a.unlock();
            }
         case 10003:
            cloudRgcResult = new CloudRgcResult();
            a.lock();
            try {
               c.onGetCloudRgcResult(cloudRgcResult, status);
               break;
            }
            finally {
               a.unlock();
            }
      }
   }

   /**
    * True only on the main thread; b uses this to decide whether it must post the parse to the
    * main Handler.
    */
   final boolean a() {
      return Looper.myLooper() == Looper.getMainLooper();
   }

   /**
    * A null URL means e() rejected the request. It returns false with no HTTP call, so the caller
    * sees failure at once.
    */
   private boolean d(String url) {
      if(url == null)
         return false;
      else {
         f.get(url, new b(this));
         return true;
      }
   }

   // Appends the optional token, phone info and optional signature to the request URL
   private String e(String baseUrl) {
      // An empty or null base URL gives null without calling the listener. A missing token instead
      // reports status -4 before returning null.
      if(null != baseUrl && !baseUrl.equals("")) {
         String token = HttpClient.getAuthToken();
         if(null == token) {
            a(-4);
            return null;
         } else {
            String query = this.d?baseUrl + "&" + "token" + "=" + AppMD5.encodeUrlParamsValue(token):baseUrl;
            query += HttpClient.getPhoneInfo();
            // The signature covers the encoded query of the full string built so far, including
            // token and phone info, so it must be appended last; anything added after it would not
            // be signed.
            if(this.e) {
               query = query + "&" + "sign" + "="
                     + AppMD5.getSignMD5String(
                     Uri.parse(query).buildUpon().build()
                           .getEncodedQuery());
            }

            return query;
         }
      } else {
         return null;
      }
   }

   /**
    * Malformed JSON returns without notifying the listener, so the caller gets no callback. A
    * parse error inside a result still delivers the partly filled result with its status.
    */
   final void f(String response){
      JSONObject json = null;
      try {
         json = new JSONObject(response);
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      CloudSearchResult result;
      DetailSearchResult detailSearchResult;
      CloudRgcResult cloudRgcResult;
      switch(b){
         case 10001:
            result = new CloudSearchResult();
            try {
               result.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            a.lock();
            try {
               c.onGetSearchResult(result, result.status);
               break;
            }
            finally {
               a.unlock();
            }
         case 10002:
            detailSearchResult = new DetailSearchResult();
            try {
               detailSearchResult.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            a.lock();
            try {
               c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
               break;
            }
            finally {
               a.unlock();
            }
         case 10003:
            cloudRgcResult = new CloudRgcResult();
            try {
               cloudRgcResult.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            a.lock();
            try {
               c.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
               break;
            }
            finally {
               a.unlock();
            }
      }
   }

   @Override
   public void a(CloudListener listener) {
      a.lock();
      this.c = listener;
      a.unlock();
   }

   @Override
   public boolean a(String url) {
      this.b = 10001;
      this.d = false;
      return d(e(url));
   }

   @Override
   public boolean b(String url) {
      this.b = 10002;
      this.d = false;
      return d(e(url));
   }

   @Override
   public boolean c(String url) {
      this.b = 10003;
      this.d = true;
      return d(e(url));
   }
}
