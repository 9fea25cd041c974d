/*
 * Lists a store's products filtered by on-sale or off-shelf state, with pull to refresh and paged
 * loading. The IsShow intent extra picks the initial filter, and the two header tabs switch it. A
 * tab switch, onResume, any activity result or the adapter's refresh callback reloads page 1
 * through getOrderList. getOrderList posts the store id, filter and page on a worker thread. Back
 * on the main thread, it ignores responses for a filter that is no longer selected, replaces or
 * extends mlist, and reports completion to PullToRefreshLayout through finishRefresh.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.ShelvesStoreProductListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Product;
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
 * 我的店铺商品上架/下架
 */
public class MineStoreProductShelvesActivity extends BaseActivity implements ShelvesStoreProductListAdapter.refreshView {
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * Screen width in pixels, set in onCreate before initTagSelect uses it to split the tab row
     * evenly.
     */
    public static int width;
    String StoreId;
    // 1销售中 0下架
    String IsShow = "1";
    ShelvesStoreProductListAdapter adapter;
    /**
     * The adapter's backing list; it is changed only on the main thread, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Product> mlist = new ArrayList<Product>();
    /**
     * The page parsed from the last response. It is set to null before parsing, so a failed or
     * non-zero response counts as no data.
     */
    List<Product> tempmlist = new ArrayList<Product>();
    /**
     * The 1-based index of the last requested page.
     */
    int currentpage = 1;
    /**
     * Set when a load-more returns no items and passed to loadmoreFinish; any refresh clears it.
     */
    boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelves_list);
        width = getWindowManager().getDefaultDisplay().getWidth();
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        StoreId = getIntent().getStringExtra("StoreId");
        IsShow = getIntent().getStringExtra("IsShow");
        // The launching intent must supply IsShow. "0" gives the off-shelf title, and any other
        // value gives the on-sale title.
        titlename.setText(IsShow.equals("0") ? "下架商品" : "上架商品");
        initTagSelect();
        adapter = new ShelvesStoreProductListAdapter(this, mlist);
        listView.setAdapter(adapter);
        // The adapter calls back refresh() on this activity, which reloads page 1.
        adapter.setListenrefresh(this);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        animation.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1, including the first display after
        // onCreate.
        getOrderList("0");
    }

    /**
     * 顶部“销售中/下架”标签
     */
    private void initTagSelect() {
        final String[] names = {"销售中", "下架"};
        final String[] shows = {"1", "0"};
        final View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // The view id is set to the tab index so the click handler can map a click back to
            // names and shows.
            view.setId(i);
            views[i] = view;
            ((TextView) view.findViewById(R.id.titlename)).setText(names[i]);
            // Each tab gets an equal share of the screen width, half of it for the two tabs here.
            taglayout.addView(view, new ViewGroup.LayoutParams(width / names.length, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        // Only the clicked tab is selected; every other tab is drawn unselected.
                        setTagState(views[j], v.getId() == j);
                    }
                    IsShow = shows[v.getId()];
                    getOrderList("0");
                }
            });
            // The initial highlight follows the IsShow extra. A value other than "1" or "0" leaves
            // both tabs unselected.
            setTagState(view, shows[i].equals(IsShow));
        }
    }

    private void setTagState(View v, boolean selected) {
        int color = Color.parseColor(selected ? "#1B1B1B" : "#555555");
        ((TextView) v.findViewById(R.id.titlename)).setTextColor(color);
        View line = v.findViewById(R.id.bottomLine);
        line.setBackgroundColor(color);
        // INVISIBLE rather than GONE keeps the line's space, so the tab height does not change on
        // selection.
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child activity triggers a reload from page 1, whatever its request or
        // result code.
        getOrderList("0");
    }

    @Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * flag 0刷新，1加载更多
     */
    public void getOrderList(final String flag) {
        // The page counter moves before the request: a refresh resets it to 1, and a load-more
        // advances it, for example from 2 to 3. A load-more that fails or comes back empty steps
        // it back below.
        if (flag.equals("0")) {
            currentpage = 1;
        } else {
            currentpage++;
        }
        layoutLoadingInfo.setVisibility(View.VISIBLE);
        layoutNoData.setVisibility(View.GONE);
        // The filter at request time is captured so that a response for a tab the user has since
        // left can be recognised.
        final String reqIsShow = IsShow;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Key", "");
                map.put("CategoryCode", "");
                map.put("StoreId", StoreId);
                map.put("IsShow", reqIsShow);
                map.put("PageIndex", "" + currentpage);
                final String result = HttpUtils.httpPost("https://api.store.example/User/StoreProduct/List", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // For a stale response from a previously selected tab, only the pull
                        // animation is ended. The list and loading overlay are left to the newer
                        // request.
                        if (!reqIsShow.equals(IsShow)) {
                            finishRefresh(flag, 0);
                            return;
                        }
                        layoutLoadingInfo.setVisibility(View.GONE);
                        try {
                            tempmlist = null;
                            if (result != null && !result.equals("")) {
                                JSONObject s = new JSONObject(result);
                                if (s.getString("err").equals("0")) {
                                    tempmlist = jsonUtil.getList(new JSONObject(s.getString("data")).getString("List"), Product.class);
                                }
                            }
                            boolean has = tempmlist != null && tempmlist.size() > 0;
                            // A refresh clears the list and the end flag before adding the new
                            // page, and shows the no-data view when the page is empty.
                            if (flag.equals("0")) {
                                isEnd = false;
                                mlist.clear();
                                if (has) {
                                    mlist.addAll(tempmlist);
                                } else {
                                    layoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else if (has) {
                                mlist.addAll(tempmlist);
                            } else {
                                // An empty load-more steps the page back, for example from 3 to 2,
                                // so the next load-more asks for page 3 again. It also tells the
                                // footer the end has been reached.
                                currentpage--;
                                isEnd = true;
                            }
                            adapter.notifyDataSetChanged();
                            listView.setCanPullUp(true);
                            // Only a null result is reported as a failure (1) to the pull widget.
                            // An empty string or a non-zero err still finishes as a success.
                            finishRefresh(flag, result == null ? 1 : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed load-more undoes its page increment so the same page is
                            // requested next time.
                            if (flag.equals("1")) {
                                currentpage--;
                            }
                            finishRefresh(flag, 1);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * err_number 0 or 1 goes to refreshFinish for flag "0", or otherwise to loadmoreFinish
     * together with isEnd.
     */
    public void finishRefresh(String flag, int err_number) {
        if (flag.equals("0")) {
            pullToRefreshLayout.refreshFinish(err_number);
        } else {
            pullToRefreshLayout.loadmoreFinish(err_number, isEnd);
        }
    }

    @Override
    public void refresh() {
        getOrderList("0");
    }
}
