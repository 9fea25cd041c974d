/*
 * Routes the outcome of one HTTP request for a back into a. A failure becomes a numeric status
 * passed to reportEmpty. A success is stored in lastResponse and then parsed on the main thread,
 * either at once or through a posted ParseOnMainThread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * Turns one HTTP outcome into a status or a parsed result on a.
 */
class CloudResponseCallback extends HttpClient.ProtoResultCallback{

   final a client;
   CloudResponseCallback(a client){
      this.client = client;
   }

   @Override
   public void onFailed(HttpClient.HttpStateError error) {
      final int status;
      // Network errors map to -3; every other failure maps to 1.
      if(error == HttpClient.HttpStateError.NETWORK_ERROR){
         status = -3;
      }else{
         status = 1;
      }
      client.reportEmpty(status);
   }

   @Override
   public void onSuccess(final String response) {
      // Stored before parsing, so lastResponse holds the raw text even when the parse is deferred.
      client.lastResponse = response;
      // parseResponse() touches the listener, so off the main thread the parse is posted to the main looper.
      if(client.isMainThread()){
         client.parseResponse(response);
      }else{
         client.mainHandler.post(new ParseOnMainThread(this, response));
      }
   }
}
