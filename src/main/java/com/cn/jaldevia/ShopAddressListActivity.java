/*
 * Shows the user's receiving addresses in a pull-to-refresh list, and tapping a row makes that
 * address the app-wide default and closes the screen. getAddressList posts the user id and
 * verification code on a background thread, then parses the JSON reply on the UI thread and
 * refills mlist, the list given to the adapter. The flag fl is "0" for a pull-down refresh and "1"
 * for a pull-up load. finishRefresh uses that flag to report success or failure to the matching
 * method of the pull layout. The adapter's refresh() callback and every return from the add screen
 * trigger a fresh "0" load.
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
import android.widget.Toast;

import com.cn.jaldevia.adapter.ShopAddressListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.ShopReceivingAddress;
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

// 我的地址
public class ShopAddressListActivity extends BaseActivity implements ShopAddressListAdapter.refreshView{
    /**
     * Sent with the add-address request and checked in onActivityResult.
     */
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.listview)
    PullableListView listView;
    ShopAddressListAdapter adapter;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Backing list for the adapter, and tap positions index into it. It is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<ShopReceivingAddress> mlist = new ArrayList<ShopReceivingAddress>();
    /**
     * Holds the addresses parsed from the latest successful reply, and is replaced on each one.
     */
    List<ShopReceivingAddress> tempmlist = new ArrayList<ShopReceivingAddress>();

    /**
     * Changed only on a load-more whose list is empty. The first such load takes it from 1 to 0
     * and shows the "all loaded" toast. The next takes it to -1 and sets isEnd instead.
     */
    int currentpage = 1;
    boolean canDoMore = false;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A bad position throws, and the exception is swallowed, so the screen stays open
                // without a default being set.
                App.instance.setDefaultaddress(mlist.get(position));
                finish();
            } catch (Exception e) {

            }
        }
    };

    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address_list);
        // Injection must run before initView, because the annotated view fields are null until
        // then.
        x.view().inject(this);

        initView();
    }

    protected void initView() {
        adapter = new ShopAddressListAdapter(this, mlist);
        // Registers this activity so the adapter can call refresh() back.
        adapter.setListenrefresh(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getAddressList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getAddressList("1");
            }
        });

        // Initial load, started before the loading animation is attached. The loading overlay is
        // hidden once a reply or error arrives.
        getAddressList("0");

        Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator()); // 匀速
        imageProgressLoading.setAnimation(loadingAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches reload the list. Any other request or result code, including a cancel,
        // also hides the overlay first.
        if (requestCode == Edit_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            // 刷新
            getAddressList("0");
        } else {
            layoutLoadingInfo.setVisibility(View.GONE);
            getAddressList("0");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.btn_add)
    private void onAddButtonClick(View view) {
        Intent intent = new Intent(this, ShopAddAddressActivity.class);
        // Opens the form in add mode. Its result comes back through onActivityResult under
        // Edit_ADDRESS_REQUEST_CODE.
        intent.putExtra("isEdit", false);
        startActivityForResult(intent, Edit_ADDRESS_REQUEST_CODE);
    }


    // 获取地址列表
    public void getAddressList(final String fl) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        try {
                            // A blocking network call, which is why it runs off the UI thread.
                            // Views are touched only inside runOnUiThread.
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/Address/List", params);
                            System.out.println(result);

                            runOnUiThread(new  Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // An empty or null response leaves the list and the
                                        // no-data view untouched, and finishes the pull layout
                                        // with a failure result.
                                        if(result == null || result.equals("")) {
                                            finishRefresh(fl, 1);
                                            return;
                                        }

                                        JSONObject json  = new JSONObject(result);
                                        // getString throws if "err" or "msg" is missing. The catch
                                        // below then reports rcode 1 to the pull layout.
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");

                                        // Only err "0" replaces the list. A nonzero err keeps the
                                        // old rows, but still runs the visibility logic and
                                        // reports success.
                                        if (err.equals("0")) {
                                            String data = json.getString("data");
                                            JSONObject datajson = new JSONObject(data);
                                            // Expects the reply shape {"data": {"List": [...]}},
                                            // with data itself given as a JSON string or object.
                                            String dataContent = datajson.getString("List");

                                            tempmlist = jsonUtil.getList(dataContent, ShopReceivingAddress.class);

                                            // Clear-then-add replaces the contents rather than
                                            // appending, so a load-more also shows only the latest
                                            // reply.
                                            mlist.clear();
                                            mlist.addAll(tempmlist);
                                        }

                                        // On refresh, an empty list swaps the rows for the no-data
                                        // view, and a non-empty list hides it.
                                        if (fl.equals("0")) {
                                            if (mlist != null && mlist.size() > 0) {
                                                layoutNoData.setVisibility(View.GONE);

                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                                layoutNoData.setVisibility(View.VISIBLE);
                                            }
                                        } else if (fl.equals("1")) {
                                            // On load-more, a non-empty list just redraws. An
                                            // empty one steps currentpage down, as traced on its
                                            // field.
                                            if (mlist != null && mlist.size() > 0) {
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(ShopAddressListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isEnd = true;
                                                }
                                            }
                                        }

                                        canDoMore = true;
                                        listView.setCanPullUp(false);
                                        // rcode 0 reports success to the pull layout; 1 is passed
                                        // on the failure paths.
                                        finishRefresh(fl, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(fl, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Network failure path. The overlay is hidden on the UI thread, and
                            // finishRefresh posts its own work to the UI thread, so it is safe to
                            // call from here.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(fl, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(fl, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(fl, 1);
        }
    }

    /**
     * Passed to loadmoreFinish. It is set only once currentpage drops below 0, and nothing here
     * resets it.
     */
    boolean isEnd = false;

    /**
     * Any from value other than "0" is treated as a load-more. rcode is passed through unchanged:
     * 0 on a parsed reply, 1 on the failure paths.
     */
    public void finishRefresh(final String from, final int rcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (from.equals("0")) {
                    pullToRefreshLayout.refreshFinish(rcode);
                } else {
                    pullToRefreshLayout.loadmoreFinish(rcode, isEnd);
                }
            }
        });
    }

    public void error(final String msg, final String from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void refresh() {
        // Reloads as a refresh, so the outcome goes to refreshFinish rather than loadmoreFinish.
        getAddressList("0");
    }
}
