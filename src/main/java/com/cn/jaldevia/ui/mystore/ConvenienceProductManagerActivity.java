/*
 * Shows one store's products in two tabs, on sale and off shelf, as a paged list with
 * pull-to-refresh and load-more, and lets the user select products for batch delete or a batch
 * shelf change. initView wires the adapter, the tabs and the refresh listener. Every reload goes
 * through getOrderList: "0" restarts at page 1, "1" fetches the next page. Each request runs on a
 * worker thread and applies its result on the UI thread, where it is dropped if the tab changed
 * meanwhile. The batch handlers build a comma-separated Ids string from the checked products, post
 * it, and on success reload page 1.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.ConvenienceStoreProductListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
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

public class ConvenienceProductManagerActivity extends BaseActivity implements ConvenienceStoreProductListAdapter.refreshView {
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    /**
     * Screen width taken from the display in onCreate; initTagSelect gives each of the two tabs
     * width / 2, so onCreate must set it before initView runs.
     */
    public static int width;
    public static int h;
    /**
     * Store whose products are listed; read from the launching intent and sent with every list and
     * shelf request.
     */
    String StoreId;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    ConvenienceStoreProductListAdapter adapter;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.shelves_icon)
    ImageView shelvesicon;
    @ViewInject(R.id.shelves_txt)
    TextView shelvestxt;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same instance.
     */
    private ArrayList<Product> mlist = new ArrayList<Product>();
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Products parsed from the latest response page; set to null before each parse, so a non-"0"
     * err leaves it null and the empty-page branches run.
     */
    List<Product> tempmlist = new ArrayList<>();
    boolean canDoMore = false;
    /**
     * Target shelf status sent by BatchShelves; layoutxiajia sets it to the opposite of tagshow
     * before each batch request.
     */
    String IsShow = "1";
    /**
     * Currently selected tab, "1" for on sale and "0" for off shelf; sent as IsShow in list
     * requests and compared against late responses to drop stale ones.
     */
    String tagshow = "1";
    /**
     * One-based page index; raised before a load-more request and lowered again whenever that page
     * fails or comes back empty.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;

    @ViewInject(R.id.bugBtn)
    Button bugBtn;
    @ViewInject(R.id.allselect)
    CheckBox allselect;
    @ViewInject(R.id.overBtn)
    Button overBtn;
    @ViewInject(R.id.layout_delete)
    LinearLayout layout_delete;
    @ViewInject(R.id.layout_xiajia)
    LinearLayout layout_xiajia;
    /**
     * Click listener for list rows; it takes no action.
     */
    boolean isRefund = false;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_list);
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // 注入所有控件
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        this.StoreId = getIntent().getStringExtra("StoreId");
        // Only seeds IsShow; the list filter comes from tagshow, which starts at "1", so the first
        // tab is shown whatever this extra holds.
        this.IsShow = getIntent().getStringExtra("IsShow");
        initTagSelect();
        adapter = new ConvenienceStoreProductListAdapter(this, mlist);
        listView.setAdapter(adapter);
        // Lets the adapter call refresh() on this activity to reload page 1.
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
        // 刷新加载监听
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 1 and replaces the list; pull-up appends the next
                // page.
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The spinner inside layoutLoadingInfo spins at constant speed; its visibility is switched
        // on and off around each request.
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on each return, for example back from the add-product screen,
        // so the list always reloads from page 1.
        getOrderList("0");
    }

    /**
     * Builds the two tabs. Each view's id is its index (0 or 1), and the shared click handler
     * compares v.getId() with each index to decide which tab to highlight and which filter to
     * apply.
     */
    private void initTagSelect() {
        final View[] views = new View[2];
        for (int i = 0; i < views.length; i++) {
            View view = new View(this);
            view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            view.setId(i);
            views[i] = view;

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = view.findViewById(R.id.titlename);
            View bottomView = view.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    textView.setText("销售中");
                    break;
                case 1:
                    textView.setText("已下架");
                    break;
            }
            taglayout.addView(views[i], layoutParams);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        TextView textView = views[j].findViewById(R.id.titlename);
                        View bottomView = views[j].findViewById(R.id.bottomLine);
                        // Only the tapped tab reaches this branch, so getOrderList runs once per
                        // tap; the other tab is greyed and its underline hidden.
                        if (v.getId() == j) {
                            textView.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomView.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomView.setVisibility(View.VISIBLE);
                            switch (j) {
                                case 0:
                                    tagshow = "1";
                                    IsShow = "1";
                                    // The batch button shows the opposite action: on-sale items
                                    // can be taken down, off-shelf items can be put up.
                                    shelvestxt.setText("下架");
                                    shelvesicon.setImageResource(R.drawable.dp_xj);
                                    break;
                                case 1:
                                    shelvestxt.setText("上架");
                                    shelvesicon.setImageResource(R.drawable.dp_sj);
                                    tagshow = "0";
                                    IsShow = "0";
                                    break;
                            }
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            // Restarts paging for the new filter; getOrderList("0") also sets
                            // this, but the page must not carry over from the old tab.
                            currentpage = 1;
                            getOrderList("0");
                        } else {
                            textView.setTextColor(Color.parseColor("#555555"));
                            bottomView.setBackgroundColor(Color.parseColor("#555555"));
                            bottomView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Initial state matches tagshow = "1": tab 0 is highlighted and tab 1 is greyed.
            if (i == 0) {
                textView.setTextColor(Color.parseColor("#1B1B1B"));
                bottomView.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomView.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(Color.parseColor("#555555"));
                bottomView.setBackgroundColor(Color.parseColor("#555555"));
                bottomView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 on any returned result, whatever its request or result code.
        getOrderList("0");
    }

    @Event(R.id.addproductimg)
    private void onAddProductClick(View v) {
        Intent intent = new Intent(this, ConvenienceStoreProductAddActivity.class);
        // The add screen needs the store id so the new product goes to the same store.
        intent.putExtra("StoreId", StoreId);
        startActivity(intent);
    }

    /**
     * 返回
     */
    @Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * Field shadowed by the locals named result in the request methods; those methods don't read
     * it.
     */
    String result = null;
    /**
     * Passed to loadmoreFinish so the footer knows no more pages follow; set only when a load-more
     * page comes back empty, and cleared on every restart.
     */
    boolean isEnd = false;

    /**
     * 获取商品列表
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
            // Snapshot of the tab at request time; if the user switches tabs before the reply
            // arrives, the reply is discarded instead of filling the new tab with the old tab's
            // products.
            final String reqTagshow = tagshow;
            new Thread(new Runnable() {//开启线程向网络请求数据
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());//登录凭证
                        params.put("VerifiCode", App.instance.getVerifiCode());//登录验证码
                        params.put("Key", "");//搜索关键字
                        params.put("CategoryCode", "");//商品分类编码
                        params.put("StoreId", StoreId);
                        params.put("IsShow", reqTagshow);
                        // Numeric page sent as a string, e.g. the second pull-up after a refresh
                        // sends "3".
                        params.put("PageIndex", currentpage + "");

                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreProduct/List", params);
                            System.out.println( result);
                            // Views and mlist are touched only from the UI thread, so parsing and
                            // list updates are posted here.
                            runOnUiThread(new Runnable() {//获取数据完成，UI线程显示数据

                                @Override
                                public void run() {
                                    try {
                                        if (!reqTagshow.equals(tagshow)) {
                                            // Stale response: it only closes the pull indicator,
                                            // and leaves mlist and the loading views for the newer
                                            // request to handle.
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject obj = new JSONObject(result);
                                            // Responses carry err and msg; only err "0" is read
                                            // further, and its product array sits at data.List.
                                            String err = obj.getString("err");
                                            String msg = obj.getString("msg");
                                            tempmlist = null;
                                            if (err.equals("0")) {
                                                String data = obj.getString("data");
                                                JSONObject obj2 = new JSONObject(data);
                                                String List = obj2.getString("List");
                                                tempmlist = jsonUtil.getList(List, Product.class);
                                            }
                                            if (flag.equals("0")) {
                                                // Page-1 result replaces the whole list, so an empty
                                                // or error reply leaves it empty and shows the
                                                // no-data view.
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
                                                    // Empty next page: the page number goes back to the
                                                    // last page that had items, e.g. requested 3 and got
                                                    // nothing, back to 2, and isEnd becomes true.
                                                    currentpage = currentpage - 1;
                                                    // A page number of 0 after rollback gives a
                                                    // completion toast instead of setting isEnd.
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(ConvenienceProductManagerActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // JSON parse errors, e.g. a missing err or data key, roll
                                        // back the page the same way as an empty body.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {//网络请求失败
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (reqTagshow.equals(tagshow)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                    }
                                }
                            });
                            // finishRefresh posts to the UI thread itself, so it can be called
                            // here from the worker thread.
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
     * Closes whichever indicator started the request: the refresh header for "0", the load-more
     * footer for anything else, which also gets isEnd. Callers pass 0 after a handled response and
     * 1 after a failure.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(status);
                else
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
            }
        });
    }

    public void error(String msg, String err) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * Adapter callback through the refreshView interface; reloads the current tab from page 1.
     */
    @Override
    public void refresh() {
        currentpage = 1;
        getOrderList("0");
    }

    @Override
    public void refreshCheck() {

    }

    /**
     * Comma-separated ids of the checked products, e.g. "12,40"; the layout handlers set it just
     * before starting a batch request, and the worker thread reads it.
     */
    String Ids = "";

    /**
     * Posts Ids for batch removal while a progress dialog is shown; the dialog is closed on both
     * the reply and the error path. The server msg is always toasted, and err "0" reloads page 1
     * so removed products disappear.
     */
    public void DeleteCartMore() {
        try {

            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {//开启线程向网络请求数据
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());//登录凭证
                        params.put("VerifiCode", App.instance.getVerifiCode());//登录验证码
                        params.put("Ids", Ids);
                        String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreProduct/BatchRemove", params);
                        System.out.println( result);
                        runOnUiThread(new Runnable() {//获取数据完成，UI线程显示数据

                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject obj = new JSONObject(result);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, msg);
                                        if (err.equals("0")) {
                                            getOrderList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "网络请求失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {//网络请求失败
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "网络请求失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception E) {
        }

    }

    /**
     * Same flow as DeleteCartMore, but sends the target IsShow and StoreId with Ids; a successful
     * change reloads the current tab, where the moved products no longer appear.
     */
    public void BatchShelves() {
        try {

            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {//开启线程向网络请求数据
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());//登录凭证
                        params.put("VerifiCode", App.instance.getVerifiCode());//登录验证码
                        params.put("Ids", Ids);
                        params.put("IsShow", IsShow);
                        params.put("StoreId", StoreId);
                        String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreProduct/BatchShelves", params);
                        System.out.println( result);
                        runOnUiThread(new Runnable() {//获取数据完成，UI线程显示数据

                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject obj = new JSONObject(result);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, msg);
                                        if (err.equals("0")) {
                                            getOrderList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "网络请求失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {//网络请求失败
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "网络请求失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception E) {
        }

    }

    /**
     * Toggle state of the select-all control; each tap flips it and copies it to every loaded
     * product.
     */
    boolean isBNallselect = false;

    @Event(R.id.allselect)
    private void allselect(View v) {
        isBNallselect = !isBNallselect;
        // Sets only the products loaded so far; pages loaded later keep whatever check state they
        // arrive with.
        for (int i = 0; i < mlist.size(); i++) {
            mlist.get(i).setIscheck(isBNallselect);
        }
        if (isBNallselect) {
            allselect.setText("  取消");
        } else {
            allselect.setText("  全选");
        }
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.overBtn)
    private void overBtn(View v) {
        // Leaves edit mode: the batch controls are hidden and the edit button is shown again;
        // bugBtn does the reverse with the same five views.
        bugBtn.setVisibility(View.VISIBLE);
        layout_delete.setVisibility(View.GONE);
        overBtn.setVisibility(View.GONE);
        layout_xiajia.setVisibility(View.GONE);
        allselect.setVisibility(View.GONE);
    }

    @Event(R.id.bugBtn)
    private void bugBtn(View v) {
        bugBtn.setVisibility(View.GONE);
        layout_delete.setVisibility(View.VISIBLE);
        overBtn.setVisibility(View.VISIBLE);
        layout_xiajia.setVisibility(View.VISIBLE);
        allselect.setVisibility(View.VISIBLE);
    }

    @Event(R.id.layout_xiajia)
    private void layoutxiajia(View v) {
        // Target status is the opposite of the current tab: on the on-sale tab ("1") the request
        // takes products down ("0"), and on the off-shelf tab it puts them back up.
        if (tagshow.equals("0")) {
            IsShow = "1";
        } else if (tagshow.equals("1")) {
            IsShow = "0";
        }
        for (int i = 0; i < mlist.size() && mlist.get(i).isIscheck(); i++) {
        }
        StringBuffer sb = new StringBuffer();
        // Joins checked product ids with a trailing comma, e.g. ids 12 and 40 give "12,40,", and
        // the substring below trims it to "12,40".
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).isIscheck()) {
                sb.append(mlist.get(i).getId());
                sb.append(",");
            }
        }
        // With nothing checked no request is sent; the user is only prompted to choose products.
        if (sb.toString().length() > 0) {
            Ids = sb.substring(0, sb.length() - 1);
            BatchShelves();
        } else {
            ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "请选择商品");
        }

    }

    @Event(R.id.layout_delete)
    private void layout_delete(View v) {
        for (int i = 0; i < mlist.size() && mlist.get(i).isIscheck(); i++) {
        }
        StringBuffer sb = new StringBuffer();
        // Same id join as layoutxiajia; the resulting Ids is then sent by DeleteCartMore.
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).isIscheck()) {
                sb.append(mlist.get(i).getId());
                sb.append(",");
            }
        }
        if (sb.toString().length() > 0) {
            Ids = sb.substring(0, sb.length() - 1);
            DeleteCartMore();
        } else {
            ToathUtil.ToathShow(ConvenienceProductManagerActivity.this, "请选择商品");
        }

    }
}
