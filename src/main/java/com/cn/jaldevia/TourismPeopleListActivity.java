/*
 * Shows the user's saved travelers in a pull-to-refresh list, lets the user toggle each row's
 * check flag by tapping it, and hands the checked travelers to App.instance when confirmed. Every
 * load goes through getAddressList, which posts on a background thread and then switches to the UI
 * thread to refill mlist and update the overlays. Loads are triggered by creation, pull-down,
 * pull-up, a return from the add screen and the adapter's refresh callback. After each load,
 * finishRefresh must run so the pull layout leaves its refreshing or loading state. The flag "0"
 * or "1" picks which finish method it calls.
 */
package com.cn.jaldevia;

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

import com.cn.jaldevia.adapter.TravelerListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.TravelerInfo;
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

/**
 * 选择出行人
 *
 */
public class TourismPeopleListActivity extends BaseActivity implements TravelerListAdapter.refreshView {

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.listview)
    PullableListView listView;

    TravelerListAdapter adapter;
    String from;

    /**
     * Cleared and refilled in place on each successful response and never reassigned, so it stays
     * the same list object that was handed to the adapter.
     */
    private ArrayList<TravelerInfo> mlist = new ArrayList<>();
    /**
     * Holds the freshly parsed traveler list before it is copied into mlist.
     */
    List<TravelerInfo> tempmlist = new ArrayList<>();
    /**
     * Starts at 1 and is only decremented, when a load-more returns an empty list.
     */
    int currentpage = 1;
    boolean canDoMore = false;

    /**
     * Passed to startActivityForResult for the add screen and matched again in onActivityResult.
     */
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourismpeople_list);
        x.view().inject(this);
        initView();
    }

    protected void initView() {


        // The adapter is attached before the first load so that notifyDataSetChanged in the load
        // callback has a list view to update.
        adapter = new TravelerListAdapter(this, mlist);
        adapter.setListenrefresh(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                getAddressList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                getAddressList("1");
            }
        });
        // Starts the first load as a pull-down refresh, so an empty result shows the no-data
        // panel.
        getAddressList("0");


        Animation rotate_loading = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        // The linear interpolator keeps the loading spinner turning at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        rotate_loading.setInterpolator(lin);
        imageProgressLoading.setAnimation(rotate_loading);

    }

    /**
     * Every return to this screen reloads the list, whether or not the add screen reported
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Edit_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            getAddressList("0");
        } else {
            layoutLoadingInfo.setVisibility(View.GONE);
            getAddressList("0");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inverts the tapped row's check flag and redraws the list. A position outside mlist throws,
     * and the exception is ignored, leaving the selection unchanged.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                boolean isChecked = !mlist.get(position).isIscheck();
                mlist.get(position).setIscheck(isChecked);  //选中反选状态
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }

        }
    };

    @Event(R.id.layout_btnBack)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Copies the checked rows, in list order, into a new list and stores it with
     * App.instance.setTravelerInfos. TourismSureOrderActivity reads that list in onResume. If
     * nothing is checked, a toast asks the user to choose and the screen stays open.
     */
    @Event(R.id.sureButton)
    private void onSureClick(View view) {

        //返回

        ArrayList<TravelerInfo> slist = new ArrayList<>();

        for(int i = 0;i < mlist.size();i++){

            if(mlist.get(i).isIscheck()){
                slist.add(mlist.get(i));
            }

        }

        if (slist.size() > 0) {
            App.instance.setTravelerInfos(slist);
            finish();
        } else {
            ToathUtil.ToathShow(this, "请选择出行人");
        }
    }

    /**
     * Opens the add screen in non-edit mode. Its result comes back through onActivityResult, which
     * reloads the list.
     */
    @Event(R.id.btn_add)
    private void onAddButtonClick(View view) {

        Intent intent = new Intent(this, TourismPeopleAddActivity.class);
        intent.putExtra("isEdit", false);
        startActivityForResult(intent, Edit_ADDRESS_REQUEST_CODE);

    }

    /**
     * Shows the loading overlay and hides the no-data panel before the request starts, so the UI
     * shows a load in progress straight away.
     */
    public void getAddressList(final String flag) {
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Sends the same credential fields from App.instance that the order screen
                        // sends.
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        try {

                            String result = HttpUtils.httpPost("https://api.tripshop.example/User/Traveler/List", map);

                            System.out.println(result);

                            // A null or empty response hides the loading overlay and ends the
                            // pull gesture as failed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        if (result != null && !result.equals("")) {

                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only err "0" replaces mlist. Any other err leaves
                                            // the old rows in place but still falls through to the
                                            // flag handling and reports success to the pull
                                            // layout.
                                            if (err.equals("0")) {

                                                String data = jsonObject.getString("data");
                                                JSONObject jdata = new JSONObject(data);
                                                String List = jdata.getString("List");

                                                tempmlist = jsonUtil.getList(List, TravelerInfo.class);
                                                mlist.clear();
                                                mlist.addAll(tempmlist);
                                            }
                                            if (flag.equals("0")) {                //下拉刷新

                                                // On a pull-down, an empty list swaps the overlay
                                                // for the no-data panel.
                                                if (mlist != null && mlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {      //上拉加载更多

                                                if (mlist != null && mlist.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Example: with currentpage at 1, an empty load-more
                                                    // drops it to 0 and hides the overlay. From any
                                                    // other value it sets isEnd, which finishRefresh
                                                    // passes to loadmoreFinish.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            // Turns off pull-up on the list after every parsed
                                            // response, whichever flag was used.
                                            listView.setCanPullUp(false);
                                            // Result 0 reports success to the pull layout; the
                                            // failure paths pass 1.
                                            finishRefresh(flag, 0);

                                        } else {
                                            finishRefresh(flag, 1);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            // The request itself threw, so the overlay is hidden on the UI thread
                            // and the pull gesture is ended as failed.
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception thrown inside the inner try around the post is handled
                        // there, so this call covers failures before the post is made.
                        finishRefresh(flag, 1);
                    }
                }
            }).

                    start();
        } catch (
                Exception ex
                )

        {
            // Reached only if creating or starting the worker thread throws.
            finishRefresh(flag, 1);
        }

    }

    /**
     * Posts to the UI thread, so it can be called from the worker thread as well as from UI
     * callbacks. Flag "0" ends a pull-down through refreshFinish. Any other flag ends a load-more
     * through loadmoreFinish, which also gets isEnd.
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

    /**
     * Callback from TravelerListAdapter; it reloads the list the same way a pull-down does.
     */
    @Override
    public void refresh() {
        getAddressList("0");
    }

    /**
     * Read by finishRefresh for load-more. In this class it is only ever set to true.
     */
    boolean isEnd = false;

    public void error(final String errMsg, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
