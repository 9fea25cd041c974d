/*
 * Runs four order and like actions as signed-in form POSTs on worker threads. Each one reports
 * through CallBackListener on the UI thread, using the same success rule: "err" equal to "0".
 * Every request sends an empty DeviceKey, the user id and VerifiCode from App.instance, and one
 * id. GoToPay also parses "data" into an OrderCommitInfo and opens a payment screen chosen by the
 * endpoint path it was given.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.content.Intent;

import com.cn.jaldevia.GroupGoodsOrderPayActivity;
import com.cn.jaldevia.IntegralGoodsOrderCommitActivity;
import com.cn.jaldevia.OrderListCommitActivity;
import com.cn.jaldevia.PreSaleGoodsOrderPayActivity;
import com.cn.jaldevia.TourismOrderPayActivity;
import com.cn.jaldevia.XJOrderPayActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderUtils {

	
	/**
	 * 订单提交接口
	 * @param interfaceName  接口地址
	 * @param No			            订单号
	 * @param listener				回调
	 */
	public static void GoToPay(final Activity activity,final String No,final String interfaceName, final CallBackListener listener) {
		// interfaceName is appended straight to the base URL, so it must start with "/". The same
		// string later picks the screen to open.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				// Session values are read from App.instance on the worker thread when it runs.
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("No",No);
		
				try{
					// This call blocks the worker until the server replies; anything it throws
					// goes to the outer catch.
					final String result = HttpUtils.httpPost("https://api.store.example"+interfaceName, params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								if (result!=null && !result.equals("")) {
									JSONObject jsonObject_Result=new JSONObject(result);
									String err=jsonObject_Result.getString("err");
									String msg=jsonObject_Result.getString("msg");
									if (err.equals("0")) {
										// The listener gets true before "data" is parsed and a
										// screen opens. If the parsing below throws, the catch
										// calls the listener again with false, so both callbacks
										// can arrive.
										listener.finish(true, msg);
										
										
										String data=jsonObject_Result.getString("data");
										// The parsed order is put into each Intent under the key
										// "object".
										OrderCommitInfo orderInfo=jsonUtil.getObject(data, OrderCommitInfo.class);
										
										
										// An exact string match picks one of six screens. The
										// PayNow, PayGroup and PayPresell screens also receive
										// "No"; the other three get only the order object.
										// Example: "/Order/PayTrip" opens TourismOrderPayActivity
										// with only "object". Any other path still reports success
										// but opens no screen.
										if (interfaceName.equals("/Order/PayNow")) {
											Intent intent=new Intent(activity,OrderListCommitActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}else if (interfaceName.equals("/Order/PayGroup")) {
											Intent intent=new Intent(activity,GroupGoodsOrderPayActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}else if (interfaceName.equals("/Order/PayPresell")) {
											Intent intent=new Intent(activity,PreSaleGoodsOrderPayActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}else if (interfaceName.equals("/Order/PayTrip")) {
											Intent intent=new Intent(activity,TourismOrderPayActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}else if (interfaceName.equals("/Order/PayFitness")) {
											Intent intent=new Intent(activity,XJOrderPayActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}else if (interfaceName.equals("/Order/PayIntegral")) {
											Intent intent=new Intent(activity,IntegralGoodsOrderCommitActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}									
									}else{
										// On a server error no screen is opened, and the server's
										// msg is forwarded as given.
										listener.finish(false, msg);
										
									}								
								}else {
									// An empty or null reply reports false with the fixed error
									// text, the same text used when parsing throws.
									listener.finish(false, "请求异常");
								} 
							}catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				}catch (Exception e) {
					// Runs on the worker thread, so the listener is posted to the UI thread here
					// with an empty message.
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false, "");
						}
					});
				}
				
			}
		}).start();
	}
	
	/**
	 * 订单取消接口
	 * @param No			            订单号
	 * @param listener				回调
	 */
	public static void OrderCancel(final Activity activity,final String No, final CallBackListener listener) {
		// Follows the same thread, parse and callback flow as GoToPay against the cancel endpoint,
		// without opening a screen.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("No",No);
		
				try{
					final String result = HttpUtils.httpPost("https://api.store.example/User/Order/Cancel", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								if (result!=null && !result.equals("")) {
									JSONObject jsonObject_Result=new JSONObject(result);
									String err=jsonObject_Result.getString("err");
									String msg=jsonObject_Result.getString("msg");
									if (err.equals("0")) {
										// Both outcomes forward the server's msg; only the flag
										// differs.
										listener.finish(true, msg);								
									}else{
										listener.finish(false, msg);
									}								
								}else {
									listener.finish(false, "请求异常");
								} 
							}catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failed request reports an empty message, posted from the worker to
							// the UI thread.
							listener.finish(false, "");
						}
					});
				}
				
			}
		}).start();
	}
	
	/**
	 * 确认收货接口
	 * @param No			            订单号
	 * @param listener				回调
	 */
	public static void OrderSure(final Activity activity,final String No, final CallBackListener listener) {
		// Same flow as OrderCancel, but against the confirm-receipt endpoint.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("No",No);
		
				try{
					final String result = HttpUtils.httpPost("https://api.store.example/User/Order/Confirm", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								if (result!=null && !result.equals("")) {
									JSONObject jsonObject_Result=new JSONObject(result);
									String err=jsonObject_Result.getString("err");
									String msg=jsonObject_Result.getString("msg");
									if (err.equals("0")) {
										// Success only tells the listener; no order state is
										// changed on the client here.
										listener.finish(true, msg);								
									}else{
										listener.finish(false, msg);
									}								
								}else {
									listener.finish(false, "请求异常");
								} 
							}catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false, "");
						}
					});
				}
				
			}
		}).start();
	}
	
	
	/**
	 * 点赞
	 * @param activity
	 * @param FriendsId
	 * @param listener
	 */
	public static void FriendsPraise(final Activity activity, final String FriendsId, final CallBackListener listener) {
		// Takes the post id as a String and changes no like count, unlike
		// DiscoveryUtils.FriendsPraise, which updates a FriendList after the same request.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("FriendsId",FriendsId);
		
				try{
					final String result = HttpUtils.httpPost("https://api.store.example/Find/Friends/Praise", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								if (result!=null && !result.equals("")) {
									JSONObject jsonObject_Result=new JSONObject(result);
									String err=jsonObject_Result.getString("err");
									String msg=jsonObject_Result.getString("msg");
									if (err.equals("0")) {
										// Only the flag and the server message reach the caller;
										// the reply's data is not read.
										listener.finish(true, msg);
										
									}else{
										listener.finish(false, msg);
									}								
								}else {
									listener.finish(false, "请求异常");
								} 
							}catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false, "");
						}
					});
				}
				
			}
		}).start();
	}

	/**
	 * 回调接口
	 */
	public interface CallBackListener {
		/**
		 * Always invoked on the UI thread. result is true only for err "0", and msg is empty after
		 * a failed request.
		 */
		public void finish(boolean result, String msg);
	}
}
