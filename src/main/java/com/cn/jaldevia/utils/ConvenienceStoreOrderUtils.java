/*
 * Wraps a set of form POST calls to the shop API, each run on its own background thread, and
 * reports the outcome to a CallBackListener on the activity's UI thread. Every method builds a map
 * with an empty DeviceKey plus UserId and VerifiCode read from App.instance, then adds its own
 * fields. The reply is read as JSON: an err of "0" means success and msg is passed through, and
 * any other err passes msg with false. GoToPay alone also reads the data field and opens a payment
 * screen chosen by the interface path. The class keeps no fields, so calls are independent of each
 * other and need no order.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.content.Intent;

import com.cn.jaldevia.IntegralGoodsOrderCommitActivity;
import com.cn.jaldevia.OrderListCommitActivity;
import com.cn.jaldevia.TourismOrderPayActivity;
import com.cn.jaldevia.XJOrderPayActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 便利店订单工具类
 */
public class ConvenienceStoreOrderUtils {
	
	/**
	 * 订单立即支付，按接口名跳转到对应的支付页面
	 * @param activity
	 * @param No
	 * @param interfaceName
	 * @param listener
	 */
	public static void GoToPay(final Activity activity, final String No,
			final String interfaceName,
			final CallBackListener listener) {
		// The network call runs off the calling thread, so the method returns at once and the
		// outcome arrives later through the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				// Session values are read from App.instance when the thread runs, not at the
				// moment GoToPay is called.
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example" + interfaceName, map);
					System.out.println(result);
					// Listener calls and startActivity are posted back to the UI thread because
					// both may touch views; result is final so the inner Runnable can capture it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A null or empty reply skips JSON parsing and reports the fixed
								// fallback text instead of the server's msg.
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									// getString throws if err or msg is missing or the body is not
									// JSON, which lands in the catch below and reports failure.
									String err = json.getString("err");
									String msg = json.getString("msg");
									// For example, a reply with err "0" and msg "ok" gives
									// finish(true, "ok"), while err "1" with msg "no stock" gives
									// finish(false, "no stock").
									if (err.equals("0")) {
										// The listener hears success first; the data field is read
										// and any screen is opened only after finish returns.
										listener.finish(true, msg);
										String data = json.getString("data");
										// The data field becomes an OrderCommitInfo, which each
										// branch below hands to the next screen under the extra
										// key "object".
										OrderCommitInfo object = jsonUtil
												.getObject(data,
														OrderCommitInfo.class);
										// Paths are matched exactly; a path matching none of the
										// four branches still reports success to the listener but
										// opens no screen.
										if (interfaceName.equals("/Order/PayNow")) {// 普通订单支付
											Intent intent = new Intent(activity,
													OrderListCommitActivity.class);
											intent.putExtra("object", object);
											activity.startActivity(intent);
										} else if (interfaceName.equals("/Order/PayTrip")) {// 旅游订单支付
											Intent intent = new Intent(activity,
													TourismOrderPayActivity.class);
											intent.putExtra("object", object);
											activity.startActivity(intent);
										} else if (interfaceName.equals("/Order/PayFitness")) {
											Intent intent = new Intent(activity,
													XJOrderPayActivity.class);
											intent.putExtra("object", object);
											activity.startActivity(intent);
										} else if (interfaceName.equals("/Order/PayIntegral")) {//积分订单支付
											Intent intent = new Intent(activity,
													IntegralGoodsOrderCommitActivity.class);
											intent.putExtra("object", object);
											activity.startActivity(intent);
										} 
									} else {
										// A non-zero err passes the server's msg with false and
										// opens nothing.
										listener.finish(false, msg);
									}
								} else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}

						}
					});
				} catch (Exception e) {
					// This catch covers failures of httpPost itself, not of the reply; the
					// listener then gets false with an empty message, posted to the UI thread.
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
	 * 便利店订单 商家点击配送
	 * 
	 * @param activity
	 * @param No
	 * @param listener
	 */
	public static void Distribution(final Activity activity,final String No,
			final CallBackListener listener) {
		// Posts the order number to the CStoreOrder Distribution endpoint; unlike GoToPay, only
		// err and msg are read and no screen is opened.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreOrder/Distribution", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Same reply rule as GoToPay: an empty body or a parse error gives
								// the fixed fallback text with false.
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 便利店订单 商家收费设置
	 * @param activity
	 * @param StoreId
	 * @param DistributionFee
	 * @param ChargingFee
	 * @param listener
	 */
	public static void SetFeePrice(final Activity activity,final String StoreId,final String DistributionFee,final String ChargingFee,
			final CallBackListener listener) {
		// StoreId and both fee values are sent exactly as passed; nothing here checks that they
		// are numbers, so their format is up to the caller and the server.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("StoreId", StoreId);
				map.put("DistributionFee", DistributionFee);
				map.put("ChargingFee", ChargingFee);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/ConvenienceStore/SetFeePrice", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 便利店商家 -- 保存分类
	 * 
	 * @param activity
	 * @param StoreId
	 * @param Id
	 * @param Name
	 * @param listener
	 */
	public static void EditCStoreProductCategory(final Activity activity,final String StoreId,final String Id,final String Name,
			final CallBackListener listener) {
		// Posts StoreId, Id and Name to the category Edit endpoint; reply handling matches
		// Distribution.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("StoreId", StoreId);
				map.put("Id", Id);
				map.put("Name", Name);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreProductCategory/Edit", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 便利店商家 -- 删除分类
	 * 
	 * @param activity
	 * @param StoreId
	 * @param Code
	 * @param listener
	 */
	public static void RemoveCStoreProductCategory(final Activity activity,final String StoreId,final String Code,
			final CallBackListener listener) {
		// Posts to the category Remove endpoint; the category is identified by Code here, while
		// the Edit call takes Id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("StoreId", StoreId);
				map.put("Code", Code);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreProductCategory/Remove", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 便利店订单调价
	 * @param activity
	 * @param No
	 * @param PayPrice
	 * @param DeliveryFee
	 * @param listener
	 */
	public static void ChangePayPrice(final Activity activity,final String No,final String PayPrice,final String DeliveryFee,
			final CallBackListener listener) {
		// PayPrice and DeliveryFee are passed as strings unchanged, so the caller controls their
		// format and any rounding.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				map.put("PayPrice", PayPrice);
				map.put("DeliveryFee", DeliveryFee);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreOrder/ChangePayPrice", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 便利店订单取消
	 * @param activity
	 * @param No
	 * @param listener
	 */
	public static void OrderCancel(final Activity activity,final String No,
			final CallBackListener listener) {
		// Cancelling posts the order number to the CloseOrder endpoint; only err and msg decide
		// the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreOrder/CloseOrder", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 确认订单
	 * @param activity
	 * @param No
	 * @param listener
	 */
	public static void OrderSure(final Activity activity,final String No,
			final CallBackListener listener) {
		// Confirming posts the order number to the CStoreOrder Confirm endpoint, with the same
		// err/msg handling as the other order calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/User/CStoreOrder/Confirm", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * 朋友圈点赞
	 * @param activity
	 * @param FriendsId
	 * @param listener
	 */
	public static void FriendsPraise(final Activity activity,final String FriendsId,
			final CallBackListener listener) {
		// Only FriendsId is added beyond the session fields, and the path lies under Find/Friends
		// rather than the order endpoints, though the thread and reply handling are the same.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("FriendsId", FriendsId);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop.example/Find/Friends/Praise", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (null != result && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
										listener.finish(false, msg);
									}
								}else {
									listener.finish(false, "请求异常");
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					// A transport error calls the listener on the UI thread with an empty
					// message.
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
	 * Shared callback for every method in this class; it always runs on the activity's UI thread,
	 * with success true only when err is "0", and msg may be empty after a transport failure.
	 */
	public interface CallBackListener {
		public void finish(boolean success, String msg);
	}
}
