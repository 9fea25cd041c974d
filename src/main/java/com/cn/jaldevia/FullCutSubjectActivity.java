/*
 * Shows the goods of one full-reduction promotion in a grid inside a pull-to-refresh scroll view,
 * with a banner image above the grid. onCreate records the screen size, injects the annotated
 * views and reads the promotion Id from the launching Intent. initView then wires the adapter and
 * the refresh listener and starts the first load. getTransList is the single loader: on the UI
 * thread it adjusts currentpage and the shared ProductList, then posts the request on a worker
 * thread and hands the reply back to the UI thread, which appends the page, updates the banner and
 * ends the pull gesture through finishRefresh. Tapping a goods item fetches its detail before the
 * detail screen opens.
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

import com.cn.jaldevia.adapter.FullCutGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.MyList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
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
 * 满减商品列表
 */
public class FullCutSubjectActivity extends BaseActivity {
    /**
     * Screen height and width in pixels, written in onCreate; because they are static, every
     * reader sees the values from the most recently created instance.
     */
    public static int h;
    public static int width;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    //下拉刷新
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    //轮播图
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    private List<View> dotViewsList;
    /**
     * Backing list shared with the adapter; it is cleared on refresh and only appended to
     * afterwards, so grid positions index into it directly.
     */
    public ArrayList<Product> ProductList = new ArrayList<Product>();
    /**
     * Holds the last page the server returned; the load-more branch checks it to decide whether
     * anything new arrived.
     */
    public ArrayList<Product> tempProductList = new ArrayList<Product>();
    FullCutGoodsListAdapter adapter;
    private int currentItem = 0;
    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;
    /**
     * Half the screen width, used as the cell width in insertImage.
     */
    int photowidth = 0;
    int idx = 0;
    /**
     * Page number sent as PageIndex; it starts at 1, is reset by a refresh and is bumped before
     * each load-more request.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    ShopGoods selectShopGoods = null;
    /**
     * Promotion id sent as FullReduceId, replaced in onCreate by the "Id" Intent extra.
     */
    String Id = "0";
    @ViewInject(R.id.topimg)
    ImageView topimg;
    /**
     * Set once a load-more comes back empty; a refresh clears it.
     */
    boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullcutsubjectactivity);

        Display display = getWindowManager().getDefaultDisplay();

        width = display.getWidth();
        h = display.getHeight();
        photowidth = width / 2;
        // Injection has to run before initView, because every @ViewInject field stays null until
        // then and initView dereferences them.
        x.view().inject(this);

        Id = getIntent().getStringExtra("Id");
        this.initView();
    }

    public void initView() {
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        adapter = new FullCutGoodsListAdapter(this, this.ProductList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The detail is fetched first, and the detail screen opens only when the callback
                // reports finish as true; the loaded GoodsDetailMall travels in the Intent under
                // "object".
                GoodsDetailUtils.getDetail(FullCutSubjectActivity.this, ProductList.get(position).getId(), "", new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean finish, GoodsDetailMall goodsDetailMall) {
                        if (finish) {
                            Intent intent = new Intent(FullCutSubjectActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", goodsDetailMall);
                            startActivity(intent);
                        }
                    }

                });
            }
        });

        //注册下拉刷新事件
        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        //从第一页开始刷新
                        getTransList("0");

                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        //加载更多
                        getTransList("1");
                    }

                });

        // The first page loads as soon as the listeners are in place, using the same path as a
        // pull-down refresh.
        getTransList("0");

        // The loading icon spins at a constant speed because the linear interpolator replaces the
        // animation's default easing.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        imageProgressLoading.setAnimation(animation);

    }

    /**
     * Builds one banner cell at half the screen width, with a height of photowidth*143/340 and the
     * image inset by 20 pixels. For example, a 1080-pixel screen gives photowidth 540, a cell of
     * 540x227 after integer division, and an image of 520x207.
     */
    private View insertImage(MyList com, int position) {
        LinearLayout imageLayout = new LinearLayout(this);
        imageLayout.setLayoutParams(new ViewGroup.LayoutParams(
                photowidth, photowidth * 143 / 340));
        imageLayout.setOrientation(LinearLayout.VERTICAL);
        imageLayout.setGravity(Gravity.CENTER);
        //创建ImageView控件
        final ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                photowidth - 20, photowidth * 143 / 340 - 20);

        //设置ImageView控件布局
        imageView.setLayoutParams(params);

        imageView.setScaleType(
                ImageView.ScaleType.FIT_XY);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(false)//不设置圆角
                .setFadeIn(true)//设置淡入效果
                .build();
        x.image().bind(imageView, com.getImage(), imageOptions);

        imageLayout.addView(imageView);
        // The position doubles as the view id, which the click handler reads back: position 0
        // opens the integral page, and any other position opens the integral order list.
        imageLayout.setId(position);
        imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (view.getId() == 0) {
                    Intent intent = new Intent(FullCutSubjectActivity.this, MineIntegralActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FullCutSubjectActivity.this, IntegralOrderListActivity.class);
                    startActivity(intent);
                }
            }
        });

        //将ImageView控件加入到LinearLayout中，然后将该LinearLayout返回
        return imageLayout;
    }


    //该方法是子线程完成刷新之后的收尾工作，此处是UI线程
    public void finishRefresh(final String flag, final int res) {
        // Posting through runOnUiThread lets callers on any thread use this method, including the
        // worker thread's failure path. res is 0 when the response was handled and 1 when an
        // exception cut the load short.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //下拉刷新或加载完成
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(res);
                } else {
                    // Load-more also gets isEnd. Once it is true, it stays true until a refresh
                    // resets it.
                    pullToRefreshLayout.loadmoreFinish(res, isEnd);
                }

            }
        });
    }

    //获取满减商品列表,flag标记看是刷新还是加载更多，为0时刷新，为1时加载
    public void getTransList(final String flag) {
        try {
            // Clearing and notifying before the request leaves the grid empty while the first page
            // loads; isEnd is reset so that load-more can run again.
            if (flag.equals("0")) {
                //刷新时清空列表并使当前页为1
                this.ProductList.clear();
                adapter.notifyDataSetChanged();
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                //加载更多时使当前页加1
                currentpage++;
            }

            // The loading overlay stays visible until the reply is processed; each outcome below
            // hides it again.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            //开启子线程取得值
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("FullReduceId", Id);
                        // PageIndex is read here on the worker thread, after the UI thread has
                        // already adjusted currentpage for this flag.
                        map.put("PageIndex", "" + currentpage);
                        try {
                            String result = HttpUtils
                                    .httpPost(
                                            "https://api.store.example/Mall/FullReduce/List", map);
                            System.out.println(result);
                            // Parsing and all view changes happen back on the UI thread, since
                            // handling the result touches the adapter and the views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // A null or empty body counts as handled: nothing is
                                        // appended, pull-up is re-enabled and the gesture ends
                                        // with res 0.
                                        if (result == null || result.equals("")) {
                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(
                                                result);

                                        String err = jsonObject
                                                .getString("err");
                                        String ServerMsg = jsonObject
                                                .getString("msg");

                                        // Only err "0" appends data and refreshes the banner; any
                                        // other err goes straight to the flag handling below with
                                        // the list unchanged.
                                        if (err.equals("0")) {

                                            WelfAreMallAllList welfAreMallAllList = jsonUtil.getObject(
                                                    jsonObject.getString("data"),
                                                    WelfAreMallAllList.class);
                                            tempProductList = welfAreMallAllList.getProductList();
                                            ProductList.addAll(tempProductList);
                                            ImageOptions imageOptions = new ImageOptions.Builder()
                                                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                                    .build();
                                            // The banner spans the full width at a 300:160 ratio;
                                            // for example, a 1080-pixel screen gives a height of
                                            // 1080*160/300 = 576.
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    width, width * 160 / 300);

                                            topimg.setLayoutParams(params);
                                            // The banner is rebound on every successful page, so a
                                            // load-more reloads the same icon as well.
                                            x.image().bind(topimg, welfAreMallAllList.getIconPath(), imageOptions);

                                        }

                                        // After a refresh the adapter is notified only when at
                                        // least one item arrived; otherwise the already cleared
                                        // grid stays empty.
                                        if (flag.equals("0")) {

                                            if (ProductList != null
                                                    && ProductList.size() > 0) {
                                                adapter.notifyDataSetChanged();// 刷新列表
                                            } else {
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            }
                                        } else if (flag.equals("1")) {
                                            // After a load-more, success depends on whether this
                                            // page itself brought items, not on the size of the
                                            // whole list.
                                            if (tempProductList != null
                                                    && tempProductList.size() > 0) {
                                                adapter.notifyDataSetChanged();// 刷新列表
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // The decrement undoes the increment made before the
                                                // request. For example, if page 3 came back empty,
                                                // currentpage drops back to 2 and the next load-more
                                                // asks for page 3 again; since the page is not zero,
                                                // isEnd becomes true and is passed to
                                                // loadmoreFinish.
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    isEnd = true;
                                                }

                                            }
                                        }

                                        // Every handled outcome, empty or not, re-enables pull-up
                                        // on the scroll view before the gesture ends.
                                        canDoMore = true;
                                        scrollView.setCanPullUp(true);

                                        finishRefresh(flag, 0);

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        // A parse failure, such as a body that is not JSON or a
                                        // reply missing the "err" or "msg" key, ends the gesture
                                        // with res 1.
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e1) {
                            // When the request throws, no reply is processed, so the overlay is
                            // hidden here. finishRefresh can be called straight from the worker
                            // thread because it posts its own work.
                            e1.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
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
        } catch (Exception e1) {
            // Covers exceptions thrown while preparing the request on the UI thread, for example
            // when the thread cannot be started.
            finishRefresh(flag, 1);
        }
    }

    public void initAdv() {
    }

    /**
     * Opens search and tags the caller as "integral" in the "from" extra.
     */
    @Event(R.id.searchButton)
    private void searchBn(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from", "integral");
        this.startActivity(intent);
    }

    /**
     * Closes this screen and returns to the previous one in the back stack.
     */
    @Event(R.id.btnBack)
    private void backBn(View view) {
        finish();
    }

    /**
     * Opens the message list.
     */
    @Event(R.id.btnMyMessage)
    private void MyMessageBn(View view) {
        Intent intent_message = new Intent(this, MineMessageActivity.class);
        startActivity(intent_message);
    }
}
