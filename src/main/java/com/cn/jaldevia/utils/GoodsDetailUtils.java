/*
 * Fetches one product's details by Id and PromotionId and turns the reply's "data" into a
 * GoodsDetailMall through jsonUtil.getObject. The result goes to a GoodsCallBackListener on the UI
 * thread. A progress dialog opens on the caller's thread before the worker starts, and every reply
 * or failure path closes it on the UI thread.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDetailUtils {

	/**
	 * 查询商品详情
	 * @param activity
	 * @param Id
	 * @param PromotionId
	 * @param listener
	 */
	public static void getDetail(final Activity activity,final String Id,final String PromotionId,final GoodsCallBackListener listener) {
		try{
			// If showing the dialog or starting the thread throws, the empty outer catch swallows
			// it and no request or callback happens.
			CustomProgressDialog.showDialog(activity, "获取商品信息...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					
					
				String url = "https://api.store.example/Mall/Product/Detail";
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				// Session values are read from App.instance on the worker thread when it runs.
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("Id", Id);
				params.put("PromotionId", PromotionId);
				final String result = HttpUtils.httpPost(url, params);
				System.out.println(result);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							// The dialog is closed first, so it is dismissed even when parsing
							// below throws.
							CustomProgressDialog.closeDialog();
							if (result!=null && !result.equals("")) {
								JSONObject jsonObject_Result=new JSONObject(result);
								String err=jsonObject_Result.getString("err");
								String msg=jsonObject_Result.getString("msg");
								
								
								if (err.equals("0")) {
									String data=jsonObject_Result.getString("data");
									// If the conversion throws, the catch reports false with a
									// null object.
									GoodsDetailMall goodsDetail=jsonUtil.getObject(data, GoodsDetailMall.class);
								
									
									listener.finish(true, goodsDetail);
								}else{
							
									// Only a server-side error shows a toast with the server's
									// msg. Empty replies and parse errors go to the listener
									// silently.
									ToathUtil.ToathShow(activity, msg);
									listener.finish(false, null);
								}								
							}else{
								listener.finish(false, null);
							}
							
						}catch (Exception e) {
							e.printStackTrace();
							
							listener.finish(false, null);
							
						}
					}
				});
				}catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failed request closes the dialog and reports failure from the UI
							// thread, because this catch runs on the worker.
							CustomProgressDialog.closeDialog();
							listener.finish(false, null);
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
	public interface GoodsCallBackListener {
		/**
		 * goodsDetail is null whenever result is false.
		 */
		public void finish(boolean result, GoodsDetailMall goodsDetail);
	}
}
