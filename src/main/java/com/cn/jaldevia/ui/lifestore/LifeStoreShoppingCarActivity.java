/*
 * Shows one store's shopping cart and lets the user select, delete or order its items. getCartList
 * posts the user and store to the server on a worker thread, then on the UI thread parses the
 * "Cart" summary into the bottom bar and the "List" items into mlist, which the adapter shares.
 * The select-all box, the delete button and the adapter's refreshCheck callback all act on that
 * same list, and deletes and the adapter callback end in another getCartList("0"). Ordering posts
 * the cart and opens the commit screen with the server's reply.
 */
package com.cn.jaldevia.ui.lifestore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.cn.jaldevia.adapter.LifeShopCarListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.bean.StoreCart;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.AuthoSharePreference;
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
 * Implements the adapter's refreshCheck callback so the adapter can ask this screen to reload the
 * cart through finish(boolean).
 */
public class LifeStoreShoppingCarActivity extends BaseActivity implements LifeShopCarListAdapter.refreshCheck {
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.bugBtn)
    Button bugBtn;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.allselect)
    CheckBox allselect;
    /**
     * The adapter receives this exact list object, so getCartList refills it in place with clear
     * and addAll. Assigning a new list here would leave the adapter drawing the old one.
     */
    private List<ShopCarInfo> mlist = new ArrayList<ShopCarInfo>();
    LifeShopCarListAdapter adapter;
    /**
     * Holds the items parsed from the latest successful response. They are copied into mlist
     * rather than handed to the adapter directly.
     */
    private List<ShopCarInfo> shopCarInfos = new ArrayList<ShopCarInfo>();
    /**
     * Starts at 1 and changes only in the empty load-more branch of getCartList, where reaching 0
     * shows the "all loaded" toast.
     */
    int currentpage = 1;
    boolean canDoMore = false;
    /**
     * Cart summary parsed from the response's "Cart" object. initBottomData reads its charging gap
     * and sum price.
     */
    StoreCart storeCart;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    /**
     * Compared in onActivityResult together with RESULT_OK.
     */
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;// 请求编辑收货地址

    /**
     * Read from the launching intent's "StoreId" extra. It is sent with the list and order
     * requests, passed to the adapter, and forwarded to the commit screen.
     */
    String StoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifeshoppingcar);
        App.instance.addActivity(this);
        // Injection must come after setContentView so the annotated views exist, and before
        // initView, which uses them.
        x.view().inject(this);
        StoreId = getIntent().getStringExtra("StoreId");
        initView();
    }

    protected void initView() {
        // Passing mlist here is what lets getCartList's in-place refill show up after
        // notifyDataSetChanged.
        adapter = new LifeShopCarListAdapter(LifeStoreShoppingCarActivity.this, mlist, StoreId);
        adapter.setCheck(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Pull-down reloads with flag "0" and pull-up with flag "1". Both call the same endpoint
        // with the same parameters, so the flag only changes how the result is shown and which
        // finish call the layout gets.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getCartList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getCartList("1");
            }
        });
        // The request runs on a worker thread, so the animation setup below finishes before any
        // result reaches the UI.
        getCartList("0");
        // The linear interpolator keeps the loading spinner turning at a constant speed instead of
        // easing at each turn.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return reloads the cart, whatever the request or result code. Only the else branch
        // hides the loading layout first.
        if (requestCode == Edit_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK) {
            getCartList("0");
        } else {
            layoutLoadingInfo.setVisibility(View.GONE);
            getCartList("0");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(value = {R.id.head_btn_goback})
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Comma-separated ids of the checked items, written by deleteshopcarBtn just before
     * DeleteCartMore reads it on its worker thread.
     */
    String Ids = "";

    /**
     * Passed to loadmoreFinish. It is set to true only when a load-more returns an empty list and
     * currentpage stays above 0 after its decrement.
     */
    boolean isEnd = false;

    /**
     * Flag "0" is a refresh and "1" is a load-more. Any failure ends the pull indicator with
     * status 1 through finishRefresh. Success, and also a reply whose err is not "0", ends it with
     * status 0.
     */
    public void getCartList(final String flag) {
        final String flags = flag;
        try {
            // Android does not allow network calls on the main thread, so the HTTP post runs on a
            // new thread. Views are touched only inside runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("StoreId", StoreId);
                        try {
                            final String result = HttpUtils.httpPost("https://api.store-service.example/Life/Cart/List", map);
                            System.out.println(result);
                            LifeStoreShoppingCarActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty reply skips all parsing and reports
                                        // failure to the pull layout.
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            // getString throws JSONException when "err" or "msg"
                                            // is missing. The outer catch then prints it and ends
                                            // the pull indicator as failed.
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");

                                            // When err is not "0", the cart data, bottom bar and
                                            // select-all box keep their old state. The display
                                            // branch below still runs on the old mlist, and the
                                            // pull indicator still finishes with status 0.
                                            if (err.equals("0")) {
                                                // The "data" field is itself parsed as a JSON object
                                                // that holds "Cart" and "List".
                                                String data = json.getString("data");
                                                JSONObject jo = new JSONObject(data);
                                                String cart = jo.getString("Cart");
                                                String list = jo.getString("List");
                                                // storeCart must be set before initBottomData reads
                                                // it. If that parse throws, mlist is not refilled
                                                // and the catch below reports failure.
                                                storeCart = jsonUtil.getObject(cart, StoreCart.class);
                                                initBottomData();
                                                shopCarInfos = jsonUtil.getList(list, ShopCarInfo.class);

                                                mlist.clear();
                                                mlist.addAll(shopCarInfos);

                                                // Starts true and turns false at the first unchecked
                                                // item. For items checked, unchecked, checked, the
                                                // loop stops at index 1 and the box is cleared. An
                                                // empty cart leaves it true, so the box shows
                                                // checked.
                                                boolean isAllCheck = true;
                                                for (int i = 0; i < mlist.size(); i++) {

                                                    ShopCarInfo shopCarInfo = mlist.get(i);
                                                    if (shopCarInfo.isIscheck()) {
                                                    } else {
                                                        isAllCheck = false;
                                                        break;
                                                    }
                                                }
                                                allselect.setChecked(isAllCheck);

                                            }

                                            // On a refresh, an empty list shows the no-data
                                            // layout. A non-empty list hides it and redraws the
                                            // adapter.
                                            if (flags.equals("0")) {
                                                if (mlist != null && mlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flags.equals("1")) {
                                                if (mlist != null && mlist.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Example: currentpage 1 drops to 0 and the "all
                                                    // loaded" toast shows. Any value above 1 drops by
                                                    // one and sets isEnd for loadmoreFinish instead.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(LifeStoreShoppingCarActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }

                                                }
                                            }
                                            try {
                                                // Publishes the item count through the App class's
                                                // static CarCount field.
                                                App.CarCount = mlist.size();
                                            } catch (Exception ex) {

                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(false);
                                            // Status 0 tells the pull layout the request
                                            // succeeded.
                                            finishRefresh(flags, 0);

                                        } else {
                                            finishRefresh(flags, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flags, 1);
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefresh(flags, 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Status 1 signals failure to the pull layout. Failures from inside the
                        // inner try at the HTTP call are caught there instead, which also calls
                        // finishRefresh.
                        finishRefresh(flags, 1);

                    }
                }
            }).start();
        } catch (Exception e) {
            // Only reached if creating or starting the thread throws. Request failures are handled
            // inside the thread.
            finishRefresh(flags, 1);
        }
    }

    /**
     * Parses DiffChargingFee as a float and compares it with zero. For "0.00" it parses to 0.0, so
     * the button turns yellow, is enabled and reads "立即下单". For "5" the button is grey, disabled
     * and reads "还差5元起送". A null or non-numeric fee throws, and getCartList's catch reports it.
     */
    private void initBottomData() {
        if (storeCart != null) {
            float DiffChargingFee = Float.parseFloat(storeCart.getDiffChargingFee());
            bugBtn.setText("还差" + storeCart.getDiffChargingFee() + "元起送");
            // The sum price is shown as the server's text behind a yuan sign, without
            // reformatting.
            SumPrice.setText("￥" + storeCart.getSumPrice());
            if (DiffChargingFee == 0) {
                bugBtn.setBackgroundColor(Color.parseColor("#F1CD26"));
                bugBtn.setEnabled(true);
                bugBtn.setText("立即下单");
            } else {
                bugBtn.setText("还差" + storeCart.getDiffChargingFee() + "元起送");
                bugBtn.setBackgroundColor(Color.parseColor("#BCBCBC"));
                bugBtn.setEnabled(false);
            }

        }
    }

    /**
     * Posts to the UI thread so worker-thread catch blocks can call it directly. Flag "0" ends a
     * pull-down refresh. Any other flag ends a load-more and passes the current isEnd value.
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

    public void error(final String message, final String detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Callback from the adapter. The isRefresh argument is ignored, and the cart is always
     * reloaded as a refresh.
     */
    @Override
    public void finish(boolean isRefresh) {

        getCartList("0");

    }

    /**
     * Posts to the Remove endpoint with only the user id and verification code, no store or item
     * ids. A reply with err "0" reloads the cart, and the server's msg is shown as a toast
     * whatever err is.
     */
    public void DeleteCartAll() {
        try {
            // The dialog opens on the calling thread before the worker starts. Each path below
            // closes it on the UI thread.
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        final String result = HttpUtils.httpPost("https://api.store-service.example/User/Cart/Remove", map);
                        LifeStoreShoppingCarActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The dialog is closed before parsing, so it closes even if
                                    // the JSON below throws.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");
                                        ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, msg);
                                        if (err.equals("0")) {
                                            getCartList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, "网络异常，请稍后重试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        // HTTP failures land here on the worker thread, so the dialog must be
                        // closed through closeDialogOnUi.
                        e.printStackTrace();
                        closeDialogOnUi();
                    }
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the Ids field, which the caller must set first, to the BatchRemove endpoint. A reply
     * with err "0" reloads the cart so the removed items disappear.
     */
    public void DeleteCartMore() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // Ids is read on the worker thread when this line runs, not captured when
                        // DeleteCartMore is called.
                        map.put("Ids", Ids);
                        final String result = HttpUtils.httpPost("https://api.store-service.example/User/Cart/BatchRemove", map);
                        System.out.println(result);
                        LifeStoreShoppingCarActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog closes before the reply is parsed, so a malformed
                                    // reply cannot leave it open.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");
                                        ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, msg);
                                        if (err.equals("0")) {
                                            getCartList("0");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, "网络异常，请稍后重试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeDialogOnUi();
                    }
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    @Event(value = {R.id.deletecar})
    private void deleteshopcarBtn(View view) {
        for (int i = 0; i < mlist.size(); i++) {
            ShopCarInfo shopCarInfo = mlist.get(i);
            if (shopCarInfo.isIscheck() == false) {
                break;
            }
        }

        // Joins the ids of the checked items with a trailing comma, then drops the last character.
        // Checked ids 3 and 7 give "3,7," and then "3,7".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mlist.size(); i++) {
            ShopCarInfo shopCarInfo = mlist.get(i);
            if (shopCarInfo.isIscheck()) {
                stringBuffer.append(shopCarInfo.getId() + ",");
            }
        }
        // With nothing checked the buffer stays empty, so no request is sent and the user is asked
        // to select items.
        if (stringBuffer.toString().length() > 0) {
            String ids = stringBuffer.substring(0, stringBuffer.length() - 1);
            this.Ids = ids;
            DeleteCartMore();
        } else {
            ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, "请选择购物车商品");
        }

    }

    /**
     * The select-all state is kept here and taken from allselect.isChecked() on each tap, so it
     * follows the box after a reload sets it from the data.
     */
    boolean isBNallselect = false;

    /**
     * The click has already toggled the checkbox when this runs, so isChecked is the new state.
     * That state is copied onto every item, and the label switches between "取消" and "全选".
     */
    @Event(value = {R.id.allselect})
    private void allselect(View view) {

        isBNallselect = allselect.isChecked();
        for (int i = 0; i < mlist.size(); i++) {
            mlist.get(i).setIscheck(isBNallselect);

        }
        if (isBNallselect) {
            allselect.setText("  取消");
        } else {
            allselect.setText("  全选");
        }
        // The items were changed in place in the shared list, so a notify is enough for the
        // adapter to redraw their checkboxes.
        adapter.notifyDataSetChanged();
    }

    @Event(value = {R.id.bugBtn})
    private void bugBtn(View view) {
        OrderBuyNow();
    }

    /**
     * Posts the user and StoreId to BuyCart. On err "0" it parses "data" into OrderCommitInfo,
     * saves its IsPayPwd value to shared preferences, and opens the commit screen with the store
     * id and that object. Any other err shows the server's msg.
     */
    public void OrderBuyNow() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("StoreId", StoreId);
                        final String result = HttpUtils.httpPost("https://api.store-service.example/StoreOrder/BuyCart", map);
                        System.out.println(result);
                        LifeStoreShoppingCarActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is closed first so the error toasts and the new
                                    // screen do not appear behind it.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        final String msg = json.getString("msg");
                                        if (err.equals("0")) {

                                            String data = json.getString("data");
                                            OrderCommitInfo orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            // The pay-password flag is written before
                                            // startActivity, so it is stored by the time the
                                            // commit screen is launched.
                                            AuthoSharePreference.putIsPayPwd(LifeStoreShoppingCarActivity.this, orderCommitInfo.getIsPayPwd());
                                            Intent intent = new Intent(LifeStoreShoppingCarActivity.this, LifeStoreCarGoodsOrderCommitActivity.class);
                                            intent.putExtra("StoreId", StoreId);
                                            intent.putExtra("object", orderCommitInfo);
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, msg);
                                        }
                                    } else {
                                        // An empty or null reply is reported as a network problem,
                                        // and no screen is opened.
                                        ToathUtil.ToathShow(LifeStoreShoppingCarActivity.this, "网络异常，请稍后重试");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    } catch (Exception e) {
                        // HTTP failures are caught on the worker thread, and closing the dialog is
                        // posted to the UI thread.
                        e.printStackTrace();
                        closeDialogOnUi();
                    }
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Lets worker-thread catch blocks close the progress dialog without touching UI state off the
     * main thread.
     */
    private void closeDialogOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.closeDialog();
            }
        });
    }


}
