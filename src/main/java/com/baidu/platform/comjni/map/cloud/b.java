package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

/**
 * Turns one HTTP outcome into a status or a parsed result on a.
 */
class b extends HttpClient.ProtoResultCallback{

   final a a_4;
   b(a client){
      a_4 = client;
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
      a_4.a(status);
   }

   @Override
   public void onSuccess(final String response) {
      a_4.h = response;
      // f() touches the listener, so off the main thread the parse is posted to the main looper.
      if(a_4.a()){
         a_4.f(response);
      }else{
         a_4.g.post(new c(this, response));
      }
   }
}
