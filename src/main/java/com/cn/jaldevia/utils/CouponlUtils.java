/*
 * Claims a voucher by Id for the current user, showing a progress dialog while a background thread
 * posts to the Voucher Receive endpoint. The dialog is closed on the UI thread before the listener
 * is called, whether the call succeeds, the server reports an error or the transport fails. An err
 * of "0" is success; anything else passes msg with false.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 代金券领取工具类
 */
public class CouponlUtils {
	
	
	/**
	 * 领取
	 * @param activity
	 * @param Id
	 * @param listener
	 */
	public static void VoucherReceive(final Activity activity, final String Id , final CouponListener listener){
		try {
			// The dialog is shown on the calling thread, so VoucherReceive must be called from the
			// UI thread.
			CustomProgressDialog.showDialog(activity, "正在请求,请稍等...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("Id", Id);
						final String result = HttpUtils.httpPost("https://api.shop.example/Voucher/Receive", map);
						System.out.println(result);
						
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Closing the dialog first means it goes away even if the
									// parsing below throws.
									CustomProgressDialog.closeDialog();
									// A null or empty body gives the listener false, like a parse error.
									if (null != result && !result.equals("")) {
										JSONObject json = new JSONObject(result);
										String err = json.getString("err");
										String msg = json.getString("msg");
										if (err.equals("0")) {//成功
											listener.finish(true, msg);
										}else {
											listener.finish(false, msg);
										}
									}else{
										listener.finish(false, "服务器异常");
									}
								} catch (Exception e) {
									e.printStackTrace();
									listener.finish(false, "服务器异常");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
								listener.finish(false, "服务器异常");
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called on the UI thread with the server's msg or a fixed fallback text.
	 */
	public interface CouponListener {
		public void finish(boolean success, String msg);
	}
}
