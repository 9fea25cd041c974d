/*
 * Shows a product listing screen. One POST to a home endpoint returns a background image, a
 * background colour and a product list, which are bound to the header image, the content layout
 * and a grid. Pull-to-refresh and load-more both call getTransList; the flag "0" or "1" only
 * chooses which refresh-layout animation to end, and the request is the same each time. Tapping a
 * grid item fetches that product's detail through GoodsDetailUtils and opens
 * MallGoodsDetailActivity with it. Toolbar buttons go back, to search, to messages, or, once
 * logged in, to ArtActivity.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cn.jaldevia.adapter.YogoGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.YoGoBeanData;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;

import java.text.SimpleDateFormat;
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

public class YoGoActivity extends BaseActivity {

    /**
     * Screen size in pixels from onCreate; static, so each new instance overwrites it.
     */
    public static int h;
    private static boolean isFirstEnter = true;
    public static int width;
    @ViewInject(R.id.BgImage)
    ImageView BgImage;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.contentlayout)
    LinearLayout contentlayout;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.listview)
    MyGridView listView;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    /**
     * Drawable taken from a child of the refresh header; when it is a LayerDrawable only its first
     * layer is kept.
     */
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yogoactivity);
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // A quarter of the screen width; a width of 1080 gives 270 pixels.
        photowidth = width / 4;

        // Image options for binding the background image: no circular crop, stretched to the view
        // bounds by FIT_XY, faded in.
        options = new ImageOptions.Builder()
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFadeIn(true)
                .build();
        // Views must be injected before initView uses listView, mRefreshLayout and the other
        // fields.
        x.view().inject(this);
        initView();
    }

    public void initView() {

        // The grid is linked to its enclosing scroll view and made non-focusable before any data
        // is set.
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads datalist, which the latest successful load replaced; concatenation with ""
                // turns the id into a String.
                String productId = ""+datalist.get(position).getProductId();
                GoodsDetailUtils.getDetail(YoGoActivity.this, productId, "", new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean isSuec, GoodsDetailMall goodsDetailMall) {
                        // Only a successful fetch opens the detail screen; otherwise the tap does
                        // nothing more.
                        if(isSuec) {
                            Intent intent = new Intent(YoGoActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", goodsDetailMall);
                            startActivity(intent);
                        }
                    }
                });

            }
        });
        //下拉刷新
        int times = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // times is a random offset below 1000*60*60*24*7 = 604,800,000 ms, so the shown
        // last-update time falls somewhere in the past seven days.
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - times));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // The header child with id 3 is assumed to be an ImageView; its drawable is kept in
        // mDrawableProgress.
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // "0" marks a pull-down refresh and "1" a load-more; both send the same request,
                // and the flag only chooses which animation finishRefresh ends.
                getTransList("0");
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getTransList("1");
            }
        });
        // The first load uses "0", so its completion ends the refresh animation even though no
        // pull started it.
        getTransList("0");

        /*****进度条动画***/
        Animation rotateAnimation;
        // Rotating spinner for the loading overlay; the linear interpolator keeps its speed
        // constant.
        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        imageProgressLoading.setAnimation(rotateAnimation);

    }

    /**
     * Posts itself to the UI thread because some callers run on the worker thread. "0" ends the
     * refresh animation; any other flag ends load-more.
     */
    public void finishRefresh(final String flag, final int state) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

        });
    }

    int idx = 0;
    String search = "";
    boolean canDoMore = true;
    /**
     * Null until the first successful load, then replaced whole on each reply rather than appended
     * to.
     */
    List<YoGoBeanData.DataBean.ProductListBean> datalist;

    /**
     * Shows the loading overlay and hides the no-data view, then posts on a worker thread. A
     * non-empty reply sets the background image and colour and rebinds the grid with a new
     * adapter, so load-more replaces the list rather than extending it; an empty reply shows the
     * no-data view. Each of these paths calls finishRefresh so the pull or load-more animation
     * stops.
     */
    public void getTransList(final String flag) {
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Home/YoGo", param);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {

                                            YoGoBeanData yoGoData = jsonUtil.getObject(result, YoGoBeanData.class);
                                            x.image().bind(BgImage, yoGoData.getData().getBanner().getBgImage(), options);
                                            // parseColor throws on a badly formed colour string;
                                            // the catch below still ends the refresh animation.
                                            contentlayout.setBackgroundColor(Color.parseColor(yoGoData.getData().getYoGo().getBgColor()));
                                            datalist = yoGoData.getData().getProductList();

                                            listView.setAdapter(new YogoGoodsListAdapter(YoGoActivity.this, datalist));
                                            finishRefresh(flag, 0);

                                        } else {
                                            layoutNoData.setVisibility(View.VISIBLE);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }

    }

    /**
     * Built in onCreate before initView, so it exists when the first reply binds the background
     * image.
     */
    ImageOptions options;
    LinearLayout myGallery;
    YogoGoodsListAdapter adapter;
    ShopGoods selectShopGoods = null;
    PopupWindow popupWindow;

    String sellerId = "0";
    int photowidth = 0;
    boolean isEnd = false;
    /**
     * 初始化popupwindow
     */
    private void showPopupWindow() {
        // Only configures popupWindow, so the window must already exist: the share layout becomes
        // its content, at full width and wrap-content height. A background drawable is set along
        // with outside-touchable so that a touch outside can dismiss it.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_pop_layout, null);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //获得焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow的View
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        //设置PopupWindow的弹出和消失效果
        popupWindow.setAnimationStyle(R.style.mystyle);
    }



    @Event({R.id.backButton})
    private void onBackButtonClick(View v) {
        finish();
    }
    @Event({R.id.moreLayout})
    private void onmoreLayoutClick(View v) {
        // ArtActivity opens only when isUserLogin returns true.
        if(App.instance.isUserLogin(YoGoActivity.this)) {
            startActivity(new Intent(YoGoActivity.this, ArtActivity.class));
        }
    }
    @Event({R.id.searchBn})
    private void searchBn(View v) {
        Intent intent = new Intent(YoGoActivity.this, SearchActivity.class);
        intent.putExtra("from", "discovery");
        startActivity(intent);
    }
    @Event({R.id.MyMessageBn})
    private void MyMessageBn(View v) {
        startActivity(new Intent(YoGoActivity.this, MineMessageActivity.class));
    }
}
