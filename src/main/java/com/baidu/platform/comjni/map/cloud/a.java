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
 * Routes one cloud request at a time to a single listener. The request kind lives in requestType, so a
 * new request started before the previous reply arrives changes how that reply is parsed.
 */
public class a implements ICloudCenter {

   private CloudListener listener;
   // 10001: cloud search, 10002: detail search, 10003: reverse geocoding
   private int requestType;
   /**
    * Guards every read and write of the listener. Callbacks run while holding it, so a listener
    * that calls back into a(CloudListener) re-enters this same lock, which ReentrantLock allows.
    */
   protected final Lock lock = new ReentrantLock();

   String lastResponse;
   /**
    * When true, buildUrl() appends the auth token. Only reverse geocoding, c(String), sets it; the search calls
    * clear it first.
    */
   private boolean withToken;
   /**
    * When true, buildUrl() signs the final query. The constructor sets it and nothing here clears it.
    */
   private boolean signed;
   private AsyncHttpClient httpClient;
   Handler mainHandler;

   public a() {
      withToken = true;
      signed = true;
      httpClient = new AsyncHttpClient();
      mainHandler = new Handler(Looper.getMainLooper());
   }

   // Reports an empty result with the given status to the listener
   void reportEmpty(int status){
      CloudSearchResult result;
      DetailSearchResult detailSearchResult;
      CloudRgcResult cloudRgcResult;
      // An unknown requestType, including 0 before any request, falls through the switch without
      // calling the listener.
      switch(requestType){
         case 10001:
            result = new CloudSearchResult();
            // Each case unlocks in finally even when the listener throws, so the lock is never
            // left held.
            lock.lock();
            try {
               listener.onGetSearchResult(result, status);
               break;
            }
            finally {
               lock.unlock();
            }
         case 10002:
            detailSearchResult = new DetailSearchResult();
            lock.lock();
            try {
               listener.onGetDetailSearchResult(detailSearchResult, status);
               break;
            }
            finally {
               lock.unlock();
            }
         case 10003:
            cloudRgcResult = new CloudRgcResult();
            lock.lock();
            try {
               listener.onGetCloudRgcResult(cloudRgcResult, status);
               break;
            }
            finally {
               lock.unlock();
            }
      }
   }

   /**
    * True only on the main thread; CloudResponseCallback uses this to decide whether it must post the
    * parse to the main Handler.
    */
   final boolean isMainThread() {
      return Looper.myLooper() == Looper.getMainLooper();
   }

   /**
    * A null URL means buildUrl() rejected the request. It returns false with no HTTP call, so the caller
    * sees failure at once.
    */
   private boolean send(String url) {
      if(url == null)
         return false;
      else {
         httpClient.get(url, new CloudResponseCallback(this));
         return true;
      }
   }

   // Appends the optional token, phone info and optional signature to the request URL
   private String buildUrl(String baseUrl) {
      // An empty or null base URL gives null without calling the listener. A missing token instead
      // reports status -4 before returning null.
      if(null != baseUrl && !baseUrl.equals("")) {
         String token = HttpClient.getAuthToken();
         if(null == token) {
            reportEmpty(-4);
            return null;
         } else {
            String query = this.withToken?baseUrl + "&" + "token" + "=" + AppMD5.encodeUrlParamsValue(token):baseUrl;
            query += HttpClient.getPhoneInfo();
            // The signature covers the encoded query of the full string built so far, including
            // token and phone info, so it must be appended last; anything added after it would not
            // be signed.
            if(this.signed) {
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
   final void parseResponse(String response){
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
      switch(requestType){
         case 10001:
            result = new CloudSearchResult();
            try {
               result.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            lock.lock();
            try {
               listener.onGetSearchResult(result, result.status);
               break;
            }
            finally {
               lock.unlock();
            }
         case 10002:
            detailSearchResult = new DetailSearchResult();
            try {
               detailSearchResult.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            lock.lock();
            try {
               listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
               break;
            }
            finally {
               lock.unlock();
            }
         case 10003:
            cloudRgcResult = new CloudRgcResult();
            try {
               cloudRgcResult.parseFromJSON(json);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            lock.lock();
            try {
               listener.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
               break;
            }
            finally {
               lock.unlock();
            }
      }
   }

   @Override
   public void a(CloudListener listener) {
      lock.lock();
      this.listener = listener;
      lock.unlock();
   }

   @Override
   public boolean a(String url) {
      this.requestType = 10001;
      this.withToken = false;
      return send(buildUrl(url));
   }

   @Override
   public boolean b(String url) {
      this.requestType = 10002;
      this.withToken = false;
      return send(buildUrl(url));
   }

   @Override
   public boolean c(String url) {
      this.requestType = 10003;
      this.withToken = true;
      return send(buildUrl(url));
   }
}
