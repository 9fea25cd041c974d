/*
 * Shows the user's shopping cart in a pull-to-refresh list and lets the user select items, delete
 * them and start checkout. Each server call builds a form with UserId and VerifiCode from
 * App.instance and posts it on a new background thread. The JSON reply is parsed on the UI thread,
 * where an err value of "0" means success. getCartList fills mlist, which the ShopCarListAdapter
 * also holds, so check flags set in the list or by the select-all box are later read by the
 * delete, buy and price methods. Successful deletions reload the cart, and a successful buy stores
 * the reply in the static orderCommitInfo before opening the order commit screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.ShopCarListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.MathExtend;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the adapter's refreshCheck callback, and initView hands this activity to the adapter
 * through setCheck.
 */
public class ShoppingCarActivity extends BaseActivity implements ShopCarListAdapter.refreshCheck{

	private static boolean isFirstEnter = true;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.back)
	ImageView back;


	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;
	@ViewInject(R.id.refresh_layout)
	private RefreshLayout mRefreshLayout;
	private Drawable mDrawableProgress;

	private ClassicsHeader mClassicsHeader;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place and never reassigned, so
	 * the object given to the adapter stays the current one.
	 */
	private List<Product> mlist = new ArrayList<Product>();
	/**
	 * Replaced on every successful fetch, but only the first entry's product list is shown.
	 */
	private List<ShopCarInfo> shopCarInfos = new ArrayList<ShopCarInfo>();
	@ViewInject(R.id.totalPrice)
	TextView totalPrice;
	@ViewInject(R.id.allselect)
	CheckBox allselect;
	ShopCarListAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if("newyearhcm".equals("newyearhcm")) {
			setContentView(R.layout.shoppingcarstyle2);
		}else{
			setContentView(R.layout.shoppingcar);
		}
        x.view().inject(this);
		// A non-empty "tag" extra hides the back button and skips App.instance.addActivity.
		// Without the extra, the activity is registered and the back button is shown.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("tag"))){
			back.setVisibility(View.GONE);
		}
		else{
			App.instance.addActivity(this);
			back.setVisibility(View.VISIBLE);
		}
		initView();

    }

	//初始化控件
	protected void initView() {

		adapter = new ShopCarListAdapter( this, mlist);
		adapter.setCheck(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// The bound is one week in milliseconds (604,800,000), which fits in an int. The header's
		// last-update time becomes a random moment within the past week.
		final int random = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
		mClassicsHeader = ((ClassicsHeader) mRefreshLayout.getRefreshHeader());
		mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - random));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		// 头部内部 ImageView 的 id
		mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
		// When the header image is a LayerDrawable, only its first layer is kept as the progress
		// drawable.
		if (mDrawableProgress instanceof LayerDrawable) {
			mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
		}

		// Pull-down passes "0" and pull-up passes "1". Both post the same request with no page
		// value, so the flag only picks the empty-list branch and which indicator finishRefresh
		// stops.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				getCartList("0");
			}
		});
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				getCartList("1");
			}
		});
		// The first load runs as a refresh, so finishRefresh("0") later ends it.
		getCartList("0");

		// The spinner turns at constant speed while layoutLoadingInfo is visible. That layout is
		// hidden when a cart reply is handled.
		Animation mAnimationLoadProgress = AnimationUtils.loadAnimation(
				ShoppingCarActivity.this, R.anim.rotate_loading);
		mAnimationLoadProgress.setInterpolator(new LinearInterpolator());
		imageProgressLoading.setAnimation(mAnimationLoadProgress);
	}

	// 返回键
	@Event(R.id.back)
	private void onBackButtonClick(View view) {
		finish();
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									Intent data) {
		// Both branches reload the cart. Any result other than an OK for Edit_ADDRESS_REQUEST_CODE
		// also hides the loading layout first.
		if (requestCode == Edit_ADDRESS_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			getCartList("0");		} else {
			layoutLoadingInfo.setVisibility(View.GONE);
			getCartList("0");		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	public static final int Edit_ADDRESS_REQUEST_CODE = 1;
	/**
	 *获取购物车数据
	 */
	public void getCartList(final String flag) {

		try {
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());

						try {
							final String result = HttpUtils.httpPost("https://api.store.example/User/Cart/List", params);
							System.out.println(result);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									try {

										layoutLoadingInfo.setVisibility(View.GONE);

										// An empty or null reply skips parsing and stops the
										// indicator through finishRefresh(flag, 1).
										if (result != null && !result.equals("")) {

											JSONObject jsonObject = new JSONObject(result);
											String err = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											// mlist is cleared and refilled only when err is "0".
											// Any other err leaves the old items in place, and the
											// flag branches below still run on them.
											if (err.equals("0")) {
												String data = jsonObject.getString("data");
												JSONObject jsonObject1=new JSONObject(data);
												String list = jsonObject1.getString("List");

												shopCarInfos = jsonUtil.getList(list,ShopCarInfo.class);
												mlist.clear();
												if(shopCarInfos.size()>0) {
													tempmlist=shopCarInfos.get(0).getProductList();
													mlist.addAll(tempmlist);
													// The select-all box ends up checked only if every
													// product is checked. For example, with three items
													// and the second unchecked, the loop stops at index
													// 1 and the box is cleared. A first cart group with
													// no products leaves it checked.
													boolean isAllCheced=true;
													for(int i=0;i<mlist.size();i++)
													{
														if(!mlist.get(i).isIscheck())
														{
															isAllCheced=false;
															break;
														}
														isAllCheced=true;
													}
													allselect.setChecked(isAllCheced);

												}
											}

											// 根据返回的json数据判断是否为空数据
											if (flag.equals("0")) {
												//刷新
													if (mlist != null
															&& mlist.size() > 0) {
														layoutNoData.setVisibility(View.GONE);
														adapter.notifyDataSetChanged();
													} else {
														adapter.notifyDataSetChanged();
														totalPrice.setText("￥0.00");
														layoutLoadingInfo.setVisibility(View.GONE);
														layoutNoData.setVisibility(View.VISIBLE);
													}
											} else if (flag.equals("1")) {
												if (mlist != null
														&& mlist.size() > 0) {
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// An empty load-more result steps currentpage back.
													// Going from 1 to 0 hides the loading layout, while
													// any other result sets isEnd.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
													} else {													isEnd = true;
													}

												}
											}

											try {
												// Stores the number of cart lines, not the sum of
												// their quantities.
												App.CarCount = mlist.size();

											} catch (Exception e) {

											}

											canDoMore = true;
											// Pull-up on the list view is switched off after each
											// handled reply.
											listView.setCanPullUp(false);
											finishRefresh(flag, 0);
										} else {
											finishRefresh(flag, 1);
										}

									} catch (Exception e) {
										e.printStackTrace();
										// A JSON error, such as a missing err or msg key, also
										// stops the indicator.
										finishRefresh(flag, 1);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							finishRefresh(flag, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(flag, 1);
					}
				}
			}).start();
		} catch (Exception e) {
			finishRefresh(flag, 1);
		}
	}

	/**
	 * 刷新完成后的操作
	 *
	 * @param flag
	 * @param i
	 */
	public void finishRefresh(final String flag, int i) {
		// Only flag matters here: "0" stops the refresh header, and any other value stops
		// load-more. The int argument is not read.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (flag.equals("0")) {
					mRefreshLayout.finishRefresh();
				}else {
					mRefreshLayout.finishLoadMore();
				}
			}
		});
	}

	public void error(final String tittle, final String info) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}




	/**
	 * Posts the remove request with no item ids and shows the server's msg as a toast for every
	 * parsed reply. On err "0" the cart is reloaded as a refresh. The progress dialog is closed on
	 * the UI thread, either when the reply is handled or through closeDialogOnUi if the request
	 * throws.
	 */
	public void DeleteCartAll() {

		try {

			CustomProgressDialog.showDialog(this, "正在提交");

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						final String result = HttpUtils.httpPost("https://api.store.example/User/Cart/Remove", params);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {
									CustomProgressDialog.closeDialog();

									if (result != null && !result.equals("")) {

										JSONObject jsonObject = new JSONObject(result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");

										ToathUtil.ToathShow(
												ShoppingCarActivity.this, msg);

										if (err.equals("0")) {
											//清空所有购物车
											getCartList("0");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						closeDialogOnUi();
					}
				}
			}).start();

		} catch (Exception e) {
		}
	}
	/**
	 * Comma-separated ids of the checked products. deleteshopcarBtn must set it before
	 * DeleteCartMore starts, because the background thread reads it when it builds the form.
	 */
	String Ids = "";
	public void DeleteCartMore() {

		try {

			CustomProgressDialog.showDialog(this, "正在提交");

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("Ids", Ids);
						final String result = HttpUtils.httpPost("https://api.store.example/User/Cart/BatchRemove", params);
						System.out.println(result);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {

									CustomProgressDialog.closeDialog();

									if (result != null && !result.equals("")) {

										JSONObject jsonObject = new JSONObject(
												result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");

										ToathUtil.ToathShow(
												ShoppingCarActivity.this, msg);

										if (err.equals("0")) {

											getCartList("0");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						closeDialogOnUi();
					}
				}
			}).start();

		} catch (Exception e) {
		}
	}


	/**
	 * Refers to the product list of the first cart group from the last successful fetch.
	 */
	List<Product> tempmlist=new ArrayList<>();

	int currentpage = 1;
	// 判断是否执行下拉加载时间
	boolean canDoMore = false;
	/**
	 * Set when a load-more past the first page returns no items.
	 */
	boolean isEnd = false;

	/**
	 * Comma-separated ids of the checked items. OrderBuyNow posts it, and it is also passed in the
	 * intent to the order commit screen.
	 */
	String CartIds;

	@Event(R.id.deleteshopcarBtn)
	private void deleteshopcarBtn(View view) {
		// Builds the id list with a trailing comma that is then cut off. For example, checked ids
		// 12 and 15 give "12,15," and then "12,15".
		StringBuffer nameBuffer=new StringBuffer();
		for (int i=0;i<mlist.size();i++)
		{
			if (mlist.get(i).isIscheck()){
				nameBuffer.append(mlist.get(i).getId());
				nameBuffer.append(",");

			}
		}
		if (nameBuffer.toString().length()>0){
		Ids=  nameBuffer.substring(0,nameBuffer.length()-1);
			DeleteCartMore();
		}
		else {
			ToathUtil.ToathShow(ShoppingCarActivity.this,"请选择购物车商品");
		}

	}
	/**
	 * Mirrors the select-all box after a click or after finish(boolean) recounts the items.
	 */
	boolean isBNallselect=false;
	@Event(R.id.allselect)
	private void allselect(View view) {
		//全选
		isBNallselect=allselect.isChecked();
		for (int i=0;i<this.mlist.size();i++)
		{
			this.mlist.get(i).setIscheck(isBNallselect);
		}
		if (isBNallselect){
			allselect.setText("  取消");
		}else {
			allselect.setText("  全选");
		}
		adapter.notifyDataSetChanged();
		jisuanPrice();
}
	@Event(R.id.bug)
	private void bugBtn(View view) {
		//提供CartId
		StringBuffer nameBuffer=new StringBuffer();
		for (int i=0;i<mlist.size();i++)
		{
			if (mlist.get(i).isIscheck()){
				nameBuffer.append(mlist.get(i).getId());
				nameBuffer.append(",");

			}
		}
		// An empty buffer means no item is checked, so no request is sent.
		if(nameBuffer.length()<1)
		{
			ToathUtil.ToathShow(this,"请选择要购买的商品");
			return;
		}
		CartIds= nameBuffer.toString().substring(0,nameBuffer.toString().length()-1);
		if (CartIds!=null){
			OrderBuyNow();
		}
		else {
			ToathUtil.ToathShow(this,"请选择要购买的商品");
		}


	}
	/**
	 * Set from the BuyCart reply's data object just before the order commit screen is started.
	 */
	public static OrderCommitInfo orderCommitInfo;

	/**
	 * 立即购买
	 */
	public void OrderBuyNow() {
		try {
			CustomProgressDialog.showDialog(this, "正在提交");

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("CartIds",CartIds );
						final String result = HttpUtils.httpPost("https://api.store.example/Order/BuyCart", params);
						System.out.println(result);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {
									CustomProgressDialog.closeDialog();

									if (result != null && !result.equals("")) {

										JSONObject jsonObject = new JSONObject(
												result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");

										if (err.equals("0")) {

											orderCommitInfo = jsonUtil.getObject(jsonObject.getString("data"), OrderCommitInfo.class);

											Intent toGoodsOrderCommitAtivty = new Intent(
													ShoppingCarActivity.this,
													ShoppingCarGoodsOrderCommitActivity.class);
											toGoodsOrderCommitAtivty.putExtra("CartIds", CartIds);
											startActivity(toGoodsOrderCommitAtivty);

										} else {
											ToathUtil.ToathShow(ShoppingCarActivity.this,msg);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						closeDialogOnUi();
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Used when the background request throws before a reply handler is posted, so the dialog is
	 * still closed on the UI thread.
	 */
	private void closeDialogOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomProgressDialog.closeDialog();
			}
		});
	}

	@Override
	public void finish(boolean finishing) {
		boolean isAllCheced=true;
		for(int i=0;i<mlist.size();i++)
		{
			if(!mlist.get(i).isIscheck())
			{
				isAllCheced=false;
				break;
			}
			isAllCheced=true;
		}
		if (isAllCheced){
			allselect.setText("  取消");
		}else {
			allselect.setText("  全选");
		}
		isBNallselect=isAllCheced;
		allselect.setChecked(isAllCheced);
		jisuanPrice();
	}
/**
 * Sums price times quantity over the checked items and shows the sum rounded to two places by
 * MathExtend.round2. For example, price "12.50" with quantity 2 plus price "3" with quantity 1
 * gives 28.0. A price string that is not a number throws from parseDouble.
 */
public void jisuanPrice(){

	double money = 0.0;
	StringBuffer moneyfBuffer=new StringBuffer();
	for (int i=0;i<this.mlist.size();i++)
	{
		if (this.mlist.get(i).isIscheck()){
			int num=	this.mlist.get(i).getProductNumber();
			money += Double
					.parseDouble(this.mlist.get(i).getProductPrice()) *
					num;
			moneyfBuffer.append(mlist.get(i).getId());
			moneyfBuffer.append(",");
		}

	}
	// With nothing checked, the total shows ¥0.00 and the select prompt appears as a toast. This
	// also happens right after select-all is cleared.
	if(moneyfBuffer.length()<1)
	{
		totalPrice.setText("￥0.00");
		ToathUtil.ToathShow(this,"请选择要购买的商品");
	}
	else {
		totalPrice.setText("￥"+ MathExtend.round2(money, 2));
	}
}
}
