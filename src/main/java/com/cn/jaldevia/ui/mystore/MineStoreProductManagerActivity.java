/*
 * Shows one store's products in two tabs, on sale and off the shelf, which map to the server value
 * IsShow "1" and "0". Lists are fetched page by page with pull-to-refresh and load-more, and an
 * edit mode lets the user tick products to delete them or move them to the other shelf state in
 * one batch. getOrderList posts the request on a worker thread and applies the result on the UI
 * thread, then finishRefresh ends the pull gesture. Batch actions first gather the ticked ids into
 * the shared Ids field, then post them, and reload page 1 on success. The fields mlist,
 * currentpage, tagshow and isEnd are shared by these paths.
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
import com.cn.jaldevia.adapter.StoreProductListAdapter;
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

/**
 * Implements the adapter's refreshView callback so the adapter can ask the screen to reload
 * through refresh(); refreshCheck() does nothing here.
 */
public class MineStoreProductManagerActivity extends BaseActivity implements StoreProductListAdapter.refreshView {

    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    StoreProductListAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, so it is only changed in place
     * (clear, addAll, setIscheck) and then notifyDataSetChanged is called; assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<Product> mlist = new ArrayList<>();
    /**
     * Holds only the page just parsed; it is set to null before parsing, so a response with err
     * other than "0" leaves it null and is treated like an empty page.
     */
    List<Product> tempmlist = new ArrayList<>();
    boolean canDoMore = false;
    @ViewInject(R.id.shelves_txt)
    TextView shelvestxt;
    @ViewInject(R.id.shelves_icon)
    ImageView shelvesicon;
    /**
     * Shelf state sent by BatchShelves; layoutxiajia sets it to the opposite of tagshow just
     * before each batch call, so the value read from the intent is not what list requests use.
     */
    String IsShow = "1";
    /**
     * The selected tab expressed as the server's IsShow value: "1" for the first tab, "0" for the
     * second; list requests send this, not IsShow.
     */
    String tagshow = "1";
    String StoreId;
    /**
     * One-based page index: load-more increments it before sending and each failing or empty
     * load-more decrements it again, so it ends on the last page actually shown.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    boolean isRefund = false;
    @ViewInject(R.id.bugBtn)
    Button bugBtn;
    @ViewInject(R.id.layout_delete)
    LinearLayout layout_delete;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    String result = null;
    @ViewInject(R.id.overBtn)
    Button overBtn;
    /**
     * Passed to loadmoreFinish as the no-more-data flag; refresh clears it and an empty load-more
     * page sets it.
     */
    boolean isEnd = false;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_xiajia)
    LinearLayout layout_xiajia;
    @ViewInject(R.id.allselect)
    CheckBox allselect;
    /**
     * Comma-separated ids of ticked products, built by layoutxiajia or layout_delete and then read
     * by the worker thread of the batch request they start.
     */
    String Ids = "";
    /**
     * Select-all toggle state; it drives both the tick on every loaded product and the button
     * label.
     */
    boolean isBNallselect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_list);
        // The screen width must be stored before initView, because initTagSelect sizes each tab as
        // half of it.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        h = mDisplay.getHeight();
        // Injection has to run before initView, since the annotated view fields are null until
        // then.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // getStringExtra gives null when the extra is absent; StoreId is sent unchanged in list
        // and shelf requests.
        StoreId = getIntent().getStringExtra("StoreId");
        IsShow = getIntent().getStringExtra("IsShow");
        initTagSelect();
        adapter = new StoreProductListAdapter(MineStoreProductManagerActivity.this, mlist);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
        // Pull-down reloads from page 1 with flag "0", pull-up appends the next page with flag
        // "1".
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0");
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });
        Animation operatingAnim = AnimationUtils.loadAnimation(MineStoreProductManagerActivity.this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so this is also the first load, and it reloads the list
        // whenever the screen returns, for example after adding a product.
        getOrderList("0");
    }

    /**
     * Builds the two tabs in code. Each tab's view id is set to its index 0 or 1, and the shared
     * click handler compares v.getId() with the loop index to decide which tab becomes highlighted
     * and which shelf state to load.
     */
    private void initTagSelect() {
        final View[] views = new View[2];
        for (int i = 0; i < views.length; i++) {
            new View(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.bill_items_view, null);
            layout.setId(i);
            views[i] = layout;
            // Two tabs share the width equally; with a 1080-pixel-wide display each tab is 540
            // pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titlename = (TextView) layout.findViewById(R.id.titlename);
            View v = layout.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    titlename.setText("销售中");
                    break;
                case 1:
                    titlename.setText("已下架");
                    break;
                default:
                    break;
            }
            taglayout.addView(views[i], params);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        TextView titlename = (TextView) views[j].findViewById(R.id.titlename);
                        View bottomLine = views[j].findViewById(R.id.bottomLine);
                        // Only the clicked tab gets the dark text and visible underline; the other
                        // is greyed and its underline hidden.
                        if (v.getId() == j) {
                            titlename.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);
                            // Besides switching tagshow, the tab also relabels the batch shelf
                            // button and its icon, since on the first tab it takes products down
                            // and on the second it puts them up.
                            switch (j) {
                                case 0:
                                    tagshow = "1";
                                    IsShow = "1";
                                    shelvestxt.setText("下架");
                                    shelvesicon.setImageResource(R.drawable.dp_xj);
                                    break;
                                case 1:
                                    shelvestxt.setText("上架");
                                    shelvesicon.setImageResource(R.drawable.dp_sj);
                                    tagshow = "0";
                                    IsShow = "0";
                                    break;
                                default:
                                    break;
                            }
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            // Clicking a tab, even the one already selected, restarts from page 1;
                            // a response still in flight for the old tab is dropped in
                            // getOrderList because its captured tag no longer matches.
                            currentpage = 1;
                            getOrderList("0");
                        } else {
                            titlename.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Initial state matches tagshow "1": the first tab starts highlighted.
            if (i == 0) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                v.setBackgroundColor(Color.parseColor("#1B1B1B"));
                v.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                v.setBackgroundColor(Color.parseColor("#555555"));
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its code, triggers a reload of page 1.
        getOrderList("0");
    }

    @Event(R.id.addProductBtn)
    private void onAddProductClick(View view) {
        Intent intent = new Intent(MineStoreProductManagerActivity.this, MineStoreProductAddActivity.class);
        // Id "0" is what this screen passes when opening the add screen for a new product.
        intent.putExtra("Id", "0");
        startActivity(intent);
    }

    @Event(R.id.backBtn)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Flag "0" reloads page 1 and replaces the list; flag "1" fetches the next page and appends
     * it. Every path ends in finishRefresh with 0 after a parsed response or 1 on failure, so the
     * pull layout never stays in its loading state.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) { //0为刷新  1加载更多
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The tab is captured before the thread starts; tagshow can change while the request
            // is in flight and the reply must be checked against the tab it was made for.
            final String reqTagshow = tagshow;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Key", "");
                        map.put("CategoryCode", "");
                        map.put("StoreId", StoreId);
                        map.put("IsShow", reqTagshow);
                        // currentpage is read on the worker thread when the map is built, after
                        // the increment done above on the UI thread.
                        map.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/StoreProduct/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A reply for a tab the user has left only closes the pull
                                        // gesture and leaves the list untouched.
                                        if (!reqTagshow.equals(tagshow)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws when err or msg is missing, which
                                            // lands in the catch below and reports failure with
                                            // the page undone.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            tempmlist = null;
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject dataobject = new JSONObject(data);
                                                String datalist = dataobject.getString("List");
                                                tempmlist = jsonUtil.getList(datalist, Product.class);
                                            }
                                            // On refresh an empty page clears the list and shows
                                            // the no-data layout; on load-more an empty page keeps
                                            // the list as is.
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
                                                    // Undo the increment for an empty page. Example:
                                                    // pages 1 and 2 are shown, load-more asks for page
                                                    // 3, gets nothing, currentpage returns to 2 and
                                                    // isEnd becomes true, so loadmoreFinish reports the
                                                    // end.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineStoreProductManagerActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // An empty or null body counts as failure; a load-more
                                            // page number is rolled back so the next pull asks for
                                            // the same page again.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The rollback only applies when the tab is unchanged, because
                                    // a tab click has already reset currentpage to 1.
                                    if (reqTagshow.equals(tagshow)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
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
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * Safe to call from either thread because it posts to the UI thread. Flag "0" ends a
     * pull-down, anything else ends a load-more and passes isEnd along.
     */
    public void finishRefresh(final String flag, final int result) {
        runOnUiThread(new Runnable() {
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

    public void error(String result, String errorstring) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void refresh() {
        // Callback from the adapter; reloads from page 1 so the list reflects the adapter's
        // change.
        currentpage = 1;
        getOrderList("0");
    }

    /**
     * Deletes the products in Ids; layout_delete must fill Ids first. The progress dialog is
     * closed on both the reply and the exception path, the server's msg is always shown, and only
     * err "0" reloads page 1.
     */
    public void DeleteCartMore() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Ids", Ids);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/StoreProduct/BatchRemove", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        ToathUtil.ToathShow(MineStoreProductManagerActivity.this, msg);
                                        if (err.equals("0")) {
                                            getOrderList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(MineStoreProductManagerActivity.this, "提交失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Moves the products in Ids to the shelf state in IsShow; both are set by layoutxiajia right
     * before this call. Dialog handling and the reload on err "0" match DeleteCartMore.
     */
    public void BatchShelves() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Ids", Ids);
                        map.put("IsShow", IsShow);
                        map.put("StoreId", StoreId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/StoreProduct/BatchShelves", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        ToathUtil.ToathShow(MineStoreProductManagerActivity.this, msg);
                                        if (err.equals("0")) {
                                            getOrderList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(MineStoreProductManagerActivity.this, "提交失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    @Event(R.id.allselect)
    private void allselect(View view) {
        // Ticks or unticks every loaded product at once, and the button label switches between
        // select-all and cancel.
        isBNallselect = !isBNallselect;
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
    private void overBtn(View view) {
        // Leaves edit mode: hides the delete, shelf, select-all and done controls and shows the
        // button that enters edit mode again.
        bugBtn.setVisibility(View.VISIBLE);
        layout_delete.setVisibility(View.GONE);
        overBtn.setVisibility(View.GONE);
        layout_xiajia.setVisibility(View.GONE);
        allselect.setVisibility(View.GONE);
    }

    @Event(R.id.bugBtn)
    private void bugBtn(View view) {
        // Enters edit mode, the exact reverse of overBtn.
        bugBtn.setVisibility(View.GONE);
        layout_delete.setVisibility(View.VISIBLE);
        overBtn.setVisibility(View.VISIBLE);
        layout_xiajia.setVisibility(View.VISIBLE);
        allselect.setVisibility(View.VISIBLE);
    }

    @Event(R.id.layout_xiajia)
    private void layoutxiajia(View view) {
        // Target state is the opposite of the current tab: on the on-sale tab ("1") ticked
        // products are sent with IsShow "0", on the off-shelf tab ("0") with "1".
        if (tagshow.equals("0")) {
            IsShow = "1";
        } else if (tagshow.equals("1")) {
            IsShow = "0";
        }
        for (int i = 0; i < mlist.size(); i++) {
            if (!mlist.get(i).isIscheck()) {
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Ids are joined with a trailing comma that is then cut off; ticked ids 5 and 9 give
        // "5,9," and then "5,9".
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).isIscheck()) {
                stringBuffer.append(mlist.get(i).getId()).append(",");
            }
        }
        // With nothing ticked no request is sent, only a prompt to choose products.
        if (stringBuffer.toString().length() > 0) {
            Ids = stringBuffer.substring(0, stringBuffer.length() - 1);
            BatchShelves();
        } else {
            ToathUtil.ToathShow(this, "请选择商品");
        }
    }

    @Event(R.id.layout_delete)
    private void layout_delete(View view) {
        for (int i = 0; i < mlist.size(); i++) {
            if (!mlist.get(i).isIscheck()) {
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Same id joining as in layoutxiajia, but the ids go to the delete request instead.
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).isIscheck()) {
                stringBuffer.append(mlist.get(i).getId()).append(",");
            }
        }
        if (stringBuffer.toString().length() > 0) {
            Ids = stringBuffer.substring(0, stringBuffer.length() - 1);
            DeleteCartMore();
        } else {
            ToathUtil.ToathShow(this, "请选择商品");
        }
    }


    @Override
    public void refreshCheck() {

    }

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    public static int h;
    /**
     * Display width, stored statically in onCreate and halved for each of the two tabs.
     */
    public static int width;
}
