/*
 * Sends two signed-in form POSTs, one to follow another user and one to toggle a like on a
 * FriendList post. Each request runs on its own worker thread and reports back through
 * CallBackListener on the activity's UI thread. Both build the same parameters: an empty
 * DeviceKey, the user id and VerifiCode from App.instance, and one target id. A reply counts as
 * success only when its JSON "err" field is the string "0". FriendsPraise also adjusts the post's
 * like count from the returned State.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiscoveryUtils {


	
	/**
	 * 关注好友
	 * @param activity
	 * @param FriendUserId
	 * @param listener
	 */
	public static void FriendsFollow(final Activity activity, final String FriendUserId, final CallBackListener listener) {
		// Runs the request on a new worker thread, so the HTTP call never blocks the UI thread.
		// The listener is invoked on the UI thread, also from the outer catch.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The parameters are read from App.instance on the worker thread when it runs, not
				// at the moment FriendsFollow is called.
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				params.put("FriendUserId",FriendUserId);
		
				try{
					// httpPost blocks this worker until a reply arrives. Anything it throws goes
					// to the outer catch below.
					final String result = HttpUtils.httpPost("https://api.store.example/Find/Friends/Follow", params);
					System.out.println(result);
					// Parsing and the callback both run on the UI thread, so a listener may update
					// views directly.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								if (result!=null && !result.equals("")) {
									JSONObject jsonObject_Result=new JSONObject(result);
									// getString throws when "err" or "msg" is missing. The inner
									// catch then reports false with the fixed error text.
									String err=jsonObject_Result.getString("err");
									String msg=jsonObject_Result.getString("msg");
									// err is compared as text. "0" means success, and any other
									// value passes the server's msg through with false.
									if (err.equals("0")) {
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
							// A failed request reports an empty message, unlike the fixed text
							// used for empty or unparseable replies.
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
	 * @param detail
	 * @param listener
	 */
	public static void FriendsPraise(final Activity activity, final FriendList detail, final CallBackListener listener) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey","");
				params.put("UserId",App.instance.getUserId_2());
				params.put("VerifiCode",App.instance.getVerifiCode());
				// The post's own id is sent under the key FriendsId.
				params.put("FriendsId",detail.getId());
		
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
										// The listener gets true before the count is adjusted. If
										// "data" or "State" is then missing, the catch below calls
										// the listener a second time with false.
										listener.finish(true, msg);
										
										String data=jsonObject_Result.getString("data");
										JSONObject jsonObject_1=new JSONObject(data);
										// State "0" subtracts one like and "1" adds one; any other
										// value leaves the count as it is. Example: a count of "5"
										// with State "1" is stored as "6".
										String state=jsonObject_1.getString("State");
										try{
											// If the stored count is not an integer, parseInt
											// throws and the empty catch leaves the detail
											// unchanged without a further callback.
											int PraiseNum=Integer.parseInt(detail.getPraiseNum());
											if (state.equals("0")) {
												PraiseNum-=1;
											}else if(state.equals("1")){
												PraiseNum+=1;
											}
											detail.setPraiseNum(PraiseNum+"");
										}catch (Exception e) {
										}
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
		 * result is true only when err was "0". msg holds the server text, the fixed error text,
		 * or an empty string after a failed request.
		 */
		public void finish(boolean result, String msg);
	}
}
