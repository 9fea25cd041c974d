/*
 * Runs order and social actions against the shop backend for the current user and reports each
 * outcome to a CallBackListener. Every public method builds a form map with the user id and
 * verification code from App.instance plus one identifier, posts it on a new background thread,
 * then moves to the UI thread with runOnUiThread to read the JSON reply's err and msg fields. An
 * err of "0" is reported as success with the server's msg, and any other err is reported as
 * failure with that msg. An empty reply or a parse error gives the fixed error text, and a failed
 * HTTP call gives an empty message. GoToPay also decodes the reply's data into an OrderCommitInfo
 * and opens the payment screen that matches its endpoint.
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

public class StoreOrderUtils {

	/**
	 * interfaceName is appended directly to the base address, so it needs its leading slash (for
	 * example "/Order/PayTrip"). It also decides which pay screen opens afterwards. finish(true,
	 * msg) runs before data is parsed, so a parse error after that point sends a second
	 * finish(false, ...) call to the same listener.
	 */
	public static void GoToPay(final Activity activity, final String No,
			final String interfaceName, final CallBackListener listener) {

		// The post runs on a worker thread because Android forbids network calls on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop-backend.example" + interfaceName, map);
					System.out.println(result);
					// Parsing and every listener call are moved to the UI thread, so listeners may
					// update views directly.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A null or empty body is treated as a failed request and is never
								// parsed.
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									// getString throws JSONException when err or msg is missing;
									// the catch below turns that into the fixed error text.
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
										// The reply's data field is converted with
										// jsonUtil.getObject into an OrderCommitInfo. That object
										// is passed to whichever pay screen opens, under the
										// "object" extra.
										OrderCommitInfo orderInfo = jsonUtil
												.getObject(
														json.getString("data"),
														OrderCommitInfo.class);

										// Open the pay screen that matches the order kind
										if (interfaceName
												.equals("/Order/PayNow")) {
											// Only four exact paths are matched. For any other
											// interfaceName the listener has already been told of
											// success, but no screen opens.
											Intent intent = new Intent(
													activity,
													OrderListCommitActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										} else if (interfaceName
												.equals("/Order/PayTrip")) {
											Intent intent = new Intent(
													activity,
													TourismOrderPayActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										} else if (interfaceName
												.equals("/Order/PayFitness")) {
											Intent intent = new Intent(
													activity,
													XJOrderPayActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										} else if (interfaceName
												.equals("/Order/PayIntegral")) {
											Intent intent = new Intent(
													activity,
													IntegralGoodsOrderCommitActivity.class);
											intent.putExtra("object", orderInfo);
											activity.startActivity(intent);
										}

									} else {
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
					// This branch means the HTTP call itself threw. The failure still reaches the
					// listener on the UI thread, here with an empty message rather than the fixed
					// text used for bad replies.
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
	 * Asks the backend about delivery of order No. The reply's data is ignored, and only the
	 * success flag and msg reach the listener.
	 */
	public static void DeliveryGoodInfo(final Activity activity,
			final String No, final CallBackListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils
							.httpPost(
									"https://api.shop-backend.example/User/StoreOrder/DeliveryGoodInfo",
									map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);

									} else {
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
	 * PayPrice and DeliveryFee are sent exactly as the caller formats them, with no parsing or
	 * range check here.
	 */
	public static void ChangePayPrice(final Activity activity, final String No,
			final String PayPrice, final String DeliveryFee,
			final CallBackListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				// Both price fields travel in the same request as the order number, so the backend
				// receives the new price and fee together.
				map.put("PayPrice", PayPrice);
				map.put("DeliveryFee", DeliveryFee);
				try {
					final String result = HttpUtils
							.httpPost(
									"https://api.shop-backend.example/User/StoreOrder/ChangePayPrice",
									map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);

									} else {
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
	 * Cancels by posting order No to the CloseOrder endpoint.
	 */
	public static void OrderCancel(final Activity activity, final String No,
			final CallBackListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils
							.httpPost(
									"https://api.shop-backend.example/User/StoreOrder/CloseOrder",
									map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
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
	 * Confirms order No through the Order/Confirm endpoint, which sits under a different path from
	 * the StoreOrder calls above.
	 */
	public static void OrderSure(final Activity activity, final String No,
			final CallBackListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("No", No);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop-backend.example/User/Order/Confirm", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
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
	 * Sends FriendsId instead of an order number; the reply is handled in the same way as the
	 * order calls.
	 */
	public static void FriendsPraise(final Activity activity,
			final String FriendsId, final CallBackListener listener) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("FriendsId", FriendsId);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.shop-backend.example/Find/Friends/Praise", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									if (err.equals("0")) {
										listener.finish(true, msg);
									} else {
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
	 * Every finish call in this class runs inside a runOnUiThread runnable. msg is the server text
	 * on a parsed reply, the fixed error text on an empty or unparsable reply, and empty when the
	 * post throws.
	 */
	public interface CallBackListener {
		public void finish(boolean isSuccess, String msg);
	}

}
