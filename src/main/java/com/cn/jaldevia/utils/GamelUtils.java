/*
 * Asks the PickCoin endpoint for one id while a progress dialog is shown. It then passes the
 * success flag, the message and the returned Id to a CouponListener on the UI thread.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GamelUtils {

	public static void getGameID(final Activity activity,final CouponListener listener) {
		// If showing the dialog or starting the thread throws, the empty outer catch swallows it
		// and the listener is never called.
		try{
			// The dialog is opened on the caller's thread before the worker starts. It is closed
			// on the UI thread, after a reply or when the request throws.
			CustomProgressDialog.showDialog(activity, "正在请求,请稍等...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		try{
				final String coupon_url = "https://api.store.example/game/PickCoin";
				
				 Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				// The user id and VerifiCode are read from App.instance when the worker runs.
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				
				

				
				final String result = HttpUtils.httpPost(coupon_url, params);
				System.out.println(result);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							// The dialog is closed before the reply is parsed, so it also goes
							// away when parsing throws.
							CustomProgressDialog.closeDialog();
							// With a null or empty body the listener gets false, like a parse error.
							if (result!=null && !result.equals("")) {
								JSONObject jsonObject_Result=new JSONObject(result);
								String err=jsonObject_Result.getString("err");
								String msg=jsonObject_Result.getString("msg");
								
								
								if (err.equals("0")) {
									// "data" is parsed as a second JSON object. Its "Id" field is
									// the value handed to the listener.
									String data=jsonObject_Result.getString("data");
									JSONObject jsonObject_1=new JSONObject(data);
									String Id=jsonObject_1.getString("Id");
									
									
									listener.finish(true, msg,Id);
								}else{	
									listener.finish(false, msg, "");
								}								
							}else{
								listener.finish(false, "服务器异常","");
							}

						}catch (Exception e) {
							e.printStackTrace();

							listener.finish(false, "服务器异常","");

						}
					}
				});
		}catch (Exception e) {
			// This runs on the worker thread, so closing the dialog and the callback are both
			// posted to the UI thread.
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomProgressDialog.closeDialog();
					listener.finish(false, "服务器异常","");
				}
			});
			}
			}
		}).start();
		}catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 回调接口
	 */
	
	public interface CouponListener {
		/**
		 * Id is non-empty only when result is true; every failure path passes an empty Id.
		 */
		public void finish(boolean result, String msg,String Id);
	}
}
