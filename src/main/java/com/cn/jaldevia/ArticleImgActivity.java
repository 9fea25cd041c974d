/*
 * Shows a paged list of articles for a category and module passed in by the starting intent, in a
 * pull-to-refresh view; tapping an item opens its detail screen using that item's Id. Pulling down
 * reloads page 1, and pulling up asks for the next page and appends it. Each request sends the
 * category, module and page from a new background thread. The reply is then parsed on the UI
 * thread, which updates the list and the loading and no-data layouts, and finishRefresh reports
 * the outcome to the pull layout. currentpage and isEnd are shared by the refresh listener, the
 * request and finishRefresh.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.cn.jaldevia.adapter.HeathyAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.XJ_HealthyFood;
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
 * 文章栏目
 */
public class ArticleImgActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.titleName)
    TextView titleName;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;


    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged is enough to show new
     * items; item clicks index into it by position.
     */
    private ArrayList<XJ_HealthyFood> mlist = new ArrayList<XJ_HealthyFood>();
    List<XJ_HealthyFood> tempmlist = new ArrayList<XJ_HealthyFood>();
    HeathyAdapter adapter;

    boolean canDoMore = false;
    /**
     * One-based page index sent as PageIndex; pull-down resets it to 1, and pull-up raises it
     * before the request starts.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    /**
     * Category code sent as CategoryCode; onCreate replaces the empty default with the intent's Id
     * extra, which is null if the extra is absent.
     */
    String Id="";
    /**
     * Module code from the intent; it is sent with every request and chooses the fallback title
     * when no Name is given.
     */
    String Module;
    String Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_list);
        x.view().inject(this);
        // The extras are read after injection and before initView, which needs Name and Module to
        // set the title.
        Id = getIntent().getStringExtra("Id");
        Module = getIntent().getStringExtra("Module");
        Name = getIntent().getStringExtra("Name");
        initView();
    }

    protected void initView() {
        // A non-empty Name becomes the title. Otherwise Module values "0" to "5" each pick a fixed
        // title, and any other value keeps the title from the layout.
        if (!TextUtils.isEmpty(Name)){
            titleName.setText(Name);
        }else {
            if (Module.equals("0")){
                titleName.setText("人气美文");
            }else if(Module.equals("1")){
                titleName.setText("积分(福利)美文");
            }else if(Module.equals("2")){
                titleName.setText("健康美文");
            }else if(Module.equals("3")){
                titleName.setText("医学美文");
            }else if(Module.equals("4")){
                titleName.setText("生活美文");
            }else if(Module.equals("5")){
                titleName.setText("投资美文");
            }
        }
        adapter = new HeathyAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        // A refresh restarts at page 1 and clears the end flag, so a later pull-up
                        // can load pages again.
                        currentpage = 1;
                        isEnd = false;
                        getArticleList("0");
                    }

                    @Override
                    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                        // The page is raised before the request; an empty reply lowers it again,
                        // so the next pull-up retries the same page.
                        currentpage++;
                        getArticleList("1");
                    }
                });

        // Initial load in refresh mode; it returns at once because the request runs on another
        // thread.
        getArticleList("0");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the loading spinner turning at a constant speed.
        animation.setInterpolator(lir);
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike a pull-down, returning from another activity does not reload the list.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set when a load-more returns no items and passed to loadmoreFinish; a pull-down clears it.
     */
    boolean isEnd = false;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Opens the detail screen with the Id of the item at the tapped position; any
                // exception thrown here is dropped, so a failed tap does nothing.
                Intent oneIntent = new Intent(ArticleImgActivity.this,XJ_ArticleDetailActivity.class);
                oneIntent.putExtra("Id", mlist.get(position).getId());
                startActivity(oneIntent);
            } catch (Exception e) {

            }
        }
    };
    /**
     * 返回按钮
     */
    @Event(R.id.backBt)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * flag "0" fills the list from page currentpage and "1" appends that page; any other flag
     * still parses the reply but changes no list, and finishRefresh ends it as a load-more.
     */
    public void getArticleList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // Key and OrderBy are fixed values, so successive requests differ only in
                        // PageIndex.
                        map.put("Key", "");
                        map.put("CategoryCode", Id);
                        map.put("Module", Module);
                        map.put("OrderBy", "0");
                        // currentpage is read on the worker thread at this point, so the listener
                        // must change it before calling getArticleList.
                        map.put("PageIndex", "" + currentpage);

                        try {
                            // The POST blocks, which is why it runs off the UI thread; an
                            // exception it throws is caught below and reported as failure code 1.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Article/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The loading layout is hidden as soon as any reply
                                        // arrives.
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Cleared before parsing, so a non-zero err is handled
                                            // like an empty page and no items from an earlier
                                            // reply are appended again.
                                            tempmlist = null;
                                            if (status.equals("0")) {
                                                String dataString = jsonObject.getString("data");
                                                // data holds a JSON string that is parsed a second
                                                // time; inside it the items are under List with a
                                                // capital L, and a missing key makes getString throw
                                                // into the catch below.
                                                String listString = new JSONObject(dataString).getString("List");
                                                tempmlist = jsonUtil.getList(listString, XJ_HealthyFood.class);
                                            }
                                            if (flag.equals("0")) {
                                                // On refresh the list is replaced only when items
                                                // arrived; an empty or error page 1 leaves mlist as
                                                // it was and just makes the no-data layout visible.
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    mlist.clear();
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                }else {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                }

                                            } else if (flag.equals("1")) {
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Example: a pull-up raised the page from 2 to 3 and
                                                    // got no items, so the page returns to 2 and isEnd
                                                    // is set for loadmoreFinish; if the page reaches 0
                                                    // instead, the loading layout is hidden and a
                                                    // finished toast appears.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(ArticleImgActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Any reply that parses, including an error code or an
                                            // empty page, ends with success code 0 and allows
                                            // pulling up again.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body counts as a failure, code 1.
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
     * Posts to the UI thread, so the worker thread can call it too. flag "0" ends a pull-down
     * through refreshFinish; anything else ends a pull-up through loadmoreFinish with the current
     * isEnd. Here a is 0 after a reply that parsed and 1 after a failure.
     */
    public void finishRefresh(final String flag, final int a) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(a);
                } else {
                    pullToRefreshLayout.loadmoreFinish(a, isEnd);
                }
            }
        });
    }

    public void error(final String error, final String flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
