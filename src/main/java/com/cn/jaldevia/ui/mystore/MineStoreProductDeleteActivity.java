/*
 * Lists a store's products page by page so the seller can delete them. Two tabs set the IsShow
 * filter. Pull-to-refresh, load-more, returning to the screen and the adapter's refresh callback
 * all call getOrderList. getOrderList posts the request on a worker thread and applies the reply
 * on the main thread into mlist, which backs the adapter. currentpage, isEnd and IsShow are shared
 * between these paths. A reply is dropped if the tab has changed since the request was sent, and a
 * page counter that was advanced is wound back when its load fails or returns nothing.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.MineStoreDeleteProductListAdapter;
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
 * 删除商品
 */
public class MineStoreProductDeleteActivity extends BaseActivity implements MineStoreDeleteProductListAdapter.refreshView {

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    @ViewInject(R.id.titlename)
    TextView titlename;

    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    /**
     * The adapter is built over this list; every load clears or appends to it in place and then
     * calls notifyDataSetChanged, so the reference itself is never replaced.
     */
    private ArrayList<Product> mlist = new ArrayList<Product>();
    /**
     * Holds only the page most recently parsed; it is set to null before each parse, so a reply
     * with a non-zero err counts as an empty page.
     */
    List<Product> tempmlist = new ArrayList<Product>();
    MineStoreDeleteProductListAdapter adapter;
    boolean canDoMore = false;

    String StoreId;
    /**
     * Sent as the IsShow filter. Until a tab is tapped the request carries "-1", even though the
     * first tab is drawn as selected; tapping sets "1" or "0".
     */
    String IsShow = "-1";
    /**
     * 屏幕宽度
     */
    public static int width = 0;

    /**
     * 屏幕高度
     */
    public static int h = 0;

    /**
     * The page to request next: a refresh resets it to 1, a load-more adds one before sending, and
     * a failed or empty load-more subtracts it again.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    boolean isRefund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shelves_list);
        // 获取屏幕宽高
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        // The screen size is read first because initView builds the tab strip from width.
        x.view().inject(MineStoreProductDeleteActivity.this);
        initView();
    }

    protected void initView(){

        // MineStore passes the logged-in user id here, and every list request sends it as StoreId.
        StoreId = getIntent().getStringExtra("StoreId");

        titlename.setText("删除商品");

        initTagSelect();

        adapter= new MineStoreDeleteProductListAdapter(MineStoreProductDeleteActivity.this, mlist);

        listView.setAdapter(adapter);

        // Lets the adapter call refresh() on this activity to reload from page 1.
        adapter.setListenrefresh(this);

        listView.setOnItemClickListener(itemClickListener);
        // Flag "0" is a full reload from page 1 and "1" appends the next page; getOrderList also
        // passes the flag on to finishRefresh to pick which spinner to stop.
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
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1 under the current IsShow filter.
        getOrderList("0");
    }


    /**
     * Builds the two tabs from one item layout and adds them to taglayout. Tab 0 is drawn selected
     * at first. A tap recolours both tabs, sets IsShow for the tapped one and reloads from page 1.
     */
    private void initTagSelect() {
        final View[] views = new View[2];
        for (int i = 0; i < views.length; i++) {
            View view = new View(this);
            view = LayoutInflater.from(this).inflate(R.layout.bill_items_view,
                    null);
            // The view id is the tab index, which is how the shared click listener tells which of
            // the two tabs was tapped.
            view.setId(i);
            views[i] = view;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titlename = (TextView) view.findViewById(R.id.titlename);
            View bottomLine = view.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    titlename.setText("销售中");
                    break;
                case 1:
                    titlename.setText("下架");
                    break;
                default:
                    break;
            }

            taglayout.addView(views[i], layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        TextView titlename = (TextView) views[j]
                                .findViewById(R.id.titlename);
                        View bottomLine = views[j]
                                .findViewById(R.id.bottomLine);
                        // Tapping a tab that is already selected still resets the page and
                        // reloads.
                        if (v.getId() == j) {
                            titlename.setTextColor(Color
                                    .parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color
                                    .parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);

                            // Tab 0 maps to IsShow "1" and tab 1 to "0"; getOrderList compares
                            // against this value to discard replies that belong to the tab the
                            // user left.
                            switch (j) {
                                case 0:
                                    IsShow = "1";
                                    break;
                                case 1:
                                    IsShow = "0";
                                    break;
                                default:
                                    break;
                            }
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);

                            currentpage = 1;
                            getOrderList("0");
                        } else {
                            titlename.setTextColor(Color
                                    .parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color
                                    .parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });


            // Sets the first-run look only; IsShow is left untouched here.
            if (i == 0) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child activity triggers a reload of page 1, whatever the request or result
        // code.
        getOrderList("0");
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        this.finish();
    }


