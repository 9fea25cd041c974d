/*
 * Lists a store's product categories and lets the user add one. getCStoreProductCategory posts the
 * store id from a background thread. On the UI thread it builds a new ConvenienceCategoryAdapter
 * from the returned CategoryList and sets it on the list; that adapter calls refresh() to trigger
 * another load. The add button opens a dialog, sends its text with EditCStoreProductCategory, then
 * reloads whatever the outcome.
 */
package com.cn.jaldevia.ui.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cn.jaldevia.adapter.CategoryAdapter;
import com.cn.jaldevia.adapter.ConvenienceCategoryAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ConvenienceStoreOrderUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConvenienceCategoryActivity extends Activity implements ConvenienceCategoryAdapter.RefreshCall{
	
    @ViewInject(R.id.parentlistview)
    ListView listView;

	CategoryAdapter categoryAdapter;
    ConvenienceCategoryAdapter parentCodeAdapter;

	String StoreId;
    
    /**
     * Replaced by each parsed reply and passed straight to a new adapter.
     */
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();
	private List<GoodsCategoryList> categoryLists2 = new ArrayList<GoodsCategoryList>();
    
    int photowidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conveniencecategory);
		// 绑定xml文件
		x.view().inject(this);
		initView();
		
		// Read after injection but before the first load, because the worker puts StoreId into the
		// request.
		StoreId = getIntent().getStringExtra("StoreId");
		getCStoreProductCategory();
	}
	
	protected void initView() {
		
    }
	
	/**
	 * Any failure, whether network, JSON or an err other than "0", is only printed, so the list
	 * keeps whatever it showed before.
	 */
	public void getCStoreProductCategory(){
		try {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{

					Map<String, String> map = new HashMap<String, String>();
					map.put("DeviceKey", "");
					map.put("UserId", App.instance.getUserId_2());
					map.put("VerifiCode", App.instance.getVerifiCode());
					map.put("StoreId", StoreId);
				
					try {
						final String result = HttpUtils.httpPost("https://api.store.example/User/CStoreProductCategory/List", map);
						
						System.out.println(result);
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try{
									if (result != null && !result.equals("")) {
										JSONObject s = new JSONObject(result);

										String err = s.getString("err");
										s.getString("msg");
										// Only err "0" updates the screen; msg is read but not
										// shown.
										if (err.equals("0")) {
											String data = s.getString("data");
											JSONObject data_json = new JSONObject(data);
											String orderlist = data_json.getString("CategoryList");
											categoryLists = jsonUtil.getList(orderlist, GoodsCategoryList.class);
											
											// A failed or non-zero reply keeps the previous adapter; an empty
											// list replaces it so no stale rows remain on screen.
											if (categoryLists != null) {
												// A new adapter is built for every reply, so the
												// refresh callback has to be registered again each
												// time.
												parentCodeAdapter = new ConvenienceCategoryAdapter(ConvenienceCategoryActivity.this,categoryLists,StoreId);
												listView.setAdapter(parentCodeAdapter);
												parentCodeAdapter.setRefreshCall(ConvenienceCategoryActivity.this);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
							

					} catch (Exception e) {
						e.printStackTrace();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
		
		} catch(Exception e){
			
		}
	}
	
	@Event(R.id.btn_add)
	private void addBtn(View view) {
		
		// The dialog's comment text is sent together with the store id and the fixed "0" argument.
		CustomProgressDialog.showSetCategoryDialog(ConvenienceCategoryActivity.this, "", new CustomProgressDialog.CallBackDialogListener() {
			@Override
			public void finish(boolean result, String comment, String data) {
				
				ConvenienceStoreOrderUtils.EditCStoreProductCategory(ConvenienceCategoryActivity.this, StoreId,
						"0", comment, new ConvenienceStoreOrderUtils.CallBackListener() {

							@Override
							public void finish(boolean isSuccess, String msg) {
								// Shows the server message and reloads the categories on both
								// success and failure.
								ToathUtil.ToathShow(ConvenienceCategoryActivity.this, msg);
								getCStoreProductCategory();
							}
				});
			}
		});
	}
	
	@Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
		finish();
    }
	
	@Override
	public void refresh() {
		getCStoreProductCategory();
	}
}
