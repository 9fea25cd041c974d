/*
 * Shows the user's points screen: a header with the points balance, nickname and round avatar,
 * three shortcut tiles sized from the screen width, and a grid of products fetched from the
 * server. onCreate measures the display, builds the tiles, then initView wires grid taps and
 * pull-to-refresh and starts the first fetch. getTransList posts the request on a worker thread
 * and hands the body back to the UI thread, which fills the header, swaps in a new ProductList and
 * adapter, and closes the pull indicator through finishRefresh. A flag of "0" means a refresh and
 * "1" a load-more, and that flag decides which indicator finishRefresh closes. ProductList is
 * shared with the grid tap handler, and isEnd with finishRefresh.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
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

import com.cn.jaldevia.adapter.IntegralPruductAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.IntegralProduct;
import com.cn.jaldevia.bean.MyIntegral;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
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

/**
 * 我的积分
 */
public class MineIntegralActivity extends BaseActivity {
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * Set in onCreate from the display width. They are static, so every instance of this screen
     * writes the same values.
     */
    public static int width;
    public static int h;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    IntegralPruductAdapter adapter;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Read by the grid tap handler by position. It must be the same list the current adapter
     * shows, which holds because both are set together in the success branch.
     */
    List<IntegralProduct> ProductList = new ArrayList<>();
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.integral)
    TextView integral;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.level)
    TextView record;
    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    /**
     * Starts at 1, and this screen only ever decrements it, when a load-more comes back empty.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineintegralactivity);
        x.view().inject(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Each tile takes a third of the width. For a 1080-pixel display, photowidth is 360, so a
        // tile is 360 by 310 and its image 330 by 220, as worked out in insertImage.
        photowidth = width / 3;
        InitMenuList();
        initView();
    }

    int photowidth = 0;

    /**
     * 菜单列表数据
     */
    private void InitMenuList() {
        // Clearing first means a repeat call rebuilds the row instead of adding a second set of
        // tiles.
        myGallery.removeAllViews();
        int nums = 3;
        // Builds tiles with ids 0, 1 and 2, in that order from left to right.
        for (int i = 0; i < nums; i++) {
            View view = insertImage(i);
            myGallery.addView(view);
        }
    }

    /**
     * 菜单列表内项目
     *
     * @param id
     * @return View
     */
    private View insertImage(int id) {
        LinearLayout linearLayout = new LinearLayout(this);
        // Tile height is two thirds of its width plus 70 pixels for the label. For example, 360 *
        // 100 / 150 + 70 = 310.
        linearLayout
                .setLayoutParams(new ViewGroup.LayoutParams(photowidth, photowidth * 100 / 150 + 70));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this);
        // The image is 30 pixels narrower and 20 pixels shorter than the tile's image area. For
        // example, 330 by 220 when photowidth is 360.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(photowidth - 30, photowidth * 100 / 150 - 20);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(photowidth, 60);
        params2.setMargins(0, 5, 0, 0);
        textView.setLayoutParams(params2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        switch (id) {
            case 0:
                imageView.setBackgroundResource(R.drawable.btn_jfgw);
                textView.setText("积分购物");
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.btn_jflc);
                textView.setText("积分理财");
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.btn_jftx);
                textView.setText("积分提现");
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.btn_jftz);
                textView.setText("积分投资");
                break;
            default:
                break;
        }
        linearLayout.addView(textView);
        // The tile's index doubles as its view id, because the click listener below picks its
        // action from v.getId().
        linearLayout.setId(id);
        // 添加点击事件
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 0:
                        // Checks the static radio button held by StevenButtonTabActivity, then
                        // closes this screen.
                        StevenButtonTabActivity.radioButton2.setChecked(true);
                        finish();
                        break;
                    case 1:


                        startActivity(new Intent(MineIntegralActivity.this, FinancingHomeActivity.class));

                        break;
                    case 2:
                        Intent intent = new Intent(MineIntegralActivity.this, MineAssetsToWithdrawalsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        ToathUtil.ToathShow(MineIntegralActivity.this, "暂未开发");
                        break;
                    default:
                        break;
                }
            }
        });
        return linearLayout;
    }


    public void initView() {
        // Gives the grid the scroll view it sits inside.
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(MineIntegralActivity.this, IntegralGoodsDetailActivity.class);
                // arg2 is the tapped position and indexes ProductList directly, so the list must
                // not change between rendering and the tap.
                intent.putExtra("Id", ProductList.get(arg2).getId());
                startActivity(intent);
            }
        });
        // 刷新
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
        // The first load is run as a refresh, so it reports through refreshFinish. The loading
        // animation is attached afterwards, which works because the request thread does not touch
        // views until it posts back.
        getTransList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * flag "0" is a refresh and "1" a load-more. No page index is sent, so both ask for the same
     * data. Any failure is reported through finishRefresh with result 1.
     */
    public void getTransList(final String flag) {
        try {
            // Shown before the thread starts and hidden again first thing on the UI thread once a
            // response, even an empty one, arrives.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        // Read on the worker thread from the App singleton, so the values in use
                        // when the request is built are the ones sent.
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            // This blocks the worker thread until the response arrives. A failure
                            // here is printed and reported to finishRefresh as a failure.
                            final String result = HttpUtils.httpPost("https://api.store.example/User/Integral", params);
                            System.out.println(result);
                            // View updates must run on the main thread, so the response handling
                            // is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body hides the loading panel and closes
                                        // an open refresh or load-more indicator as a failure.
                                        if (result == null) {
                                            finishRefresh(flag, 1);
                                        } else if (result.equals("")) {
                                            finishRefresh(flag, 1);
                                        } else {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws if either key is missing or null.
                                            // The catch below then treats the whole response as a
                                            // failed load.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                // The data field is parsed into a MyIntegral, which
                                                // supplies the balance, nickname, avatar and product
                                                // list.
                                                MyIntegral integeral = jsonUtil.getObject(jsonObject.getString("data"), MyIntegral.class);
                                                // ProductList is replaced with a new reference
                                                // rather than filled in place, so a load-more call
                                                // also builds a new adapter over it.
                                                ProductList = integeral.getProductList();
                                                integral.setText("积分：" + integeral.getIntegral());
                                                name.setText(integeral.getNickname());
                                                // A failure while binding the avatar is caught here,
                                                // so the header text and list update still go ahead.
                                                try {
                                                    ImageOptions imageOptions = new ImageOptions.Builder()
                                                            // 使用FadeIn动画
                                                            .setCircular(true)
                                                            .setFadeIn(true)
                                                            .build();
                                                    x.image().bind(userphoto, integeral.getAvatar(), imageOptions);
                                                } catch (Exception e) {
                                                }


                                            } else {
                                                // A non-zero err shows the server's message, closes
                                                // the indicator as a failure and returns before the
                                                // list is touched.
                                                Toast.makeText(MineIntegralActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                finishRefresh(flag, 1);
                                                return;
                                            }
                                            // This runs only when err is "0".
                                            if (flag.equals("0")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter = new IntegralPruductAdapter(MineIntegralActivity.this, ProductList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    Toast.makeText(MineIntegralActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter = new IntegralPruductAdapter(MineIntegralActivity.this, ProductList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    // Reached when a load-more returns no products. With
                                                    // currentpage still at 1, this makes it 0 and shows
                                                    // a toast. Otherwise it marks the end so
                                                    // loadmoreFinish can show it.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        Toast.makeText(MineIntegralActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            // A response that got this far closes the indicator
                                            // with result 0, even when the list was empty.
                                            finishRefresh(flag, 0);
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
            // Catches failures on the calling thread, such as starting the thread, before any
            // request is made.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Set only by an empty load-more, and never cleared in this screen. It is passed to
     * loadmoreFinish on every later load-more.
     */
    boolean isEnd = false;

    /**
     * Posts to the UI thread, so it can be called from the worker thread's catch blocks as well as
     * from the main thread. Results of 0 and 1 are used here for success and failure.
     */
    public void finishRefresh(final String flag, final int results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(results);
                } else {
                    pullToRefreshLayout.loadmoreFinish(results, isEnd);
                }
            }
        });
    }

    @Event(R.id.record_list)
    private void onrecordList(View view) {
        startActivity(new Intent(this, IntegralOrderListActivity.class));
    }

    @Event(R.id.integral_list)
    private void onintegralList(View view) {
        startActivity(new Intent(this, MineAssetsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Event(R.id.imgbtn_back)
    private void onBackButtonClick(View view) {

        finish();
    }
}
