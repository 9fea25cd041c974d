/*
 * Shows the user's bank cards in a pull-to-refresh list, loads them from the server and lets the
 * user pick a default card. Every load goes through getBankList. Loads start on create, on pull
 * down or pull up, on return from the add-card screen and on the adapter's refresh callback.
 * getBankList posts the parsed reply to the UI thread, refills mlist in place, toggles the loading
 * and no-data panels and ends the gesture through finishRefresh. Tapping a row sends a set-default
 * request that reloads the list on success. After each reply, setdefaultBankCard copies the
 * server-flagged default card into App.instance.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.adapter.BankListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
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

public class MineAssetsBankListActivity extends BaseActivity implements BankListAdapter.refreshView{
	/**
	 * Request code for the add-card screen opened by onAddButtonClick; onActivityResult compares
	 * against it.
	 */
	public final static int Edit_ADDRESS_REQUEST_CODE = 1;

	@ViewInject(R.id.listview)
	PullableListView listView;

	BankListAdapter adapter;
	/**
	 * This is the same list instance the adapter was built with, so loads clear and refill it
	 * rather than assigning a new list.
	 */
	private ArrayList<BankCardInfo> mlist = new ArrayList<>();
	/**
	 * Holds the freshly parsed cards before they are copied into mlist.
	 */
	List<BankCardInfo> tempmlist = new ArrayList<>();

	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;


	String	from;
	/**
	 * Decremented when a load-more reply has no cards; from 1 it drops to 0, which triggers the
	 * all-loaded toast.
	 */
	int currentpage = 1;

	boolean canDoMore = false;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The tapped card is recorded before the request so BankCardDefault's success path
				// can store it; an out-of-range position is swallowed by the catch.
				DefaultbankCardInfo = mlist.get(position);
				BankCardDefault(mlist.get(position).getId());
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Passed to loadmoreFinish; set when an empty load-more leaves currentpage above zero.
	 */
	boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mineassetsactivity_bank_list);
		// Injection must precede initView, because it fills the @ViewInject fields and binds the
		// @Event handlers that initView uses.
		x.view().inject(this);
		initView();
	}

	protected void initView() {
		adapter = new BankListAdapter(this, mlist);
		adapter.setListenrefresh(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Both gestures reload the whole list; the flag only changes which panels show and which
		// finish call ends the gesture.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getBankList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getBankList("1");
			}
		});

		getBankList("0");
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageProgressLoading.setAnimation(operatingAnim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches reload. Only the non-OK branch hides the loading panel first, and
		// getBankList shows it again at once.
		if (requestCode == Edit_ADDRESS_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			getBankList("0");
		}else {
			layoutLoadingInfo.setVisibility(View.GONE);
			getBankList("0");
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Event(value=R.id.btn_back)
	private void onBackButtonClick(View view){
		finish();
	}

	@Event(value=R.id.tv_my_addr_add)
	private void onAddButtonClick(View view){
		Intent intent = new Intent(MineAssetsBankListActivity.this,MineAsssetsAddBankActivity.class);
		intent.putExtra("isEdit",false);
		startActivityForResult(intent, Edit_ADDRESS_REQUEST_CODE);
	}

	//获取银行卡
	public void getBankList(final String flag) {
		// Flag "0" means refresh and "1" means load more. The request runs on a new thread, and
		// every view change is posted back with runOnUiThread.
		try {
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						final String url = "https://api.shop.example/User/BankCard/List";
						try {
							final String result = HttpUtils.httpPost(url,params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layoutLoadingInfo.setVisibility(View.GONE);
										// A null or empty body skips parsing and ends the gesture
										// with status 1; a parsed reply ends it with status 0.
										if (result !=null && !result.equals("")) {
											JSONObject jObject = new JSONObject(result);
											String err = jObject.getString("err");
											String msg = jObject.getString("msg");
											// Only err "0" replaces the cards. Any other err keeps
											// the previous list, but the panel logic below still
											// runs on it.
											if (err.equals("0")) {
												String	dataString = jObject.getString("data");
												JSONObject jsonObject = new JSONObject(dataString);
												String	temp = jsonObject.getString("List");
												tempmlist = jsonUtil.getList(temp, BankCardInfo.class);
												mlist.clear();
												mlist.addAll(tempmlist);

											}

											// On refresh, an empty list shows the no-data panel
											// instead of the list.
											if (flag.equals("0")){
												if (mlist != null && mlist.size() > 0) {
													layoutNoData.setVisibility(View.GONE);
													adapter.notifyDataSetChanged();
												}else {
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.VISIBLE);
												}
											}else if (flag.equals("1")){
												if (mlist != null && mlist.size() > 0) {
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
												}else {
													// Empty load-more: with currentpage at 1 it becomes
													// 0 and the toast reports loading finished; any
													// other value sets isEnd instead.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(MineAssetsBankListActivity.this,
																"数据已经加载完成",Toast.LENGTH_SHORT).show();
													}else {
														isEnd = true;
													}
												}
											}
											canDoMore = true;
											// Pull-up is switched off after every parsed reply,
											// whichever flag started the load.
											listView.setCanPullUp(false);

											finishRefresh(flag, 0);
										} else {
											finishRefresh(flag, 1);
										}
										// Runs after failed or non-zero replies too, scanning
										// whatever mlist currently holds.
										setdefaultBankCard();
									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(flag, 1);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layoutLoadingInfo.setVisibility(View.GONE);
								}
							});
							// Called from the worker thread; finishRefresh posts its own work to
							// the UI thread.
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
	 * Flag "0" ends a refresh gesture; any other flag ends a load-more and passes isEnd along.
	 */
	public void finishRefresh(final String flag, final int status) {
		MineAssetsBankListActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0"))
					pullToRefreshLayout.refreshFinish(status);
				else
					pullToRefreshLayout.loadmoreFinish(status, isEnd);
			}
		});
	}

	public void error(String requestUrl, String flag){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void refresh() {
		getBankList("0");
	}

	Normal normal = null;
	BankCardInfo DefaultbankCardInfo = null;
	/**
	 * Posts the card id on a worker thread and toasts the server's message. On err "0" it stores
	 * DefaultbankCardInfo in App.instance and reloads, so the list and setdefaultBankCard pick up
	 * the new server flags.
	 */
	public void BankCardDefault(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("Id", id);
				final String url = "https://api.shop.example/User/BankCard/Default";
				try {
					final String result = HttpUtils.httpPost(url, params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result,Normal.class);
									if (normal != null) {
										ToathUtil.ToathShow(MineAssetsBankListActivity.this,normal.getMsg());
										if (normal.getErr().equals("0")){
											App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
											getBankList("0");
										}

									}else {
										ToathUtil.ToathShow(MineAssetsBankListActivity.this,"设置失败");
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

			}
		}).start();
	}

	/**
	 * Takes the first card with isDefault 1; if none is flagged, DefaultbankCardInfo and the App
	 * value keep their previous contents.
	 */
	public void setdefaultBankCard(){
		for (int i = 0; i < mlist.size(); i++){
			if (mlist.get(i).getIsDefault() == 1){
				DefaultbankCardInfo = mlist.get(i);
				App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
				break;
			}
		}
	}

	@Event(value=R.id.btn_sure)
	private void btnsure(View view){
		// Can store null when no card was tapped and none came back flagged default.
		App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
		finish();
	}

}