    String result = null;
    /**
     * Set once a load-more past page 1 comes back empty and handed to loadmoreFinish; only a
     * refresh (flag "0") clears it again.
     */
    boolean isEnd = false;
    /**
     * For flag "0" the page and end marker are reset before sending, and for "1" the page is
     * advanced first, so the request asks for currentpage. Example: with page 2 shown, a load-more
     * sends PageIndex 3; an empty reply winds it back to 2 and sets isEnd. Every path ends in
     * finishRefresh so the pull layout's spinner stops.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // Snapshot of the filter at send time, compared again when the reply arrives.
            final String reqIsShow = IsShow;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        map.put("Key", "");
                        map.put("CategoryCode", "");
                        map.put("StoreId", StoreId);//店铺Id
                        map.put("IsShow", reqIsShow);

                        // currentpage is read on the worker thread as the map is built, after the
                        // main thread has already reset or advanced it.
                        map.put("PageIndex", currentpage + "");

                        try {
                            final String result = HttpUtils.httpPost("https://api.store.example/User/StoreProduct/List", map);
                            System.out.println(result);
                            MineStoreProductDeleteActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The tab changed while this request was in flight, so the
                                        // reply is dropped without touching mlist or the page
                                        // counter; only the spinner is stopped.
                                        if (!reqIsShow.equals(IsShow)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }

                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // An empty body counts as a failure: a load-more gives
                                        // back its page step and the spinner stops with result 1.
                                        if (result == null || result.equals("")) {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                            return;
                                        }


                                        JSONObject postResult = new JSONObject(result);
                                        String err = postResult.getString("err");
                                        String msg = postResult.getString("msg");
                                        tempmlist = null;

                                        if (err.equals("0")) {
                                            String data = postResult.getString("data");

                                            JSONObject Result = new JSONObject(data);
                                            String List = Result.getString("List");

                                            tempmlist = jsonUtil.getList(List, Product.class);
                                        }

                                        // A refresh replaces the list completely and shows the
                                        // no-data panel when the page is empty or err was not "0".
                                        if (flag.equals("0")) {
                                            mlist.clear();
                                            if (tempmlist == null || tempmlist.size() <= 0) {
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                                layoutNoData.setVisibility(View.VISIBLE);
                                            } else {
                                                layoutNoData.setVisibility(View.GONE);
                                                mlist.addAll(tempmlist);
                                            }

                                            adapter.notifyDataSetChanged();
                                        } else if (flag.equals("1")) {
                                            // A load-more appends only a non-empty page; anything
                                            // else gives back the page step.
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // Example: a load-more that sent page 3 and got
                                                // nothing sets currentpage back to 2 and isEnd to
                                                // true. The toast shows only if the counter reaches
                                                // 0 after the decrement.
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(MineStoreProductDeleteActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isEnd = true;
                                                }

                                            }
                                        }
                                        // Pull-up is turned on only after a reply has been
                                        // handled, so load-more becomes possible after the first
                                        // handled reply.
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse exception winds back the page step of a
                                        // load-more so the same page is asked for again next time.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                            // After a network exception, the loading panel and page counter are
                            // touched only if the tab is unchanged, but the spinner is stopped in
                            // either case.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (reqIsShow.equals(IsShow)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                    }
                                }
                            });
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

    /**
     * Posts to the main thread so it can be called from the worker thread. Flag "0" ends the
     * pull-down refresh and any other flag ends load-more, passing isEnd. The result codes used
     * here are 0 after a handled reply and 1 after a failure or empty body.
     */
    public void finishRefresh(final String flag, final int result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result, isEnd);
                }
            }
        });
    }

    public void error(String msg, String result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void refresh() {
        currentpage = 1;
        getOrderList("0");
    }

}
