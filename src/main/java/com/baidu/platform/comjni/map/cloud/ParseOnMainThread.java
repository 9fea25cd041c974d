/*
 * Carries one response string from a background callback to the main looper, where run() hands it
 * to the parser of the a held by that callback.
 */
package com.baidu.platform.comjni.map.cloud;

/**
 * Posted by CloudResponseCallback to the main looper: hands a response that arrived off the main thread to a's parser.
 */
class ParseOnMainThread implements Runnable {

   final CloudResponseCallback callback;
   final String response;
   ParseOnMainThread(CloudResponseCallback callback, String response){
      this.callback = callback;
      this.response = response;
   }

   @Override
   public void run() {
      callback.client.parseResponse(response);
   }
}
