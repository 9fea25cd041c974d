/*
 * Shows a paged, pull-to-refresh list of articles fetched from a server, filtered by an ordering
 * tag, a search key and a tag id taken from the launching intent. onCreate reads those extras,
 * binds the adapter to tempFriendslist and starts the first load with getTransList("0").
 * getTransList posts the request on a background thread, then on the UI thread parses the JSON and
 * either replaces or extends tempFriendslist before calling finishRefresh to close the pull
 * gesture. currentpage and isEnd are shared between these methods: a refresh resets them, and a
 * load-more advances the page and rolls it back when nothing comes back.
 */
package com.cn.jaldevia;

import android.content.Intent;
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

import com.cn.jaldevia.adapter.CameraAlbumListAdapter;
import com.cn.jaldevia.adapter.MyArticleAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.MyHomePageInfo;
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

public class DiscoveryArticleActivity extends BaseActivity {

	@ViewInject(R.id.titlename)
	TextView titlename;
	String tag;

	public List<FriendList> FriendsList = new ArrayList<FriendList>();
	/**
	 * The list the adapter holds: it is cleared and refilled on refresh and appended to on
	 * load-more, while FriendsList holds only the latest parsed page.
	 */
	public ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
	/**
	 * Screen width and height, set in onCreate and kept static so other classes can read them.
	 */
	public static int width;
	public static int h;
	/**
	 * One-based page index sent to the server as PageIndex.
	 */
	int currentpage = 1;
	int cameracurrentpage = 1;
	final int PAGE_SIZE = 20;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;
	boolean canDoMore = true;
	/**
	 * The filter values fall back to these defaults when the intent extras are missing or empty.
	 */
	String UserId = "0";
	String key = "", TagId = "-1";

	MyArticleAdapter adapter;
	CameraAlbumListAdapter cameraAlbumListAdapter;
	MyHomePageInfo pageInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discoveryarticleactivity);
		x.view().inject(this);
		// 获取屏幕宽高
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();

		tag = getIntent().getStringExtra("tag");
		if (TextUtils.isEmpty(tag)) {
			tag = "";
		}
		// The tag picks the title here and is also sent to the server as OrderBy.
		if (tag.equals("0")) {
			titlename.setText("最新推荐");
		} else if (tag.equals("1")) {
			titlename.setText("最新人气");
		} else {
			titlename.setText("文章列表");
		}

		key = getIntent().getStringExtra("key");
		if (TextUtils.isEmpty(key)) {
			key = "";
		}
		TagId = getIntent().getStringExtra("TagId");
		if (TextUtils.isEmpty(TagId)) {
			TagId = "-1";
		}

		adapter = new MyArticleAdapter(this, tempFriendslist);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(DiscoveryArticleActivity.this, MineArticleDetailActivity.class);
				// The position indexes tempFriendslist directly, which matches the rows because
				// the adapter was built over that same list.
				it.putExtra("FriendsId", tempFriendslist.get(position).getId());
				DiscoveryArticleActivity.this.startActivity(it);
			}
		});

		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getTransList("1");
			}

		});

		getTransList("0");

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		// A linear interpolator keeps the loading spinner turning at a constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageProgressLoading.setAnimation(animation); // 设置动画
	}

	/**
	 * The flag "0" reloads from page 1 and "1" fetches the next page. The request runs off the
	 * main thread, and every view update is posted back with runOnUiThread.
	 */
	public void getTransList(final String flag) {
		try {
			if (flag.equals("0")) {// refresh
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) {// load
				// The page is advanced before the request. For example, page 3 becomes 4 and drops
				// back to 3 if page 4 comes back empty or the response is empty.
				currentpage += 1;
			}

			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("PageIndex", "" + currentpage);
						map.put("Key", key);
						map.put("OrderBy", tag);
						map.put("TagId", TagId);
						try {
							final String result = HttpUtils.httpPost("https://api.store.example/Find/List", map);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layoutLoadingInfo.setVisibility(View.GONE);
										if (result != null && !result.equals("")) {

											JSONObject json = new JSONObject(result);

											String err = json.getString("err");
											json.getString("msg");
											// It is reset before the err check, so a nonzero err
											// is handled like an empty page.
											FriendsList = new ArrayList<FriendList>();
											if (err.equals("0")) {
												String Data = json.getString("data");
												JSONObject json2 = new JSONObject(Data);

												String List = json2.getString("List");
												FriendsList = jsonUtil.getList(List, FriendList.class);

											}
											// On refresh, an empty page leaves the old rows in
											// place and shows the no-data layout.
											if (flag.equals("0")) {
												if (FriendsList != null && FriendsList.size() > 0) {
													tempFriendslist.clear();

													tempFriendslist.addAll(FriendsList);
													adapter.notifyDataSetChanged();

													layoutNoData.setVisibility(View.GONE);
												} else {
													layoutNoData.setVisibility(View.VISIBLE);
												}
											} else if (flag.equals("1")) {
												if (FriendsList != null && FriendsList.size() > 0) {
													tempFriendslist.addAll(FriendsList);
													adapter.notifyDataSetChanged();
												} else {
													// Undoes the increment. The toast shows only when
													// the index falls to 0; otherwise isEnd tells the
													// load-more footer there is nothing further.
													currentpage--;
													if (currentpage == 0) {
														Toast.makeText(DiscoveryArticleActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
													} else {
														isEnd = true;
													}
												}
											}
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);
										} else {
											// An empty or null response also rolls back a
											// load-more page, then reports status 1.
											if (flag.equals("1")) {
												currentpage--;
											}
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(flag, 1);
									}
								}

							});

						} catch (Exception e1) {
							e1.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layoutLoadingInfo.setVisibility(View.GONE);
								}
							});
							// It can be called from this background thread because finishRefresh
							// posts its own work to the UI thread.
							finishRefresh(flag, 1);
						}

					} catch (Exception e1) {
						e1.printStackTrace();
						finishRefresh(flag, 1);
					}

				}
			}).start();
		} catch (Exception e) {
			finishRefresh(flag, 1);
		}

	}

	@Event(value = R.id.backbutton)
	private void onBackButtonClick(View view) {
		this.finish();
	}

	/**
	 * Set when a load-more returns no rows and cleared by each refresh; finishRefresh passes it to
	 * the load-more footer.
	 */
	boolean isEnd = false;

	/**
	 * Closes whichever gesture started the load: the refresh header for flag "0", otherwise the
	 * load-more footer. Callers pass status 0 after a parsed response and 1 after an empty
	 * response or an exception.
	 */
	public void finishRefresh(final String flag, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(status);
				} else {
					pullToRefreshLayout.loadmoreFinish(status, isEnd);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Event(R.id.followNum)
	private void onFollowNumClick(View view) {
		// Both counters open the same follow screen, told apart by the "from" extra.
		Intent it = new Intent(this, MineFollowActivity.class);
		it.putExtra("from", "Follow");
		startActivity(it);
	}

	@Event(R.id.fansNum)
	private void onFansNumClick(View view) {
		Intent it = new Intent(this, MineFollowActivity.class);
		it.putExtra("from", "Fans");
		startActivity(it);
	}
}
