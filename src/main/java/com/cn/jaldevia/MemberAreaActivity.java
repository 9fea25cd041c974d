/*
 * Shows a member area screen built from one server reply that holds both a banner list and a
 * product list. onCreate measures the screen, injects the views and calls initView, which wires
 * grid clicks, the refresh header and both pull gestures, then requests the data. getTransList
 * posts the request on a worker thread. Back on the UI thread, it replaces BannerList and
 * datalist, builds a new grid adapter and calls initAdv to rebuild the auto-scrolling banner pager
 * and its dots. The request carries no page number, so refresh and load-more send the same
 * request, and the flag only picks which indicator finishRefresh stops.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.MemberAreaListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.YoGoBeanData;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MemberAreaActivity extends BaseActivity {
    @ViewInject(R.id.contentlayout)
    LinearLayout contentlayout;
    @ViewInject(R.id.listview)
    MyGridView listView;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    LinearLayout myGallery;
    /**
     * Holds one dot view per banner and is rebuilt by initAdv; it stays null until a reply with at
     * least one banner arrives, and the page listener reads it.
     */
    private List<View> dotViewsList;
    int idx = 0;
    String search = "";
    boolean canDoMore = true;
    ShopGoods selectShopGoods = null;
    public static int width;
    public static int h;
    String sellerId = "0";
    int photowidth = 0;
    ImageOptions options;
    boolean isEnd = false;
    /**
     * Banner index of the selected page, taken after the modulo in the page listener.
     */
    private int currentItem = 0;

    /**
     * Each successful reply replaces this list wholesale rather than appending to it.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    /**
     * Stays null until the first reply is parsed; it is the list handed to the current adapter,
     * and the grid click listener indexes it.
     */
    List<YoGoBeanData.DataBean.ProductListBean> datalist;
    MemberAreaListAdapter adapter;

    PopupWindow popupWindow = null;
    private static boolean isFirstEnter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberareaactivity);
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        // A quarter of the screen width in pixels, computed once per onCreate.
        photowidth = width / 4;
        //初始化ImageOptions
        options = new ImageOptions.Builder().setCircular(false).setImageScaleType(ImageView.ScaleType.FIT_XY).setFadeIn(true).build();
        // Injection must come before initView, which uses the injected views right away.
        x.view().inject(this);
        initView();
    }

    @Event(value = {R.id.buttonback}, type = View.OnClickListener.class)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * ArtActivity opens only when isUserLogin returns true for this activity.
     */
    @Event(value = {R.id.buttonmore}, type = View.OnClickListener.class)
    private void onmoreLayoutClick(View v) {
        if (App.instance.isUserLogin(MemberAreaActivity.this)) {
            startActivity(new Intent(MemberAreaActivity.this, ArtActivity.class));
        }
    }

    /**
     * Binds grid clicks, sets the refresh header's last-update text and progress drawable,
     * attaches the refresh and load-more handlers, then starts the first request and the spinner
     * animation.
     */
    public void initView() {
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Clicks do nothing unless isUserLogin returns true.
                if (!App.instance.isUserLogin(MemberAreaActivity.this)) {
                    return;
                }
                // The id comes from datalist, the list the current adapter was built on, so the
                // clicked position matches; the detail request carries an empty PromotionId.
                String id = datalist.get(position).getId() + "";
                String PromotionId = "";
                GoodsDetailUtils.getDetail(MemberAreaActivity.this, id, PromotionId, new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean isError, GoodsDetailMall detailMall) {
                        if (isError) {
                            // The user's grade is parsed as an integer. A grade of 2 or above
                            // opens the product detail, while a grade of "1", for example, checks
                            // radioButton3 on StevenButtonTabActivity and closes this screen.
                            if (Integer.parseInt(App.instance.getUserInfo().getGrade()) >= 2) {
                                Intent intent = new Intent(MemberAreaActivity.this, MallGoodsDetailActivity.class);
                                intent.putExtra("object", detailMall);
                                startActivity(intent);
                            } else {
                                StevenButtonTabActivity.radioButton3.setChecked(true);
                                MemberAreaActivity.this.finish();
                            }
                        }
                    }
                });
            }
        });
        // Picks a random offset below 60*60*1000*24*7 = 604800000 ms, one week, which fits in an
        // int; the header's last-update time is set to now minus that offset.
        Random mSeconds = new Random();
        int seconds = mSeconds.nextInt(60 * 60 * 1000 * 24 * 7);

        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - seconds));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        // This second call sets the format again, so the dynamic format replaces the fixed date
        // pattern set just above.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // 3 is the id of the header's progress image
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        // A layered drawable is reduced to its first layer.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        // Both gestures call getTransList with the same request; "0" and "1" only decide whether
        // finishRefresh stops the refresh or the load-more indicator.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getTransList("1");
            }
        });

        getTransList("0");
        Animation anim = AnimationUtils.loadAnimation(MemberAreaActivity.this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        imageProgressLoading.setAnimation(anim);
    }

    /**
     * Runs its work on the UI thread so the worker thread's catch blocks may call it; flag "0"
     * ends the refresh and any other flag ends load-more.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The status argument is ignored; both the success and failure paths hide the
                // loading overlay and stop the matching indicator.
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Reloads the whole member area; it keeps no page state, so each call replaces what the grid
     * and the banner show.
     */
    public void getTransList(final String flag) {
        try {
            // These view changes happen on the calling thread, so callers must be on the UI
            // thread.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The request runs on a new thread so the UI thread is not blocked.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.store.example/Home/MemberArea", map);
                            System.out.println(result);
                            // Parsing and view updates are posted back to the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {

                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty or null response finishes the refresh or
                                        // load-more indicator as a failure.
                                        if (result != null && !result.equals("")) {
                                            // Any exception while parsing the reply or reading its
                                            // data falls to the catch below and reports failure.
                                            YoGoBeanData data = jsonUtil.getObject(result, YoGoBeanData.class);
                                            BannerList = data.getData().getBannerList();
                                            datalist = data.getData().getProductList();
                                            // A fresh adapter is built for each reply, so a
                                            // load-more shows the new list in place of the old one
                                            // rather than appending to it.
                                            adapter = new MemberAreaListAdapter(MemberAreaActivity.this, datalist);
                                            listView.setAdapter(adapter);
                                            // initAdv runs after BannerList is replaced so the
                                            // pager and the dots match the new banners.
                                            initAdv();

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
                        } catch (Exception e) {
                            // Request exceptions land here on the worker thread; finishRefresh
                            // posts its own work to the UI thread.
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
     * Opens search with "from" set to "discovery".
     */
    @Event(value = {R.id.buttonsearch}, type = View.OnClickListener.class)
    private void searchBn(View v) {
        Intent intent = new Intent(MemberAreaActivity.this, SearchActivity.class);
        intent.putExtra("from", "discovery");
        startActivity(intent);
    }

    @Event(value = {R.id.imageViewMessage}, type = View.OnClickListener.class)
    private void MyMessageBn(View v) {
        startActivity(new Intent(MemberAreaActivity.this, MineMessageActivity.class));
    }

    /**
     * Does nothing when the new banner list is empty, which leaves the previous pager and dots in
     * place. Otherwise it installs a looping pager adapter, sets the interval to 4000, starts
     * auto-scroll and rebuilds the dots from scratch.
     */
    public void initAdv() {
        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();

            viewPager.setAdapter(new ImagePagerAdapter(MemberAreaActivity.this, BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(4000);
            viewPager.startAutoScroll();
            try {
                // Old dots are removed first so repeated refreshes do not stack extra dots in the
                // layout.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView dotView = new ImageView(MemberAreaActivity.this);
                    // Each dot is 20 by 20 pixels with 4 pixels on each side, so 3 banners take 3
                    // × 28 = 84 pixels of width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                    params.leftMargin = 4;
                    params.rightMargin = 4;
                    dotLayout.addView(dotView, params);
                    dotViewsList.add(dotView);
                }

                // The first dot starts highlighted and the rest dimmed.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                    }
                }
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Highlights the dot that matches the selected banner and records its index in currentItem;
     * the two scroll callbacks do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The looping adapter reports large virtual positions, so the modulo maps them back to
            // a banner. For example, with 3 banners, position 7 gives dot 1. A later load can leave
            // BannerList empty while this listener is still attached, so that case is skipped.
            if (BannerList.size() == 0) {
                return;
            }
            int pos = position % BannerList.size();
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * 弹窗
     */
    private void showPopupWindow() {
        // Inflating with a null parent drops the root's layout params, which is why the width and
        // height are set on the window below.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_pop_layout, null);

        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The enter and exit animations come from the mystyle style.
        popupWindow.setAnimationStyle(R.style.mystyle);


    }

}
