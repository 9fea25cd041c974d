package com.baidu.platform.comjni.map.cloud;

/**
 * Posted by b to the main looper: hands a response that arrived off the main thread to a's parser.
 */
class c implements Runnable {

   final b a;
   final String b;
   c(b callback, String response){
      a = callback;
      b = response;
   }

   @Override
   public void run() {
      // Runs on the main thread and passes the response string unchanged to a_4.f.
      a.a_4.f(b);
   }
}
