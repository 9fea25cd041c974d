/*
 * Shows a paged list of the members a user follows or of that user's fans, with two tabs to switch
 * between them. The tab choice is kept in tag ("0" for follow, "1" for fans) and decides which
 * endpoint getOrderList posts to. The flag argument of getOrderList ("0" for a fresh load, "1" for
 * the next page) drives currentpage and isEnd. Each request runs on a new thread and is then
 * parsed on the UI thread, which replaces or appends rows in mlist (shared with
 * MineFollowAdapter), fills the counters from the returned member, and ends through finishRefresh.
 * onCreate sets UserId and the tab titles before initView starts the first load.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.MineFollowAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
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

/**
 * Implements MineFollowAdapter.refreshView so that the adapter can ask for a reload through
 * refresh().
 */
public class MineFollowActivity extends BaseActivity implements MineFollowAdapter.refreshView {

	@ViewInject(R.id.listview)
	PullableListView listView ;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.TopInvited)
	TextView TopInvited ;
	@ViewInject(R.id.Invited)
	TextView Invited ;
	@ViewInject(R.id.titlename)
	TextView titlename ;
	@ViewInject(R.id.titlename2)
	TextView titlename2 ;
	@ViewInject(R.id.bottomLine)
	View bottomLine ;
	@ViewInject(R.id.bottomLine2)
	View bottomLine2 ;
	@ViewInject(R.id.mygradeicon)
	ImageView mygradeicon;
	@ViewInject(R.id.userphoto)
	ImageView userphoto;
	@ViewInject(R.id.name)
	TextView name ;
	@ViewInject(R.id.itemlayout)
	RelativeLayout itemlayout ;
	@ViewInject(R.id.itemlayout2)
	RelativeLayout itemlayout2 ;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	MineFollowAdapter adapter ;
	/**
	 * This is the list handed to the adapter once. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same object.
	 */
	private ArrayList<MemberInfo> mlist = new ArrayList<MemberInfo>();
	List<MemberInfo> tempmlist = new ArrayList<>();
	MemberInfo memberInfo = null;
	boolean canDoMore = false;
	/**
	 * Id sent with each request. onCreate overwrites the "0" default with the intent extra or,
	 * when that extra is empty, with the logged-in user's id.
	 */
	String UserId = "0";
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	String from ;
	public static final int Edit_ADDRESS_REQUEST_CODE = 1;
	String tag = "0";
	String tagname = "我的";
	public static int width;
	public static int h;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minefollow_list);
		x.view().inject(this);
		from=getIntent().getStringExtra("from");
		UserId = getIntent().getStringExtra("UserId");
		if(TextUtils.isEmpty(UserId)){
			UserId = App.instance.getUserId_2();
		}else {
			// When the lists belong to someone else, both tab titles use the "TA的" prefix instead
			// of "我的". The logged-in user's own id keeps the defaults.
			if(!UserId.equals(App.instance.getUserId_2())){
				tagname = "TA的";
				titlename.setText(tagname+"关注");
				titlename2.setText(tagname+"粉丝");
			}
		}
		// Screen size is read once here and stored in the static width and h fields.
		Display defaultDisplay = getWindowManager().getDefaultDisplay() ;
		width = defaultDisplay.getWidth();
		h = defaultDisplay.getHeight();
		initView();
	}

	protected void initView(){
		adapter = new MineFollowAdapter(this,mlist,tag);
		listView.setAdapter(adapter);
		adapter.setListenrefresh(this);
		listView.setOnItemClickListener(itemClickListener);
		// Pull-down reloads page 1 and pull-up fetches the next page of whichever list the current
		// tag selects.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				if (tag.equals("0")) {
					getOrderList("0", "/Find/MyFollowList");
				} else {
					getOrderList("0", "/Find/MyFansList");
				}
			}
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				if (tag.equals("0")) {
					getOrderList("1", "/Find/MyFollowList");
				} else {
					getOrderList("1", "/Find/MyFansList");
				}
			}
		});

		// from must be present in the intent, because equals is called on it. "Follow" opens the
		// follow tab and any other value opens the fans tab. The adapter gets the tag before the
		// first load so rows render for the right list.
		if (from.equals("Follow")) {
			titlename.setTextColor(Color.parseColor("#1B1B1B"));
			bottomLine.setVisibility(View.VISIBLE);
			bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
			titlename2.setTextColor(Color.parseColor("#555555"));
			bottomLine2.setVisibility(View.INVISIBLE);
			tag = "0";
			adapter.setTag(tag);
			getOrderList("0", "/Find/MyFollowList");
		} else {
			titlename2.setTextColor(Color.parseColor("#1B1B1B"));
			bottomLine2.setVisibility(View.VISIBLE);
			bottomLine2.setBackgroundColor(Color.parseColor("#1B1B1B"));
			titlename.setTextColor(Color.parseColor("#555555"));
			bottomLine.setVisibility(View.INVISIBLE);
			tag = "1";
			adapter.setTag(tag);
			getOrderList("0", "/Find/MyFansList");
		}
		// The rotation runs on the spinner inside layoutLoadingInfo, which getOrderList shows and
		// hides around each request.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);//加载动画
		LinearInterpolator lin = new LinearInterpolator();//设置插值器
		animation.setInterpolator(lin);
		imageProgressLoading.setAnimation(animation);
	}


	private void initMember() {
		// Invited shows the follow count and TopInvited shows the fans count. Nothing changes when
		// no member has been parsed yet.
		if (memberInfo != null) {
			Invited.setText(memberInfo.getFollowNum());
			TopInvited.setText(memberInfo.getFansNum());
		}
	}


	//item点击
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			try {
				// position indexes mlist directly. Any failure here, such as a stale position, is
				// caught and the tap does nothing.
				String UserId=mlist.get(position).getUserId() ;
				Intent intent = new Intent(MineFollowActivity.this,
						OtherUserHomePageActivity.class);
				intent.putExtra("UserId", UserId);
				startActivity(intent);
			}
			catch (Exception e)
			{

			}

		}
	};
	@Event({R.id.itemlayout,R.id.itemlayout2})
	private void onitemlayoutClick(View item) {
		// Each tab repeats the initView styling, resets currentpage and reloads from page 1, so
		// rows from the other list are replaced rather than appended.
		switch (item.getId()) {
			case R.id.itemlayout:
				titlename.setTextColor(Color.parseColor("#1B1B1B"));
				bottomLine.setVisibility(View.VISIBLE);
				bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
				titlename2.setTextColor(Color.parseColor("#555555"));
				bottomLine2.setVisibility(View.INVISIBLE);
				tag = "0";
				currentpage = 1;
				adapter.setTag(tag);
				getOrderList("0", "/Find/MyFollowList");
				break;
			case R.id.itemlayout2:
				titlename2.setTextColor(Color.parseColor("#1B1B1B"));
				bottomLine2.setVisibility(View.VISIBLE);
				bottomLine2.setBackgroundColor(Color.parseColor("#1B1B1B"));
				titlename.setTextColor(Color.parseColor("#555555"));
				bottomLine.setVisibility(View.INVISIBLE);
				tag = "1";
				adapter.setTag(tag);
				currentpage = 1;
				getOrderList("0", "/Find/MyFansList");
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Event(R.id.left_button)
	private void onBackButtonClick(View item) {
		finish();
	}
	boolean isEnd = false;
	/**
	 * Load-more raises currentpage before the thread starts so the request carries the new page.
	 * For example, on page 3 a pull-up sends PageIndex 4, and each failure path below subtracts it
	 * back to 3.
	 */
	public void getOrderList(final String flag,final String address) {
		try {
			if (flag.equals("0")) {
				currentpage = 1;
				isEnd = false;
			} else if(flag.equals("1")){
				currentpage++;
			}
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", UserId);
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("PageIndex", currentpage+"");
						try {
							final String result = HttpUtils.httpPost("https://api.shop.example" +
									address, params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layoutLoadingInfo.setVisibility(View.GONE);
										// A null or empty body counts as a failure: finishRefresh
										// gets 1, and a failed load-more returns currentpage to
										// the page it was on.
										if (result == null || result.equals("")) {
											if (flag.equals("1")) {
												currentpage--;
											}
											finishRefresh(flag, 1);
										} else {
											JSONObject object = new JSONObject(result);
											String err = object.getString("err");
											String msg = object.getString("msg");
											// tempmlist is reset for each response, so when err is
											// not "0" the merge below has no rows to add.
											tempmlist = null;
											if (err.equals("0")) {
												String data =object.getString("data");
												JSONObject object2 = new JSONObject(data);
												String list = object2.getString("List");
												tempmlist = jsonUtil.getList(list,
														MemberInfo.class);
												String member = object2.getString("Member");
												memberInfo = jsonUtil.getObject(member, MemberInfo.class);
												initMember();
											} 
											// A fresh load replaces the rows and shows the no-data
											// view when the list is empty. A load-more only
											// appends.
											if (flag.equals("0")) {
												mlist.clear();
												if (tempmlist != null && tempmlist.size() > 0) {
													layoutNoData.setVisibility(View.GONE);
													mlist.addAll(tempmlist);
												} else {
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.VISIBLE);
												}
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {
												if (tempmlist != null && tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// An empty next page undoes the increment. For
													// example, after asking for page 4 and getting
													// nothing, currentpage returns to 3, and because
													// that is not zero, isEnd is set.
													currentpage--;
													if(currentpage == 0){
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(MineFollowActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
													}else {
														// isEnd is passed to loadmoreFinish and is reset
														// by a fresh load.
														isEnd = true;
													}
												}
											}
											// This runs for every parsed response, even when err
											// is not "0". Pull-up is re-enabled and the gesture is
											// closed with 0.
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);
										}
									} catch (Exception e) {
										e.printStackTrace();
										if (flag.equals("1")) {
											currentpage--;
										}
										finishRefresh(flag, 1);
									}
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							// Network errors hide the spinner and undo the page bump on the UI
							// thread. finishRefresh posts its own work to the UI thread, so
							// calling it from this worker thread is allowed.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layoutLoadingInfo.setVisibility(View.GONE);
									if (flag.equals("1")) {
										currentpage--;
									}
								}
							});
							finishRefresh(flag, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(flag, 1);
					}
				}
			}).start();
		}catch (Exception e){
			finishRefresh(flag,1);
		}
	}

	/**
	 * Closes the gesture that started the load: flag "0" ends a refresh, and any other flag ends a
	 * load-more with the current isEnd. index is 0 after a parsed response and 1 on the failure
	 * paths. Because it posts to the UI thread, any thread may call it.
	 */
	public void finishRefresh(final String flag, final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(index);
				} else {
					pullToRefreshLayout.loadmoreFinish(index,isEnd);
				}
			}
		});
	}

	public void error(final String flag, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void refresh() {
		getOrderList("0", "/Find/MyFollowList");
	}
}
