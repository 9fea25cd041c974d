/*
 * Routes link type codes to app screens and runs the daily points sign-in. gotoActivity compares
 * the string code against a fixed set and starts the matching activity. It puts value under the
 * extra key that screen reads (Id, CategoryCode, CountryId, StoreId, ParentCode, No or url) and,
 * for some codes, name as well. Unmatched codes, and codes 32 and 33, do nothing. IntegralSign
 * shows a progress dialog, posts the sign-in on a worker thread, and on the UI thread closes the
 * dialog before showing the awarded points or a failure notice.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.content.Intent;

import com.cn.jaldevia.BianMinServerActivity;
import com.cn.jaldevia.CountryListActivity;
import com.cn.jaldevia.DiscoveryActivity;
import com.cn.jaldevia.FullCutSubjectActivity;
import com.cn.jaldevia.GroupMallActivity;
import com.cn.jaldevia.IntegralGoodsActivity;
import com.cn.jaldevia.IntegralGoodsDetailActivity;
import com.cn.jaldevia.MallGoodsActivity;
import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.MemberAreaActivity;
import com.cn.jaldevia.MineCouponActivityListActivity;
import com.cn.jaldevia.PreSaleHomeActivity;
import com.cn.jaldevia.PreSaleMallGoodsActivity;
import com.cn.jaldevia.ProductCategoryActivity;
import com.cn.jaldevia.SecondHomeCategoryIndexActivity;
import com.cn.jaldevia.SpecialSubjectActivity;
import com.cn.jaldevia.VMOrderPayActivity;
import com.cn.jaldevia.WebViewNormalActivity;
import com.cn.jaldevia.XJ_ArticleDetailActivity;
import com.cn.jaldevia.YoGoActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.wx.AppJumpMiniProgramUtil;
import com.cn.jaldevia.ui.lifestore.LifeStoreDetailActivity;
import com.cn.jaldevia.ui.lifestore.LifeStoreListActivity;
import com.cn.jaldevia.ui.mystore.MineStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TypeToActivity {
	// Opens the screen that belongs to the given link type code
	public static void gotoActivity(String name,String type, final String value, final Activity activity){
		if(type.equals("1")){
			activity.startActivity(new Intent(activity, PreSaleHomeActivity.class));
		}else if(type.equals("2")){
			activity.startActivity(new Intent(activity, CountryListActivity.class));
		}else if(type.equals("3")){
			activity.startActivity(new Intent(activity, DiscoveryActivity.class));
		}else if(type.equals("4")){
			activity.startActivity(new Intent(activity, ProductCategoryActivity.class));
		}else if(type.equals("5")){
			// The coupon list opens from here only when isUserLogin returns true for this
			// activity.
			if(App.instance.isUserLogin(activity)){
				activity.startActivity(new Intent(activity, MineCouponActivityListActivity.class));
			}
		}else if(type.equals("6")){
			// For type 6, value is passed as the "url" extra and name as the "name" extra of the
			// web view screen.
			Intent intent=new Intent(activity, WebViewNormalActivity.class);
			intent.putExtra("url", value);
			intent.putExtra("name", name);
			activity.startActivity(intent);
		}else if(type.equals("7")){
			activity.startActivity(new Intent(activity, GroupMallActivity.class));
		}else if(type.equals("8")){
			Intent intent=new Intent(activity, SpecialSubjectActivity.class);
			intent.putExtra("Id", value);
			activity.startActivity(intent);
		}else if(type.equals("9")){
			Intent intent=new Intent(activity, FullCutSubjectActivity.class);
			intent.putExtra("Id", value);
			activity.startActivity(intent);
		}else if(type.equals("10")){
			Intent intent=new Intent(activity, XJ_ArticleDetailActivity.class);
			intent.putExtra("Id", value);
			activity.startActivity(intent);
		}else if(type.equals("11")){
			// Codes 11 and 20 open the same goods list but put value under different keys:
			// CountryId for 11, CategoryCode for 20.
			Intent intent=new Intent(activity, MallGoodsActivity.class);
			intent.putExtra("CountryId", value);
			intent.putExtra("key", "");
			activity.startActivity(intent);
		}else if(type.equals("12")){
			Intent intent=new Intent(activity, SpecialSubjectActivity.class);
			intent.putExtra("Id", value);
			activity.startActivity(intent);
		}else if(type.equals("13")){
			Intent intent=new Intent(activity, VMOrderPayActivity.class);
			intent.putExtra("No", value);
			activity.startActivity(intent);
		}else if(type.equals("20")){
			Intent intent=new Intent(activity, MallGoodsActivity.class);
			intent.putExtra("CategoryCode", value);
			intent.putExtra("key", "");
			activity.startActivity(intent);
		}else if(type.equals("21")){
			Intent intent=new Intent(activity, IntegralGoodsActivity.class);
			intent.putExtra("CategoryCode", value);
			intent.putExtra("key", "");
			activity.startActivity(intent);
		}else if(type.equals("22")){
			Intent intent=new Intent(activity, PreSaleMallGoodsActivity.class);
			intent.putExtra("CategoryCode", value);
			intent.putExtra("key", "");
			activity.startActivity(intent);
		}else if(type.equals("23")){
			activity.startActivity(new Intent(activity, GroupMallActivity.class));
		}else if(type.equals("24")){
			// Type 24 opens no screen; it only shows a toast.
			ToathUtil.ToathShow(activity, "微店分类");
		}else if(type.equals("25")){
			Intent intent=new Intent(activity, LifeStoreListActivity.class);
			intent.putExtra("CategoryCode", value);
			intent.putExtra("key", "");
			intent.putExtra("name", name);
			activity.startActivity(intent);
		}else if(type.equals("30")){
			// Type 30 fetches the goods detail asynchronously before navigating. The detail screen
			// opens only when isSuccess is true, carrying the fetched GoodsDetailMall as "object".
			GoodsDetailUtils.getDetail(activity, value, "", new GoodsDetailUtils.GoodsCallBackListener() {
				
				@Override
				public void finish(boolean isSuccess, GoodsDetailMall mall) {
					if(isSuccess){
					Intent intent=new Intent(activity, MallGoodsDetailActivity.class);
					intent.putExtra("object", mall);
					activity.startActivity(intent);
					}
				}
			});
			
		}else if(type.equals("31")){
			Intent intent=new Intent(activity, IntegralGoodsDetailActivity.class);
			intent.putExtra("Id", value);
			activity.startActivity(intent);
		}else if(type.equals("32")){
			// no action for this type
		}else if(type.equals("33")){
			// no action for this type
		}else if(type.equals("34")){
			activity.startActivity(new Intent(activity, MineStore.class));
		}else if(type.equals("35")){
			Intent intent=new Intent(activity, LifeStoreDetailActivity.class);
			intent.putExtra("StoreId", value);
			activity.startActivity(intent);
		}else if(type.equals("38")){
			activity.startActivity(new Intent(activity, YoGoActivity.class));
		}else if(type.equals("39")){
			
			// Type 39 hands off to AppJumpMiniProgramUtil and ignores both value and name.
			new AppJumpMiniProgramUtil(activity).WXJump();
		}else if(type.equals("40")){
			Intent intent=new Intent(activity, SecondHomeCategoryIndexActivity.class);
			intent.putExtra("ParentCode", value);
			intent.putExtra("name", name);
			activity.startActivity(intent);
		}else if(type.equals("50")){
			activity.startActivity(new Intent(activity, BianMinServerActivity.class));
		}else if(type.equals("51")){
			activity.startActivity(new Intent(activity, MemberAreaActivity.class));
		}
	}
	
	public static void IntegralSign(final Activity activity){
		try {
			// The dialog is shown before the thread starts, and each path that runs a UI callback
			// closes it.
			CustomProgressDialog.showDialog(activity, "正在签到");
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						final String result = HttpUtils.httpPost(
								"https://api.shop-backend.example/User/Integral/Sign", map);
						System.out.println(result);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply closes the dialog and shows no notice.
									if (result != null && !result.equals("")) {
										JSONObject json = new JSONObject(result);
										String err = json.getString("err");
										// msg is read only to fail fast. If it is missing, the
										// exception skips the notice, but the dialog has already
										// been closed.
										json.getString("msg");
										if (err.equals("0")) {
											String data = json.getString("data");
											JSONObject object = new JSONObject(data);
											String GiftIntegral = object.getString("GiftIntegral");
											// The awarded GiftIntegral value is placed between the
											// fixed notice texts. The third argument is 0 here and
											// 1 on the failure branch.
											CustomProgressDialog.showNoticeDialog(activity,"获取"+GiftIntegral+"积分",0);
										} else {
											CustomProgressDialog.showNoticeDialog(activity,"",1);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						// The post itself failed. Only the dialog is closed, and no notice is
						// shown.
						e.printStackTrace();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	
	}
}
