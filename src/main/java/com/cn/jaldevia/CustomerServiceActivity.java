/*
 * Shows the user's friends as a paged list in two tabs, direct and indirect, under a header with
 * the member's name, invite counts, avatar and grade icon. The tab strip and the pull-to-refresh
 * listener both call getOrderList, which posts to one of two friends endpoints on a worker thread
 * and then, on the UI thread, either replaces or appends to mlist, the list that backs the
 * adapter. The fields tag and currentpage are shared by these paths: tag picks the endpoint, and
 * currentpage is reset to 1 on refresh or tab switch and raised by one on load more. Each path of
 * a request ends the pull animation through finishRefresh. Tapping a row opens a detail screen for
 * that friend's id.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.MineFriendsAdapter;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerServiceActivity extends BaseActivity {
	public static final int Edit_ADDRESS_REQUEST_CODE = 1;
	/**
	 * Set from the default display in onCreate; initTagSelect makes each of its two tabs width/2
	 * wide, so this must be read before initView runs.
	 */
	public static int width;
	public static int h;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.layout_no_data)
	RelativeLayout layoutNoData;
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.userphoto)
	ImageView userphoto;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.mygradeicon)
	ImageView mygradeicon;
	@ViewInject(R.id.TopInvited)
	TextView TopInvited;
	@ViewInject(R.id.Invited)
	TextView Invited;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	private ArrayList<MemberInfo> mlist = new ArrayList<MemberInfo>();
	MineFriendsAdapter adapter;
	List<MemberInfo> tempmlist = new ArrayList<MemberInfo>();
	MemberInfo memberInfo = null;
	boolean canDoMore = false;
	/**
	 * Holds the user id of the row tapped last, which is passed on to the detail screen.
	 */
	String FriendsId = "0";
	/**
	 * One-based page number sent as PageIndex.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	/**
	 * "0" selects direct friends and "1" selects indirect friends; the pull listener and the tab
	 * handler pick the endpoint from it.
	 */
	String tag = "0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_minefriend_list);

		width = getWindowManager().getDefaultDisplay().getWidth();
		h = getWindowManager().getDefaultDisplay().getHeight();
		// Injection has to come before initView, which uses the injected views.
		x.view().inject(this);
		initView();
	}

	protected void initView() {
		initTagSelect();
		adapter = new MineFriendsAdapter(this, mlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						currentpage = 1;
						// A pull-down restarts at page 1 with flag "0", so the list for the
						// current tab is replaced.
						if (tag.equals("0")) {
							getOrderList("0", "/User/Friends/List");
						} else {
							getOrderList("0", "/User/Friends/IndirectList");
						}
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作
						currentpage++;
						// The page is raised before the request. If that page comes back empty,
						// the reply handler lowers it again.
						if (tag.equals("0")) {
							getOrderList("1", "/User/Friends/List");
						} else {
							getOrderList("1", "/User/Friends/IndirectList");
						}
					}
				});
		// The first load always shows direct friends, which matches tag "0" and the tab that
		// initTagSelect highlights first.
		getOrderList("0", "/User/Friends/List");
		// A linear interpolator keeps the loading spinner turning at a constant speed.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		imageProgressLoading.setAnimation(operatingAnim);
	}

	private void initMember() {
		// Nothing is shown until a reply with err "0" has set memberInfo.
		if (memberInfo != null) {
			// The real name is preferred; the nickname is used when the real name is null or
			// empty.
			if (TextUtils.isEmpty(memberInfo.getRealName())) {
				name.setText(memberInfo.getNickname());
			} else {
				name.setText(memberInfo.getRealName());
			}

			Invited.setText(memberInfo.getInvited());
			TopInvited.setText(memberInfo.getTopInvited());
			String avatar =memberInfo.getAvatar();
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setCircular(true).setFadeIn(true).build();
			x.image().bind(userphoto, avatar, imageOptions);
			String grade=memberInfo.getGrade();
			
			// Grades "0" to "3" each select an icon, and "1" and "3" share one drawable; any other
			// value leaves the icon as it was.
			if(grade.equals("0"))
			{ 
				mygradeicon.setBackgroundResource(R.drawable.wz);
			}
			else if(grade.equals("1"))
			{
				mygradeicon.setBackgroundResource(R.drawable.hz);
			}
			else if(grade.equals("2"))
			{
				mygradeicon.setBackgroundResource(R.drawable.lz);
			}
			else if(grade.equals("3"))
			{
				mygradeicon.setBackgroundResource(R.drawable.hz);
			}
		}
	}

	private void initTagSelect() {
		final View views[] = new View[2];
		for (int i = 0; i < 2; i++) {
			View tabView = new View(this);
			tabView = LayoutInflater.from(this).inflate(R.layout.bill_items_view,
					null);
			// The view id is the tab index, which lets the click handler find the tapped tab by
			// comparing v.getId() with j.
			tabView.setId(i);

			views[i] = tabView;
			// 添加到布局
			ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(
					width/2, ViewGroup.LayoutParams.MATCH_PARENT);
			TextView titleName = (TextView) tabView.findViewById(R.id.titlename);
			final View bottomLine = tabView.findViewById(R.id.bottomLine);
			switch (i) {
			case 0:
				titleName.setText("直接好友");
				break;
			case 1:
				titleName.setText("间接好友");
				break;

			default:
				break;
			}
			taglayout.addView(views[i], layParams); 
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All tabs are restyled on each click, so exactly one stays highlighted.
					// Tapping the tab that is already selected still resets the page and reloads.
					for (int j = 0; j < views.length; j++) {
						TextView titleName = (TextView) views[j]
								.findViewById(R.id.titlename);
						final View bottomLine = views[j].findViewById(R.id.bottomLine);
						if (v.getId() == j) {
							titleName.setTextColor(Color.parseColor("#1B1B1B"));
							bottomLine.setBackgroundColor(Color
									.parseColor("#1B1B1B"));
							bottomLine.setVisibility(View.VISIBLE);
							switch (j) {
							case 0:
								tag = "0";
								currentpage = 1;
								getOrderList("0", "/User/Friends/List");
								break;
							case 1:
								tag = "1";
								currentpage = 1;
								getOrderList("0", "/User/Friends/IndirectList");
								break;

							default:
								break;
							}
						} else {
							titleName.setTextColor(Color.parseColor("#555555"));
							bottomLine.setBackgroundColor(Color
									.parseColor("#555555"));
							bottomLine.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// This starting style matches the initial tag "0".
			if (i == 0) {
				titleName.setTextColor(Color.parseColor("#1B1B1B"));
				bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				titleName.setTextColor(Color.parseColor("#555555"));
				bottomLine.setBackgroundColor(Color.parseColor("#555555"));
				bottomLine.setVisibility(View.INVISIBLE);
			}
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any exception, for example from a position outside mlist, is caught and the tap does
			// nothing.
			try {
				FriendsId = mlist.get(position).getUserId();
				// 查看我的朋友的details
				Intent intent = new Intent(CustomerServiceActivity.this,
						MineFriendDetailActivity.class);
				intent.putExtra("FriendsId", FriendsId);
				startActivity(intent);
			} catch (Exception ex) {

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Event(R.id.back_button)
	private void onBackButtonClick(View v) {
		finish();
	}

	/**
	 * Runs the POST on a new thread, then applies the result on the UI thread. flag "0" replaces
	 * the list (first load, pull-down, tab switch) and "1" appends a page (load more). PageIndex
	 * and the tab are taken when this is called, and a reply for a tab no longer shown is dropped.
	 */
	public void getOrderList(final String flag, final String address) {
		try {
			final String reqTag = tag;
			final int page = currentpage;
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						// The user id and verification code are read from the App instance on the
						// worker thread, at the moment the request is built.
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("PageIndex", "" + page);
						try {
							String result = HttpUtils
									.httpPost("https://api.store.example" + address, map);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (!reqTag.equals(tag)) {
											// The pull animation is still ended, and it is
											// reported as success.
											finishRefresh(flag, 0);
											return;
										}
										// The loading overlay is hidden once a reply for the
										// current tab arrives.
										layoutLoadingInfo.setVisibility(View.GONE);
										// A null or empty response skips the whole block, and
										// the pull animation is then ended with a failure
										// result.
										if (result != null && !result.equals("")) {
											JSONObject jo = new JSONObject(result);
											// getString throws if "err" or "msg" is missing. The
											// catch below then ends the animation with result 1.
											String errString = jo.getString("err");
											String msgString = jo.getString("msg");
											tempmlist = null;
											if (errString.equals("0")) {
												// "data" is read as a string and parsed again, which
												// works whether it is sent as a nested object or as
												// a JSON string.
												String str = jo.getString("data");
												JSONObject data = new JSONObject(str);
												String orderJson = data.getString("List");
												tempmlist = jsonUtil.getList(orderJson,
														MemberInfo.class);
												String memberStr = data
														.getString("Member");
												memberInfo=jsonUtil.getObject(memberStr,MemberInfo.class);
											}
											// memberInfo keeps its earlier value when err is not
											// "0". tempmlist is emptied in that case, so no items
											// from an earlier response are added.
											if (flag.equals("0")) {
												// A replace also refreshes the header. If the page
												// is empty, the list is left cleared and a toast is
												// shown.
												initMember();
												mlist.clear();
												if (tempmlist != null
														&& tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
												} else {
													layoutLoadingInfo
															.setVisibility(View.GONE);
													Toast.makeText(
															CustomerServiceActivity.this,
															"暂无相关信息", Toast.LENGTH_SHORT)
															.show();
												}
												// This runs even when nothing was added, so a list
												// that was cleared is redrawn empty.
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {

												if (tempmlist != null
														&& tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo
															.setVisibility(View.GONE);
												} else {
													// Example: at page 1, a load more sends PageIndex 2.
													// If that page is empty, currentpage goes back to 1,
													// so the next load more asks for page 2 again. The
													// "no data" toast shows only if the decrement
													// reaches 0.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo
																.setVisibility(View.GONE);
														Toast.makeText(
																CustomerServiceActivity.this,
																"暂无相关信息",
																Toast.LENGTH_SHORT).show();
													} else {
														Toast.makeText(
																CustomerServiceActivity.this,
																"数据已经加载完成",
																Toast.LENGTH_SHORT).show();
													}
												}
											}
											// finishRefresh is always passed 0 here, even when err
											// is not "0", because only exceptions and empty
											// responses report 1.
											canDoMore = true;
											// Pull-up loading is turned on only after a reply has
											// been parsed.
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);
										} else {
											// A null or empty response ends the animation with
											// result 1.
											finishRefresh(flag, 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(flag, 1);
									}
								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();
							// finishRefresh posts to the UI thread itself, so it can be called
							// here on the worker thread.
							finishRefresh(flag, 1);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						finishRefresh(flag, 1);
					}
				}
			}).start();
		} catch (Exception ex) {
			// This is reached only if building or starting the thread fails.
			finishRefresh(flag, 1);
		}
	}

	// Ends the refresh ("0") or load-more animation on the UI thread
	public void finishRefresh(final String flag, final int taskResult) {
		runOnUiThread(new Runnable() {
			public void run() {
				// getOrderList passes taskResult 0 for a parsed reply and 1 for an empty reply or
				// an exception. Any flag other than "0" ends the load-more animation.
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(taskResult);
				} else {
					pullToRefreshLayout.loadmoreFinish(taskResult, false);
				}
			}
		});
	}

	public void error(final String text, final String message) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
