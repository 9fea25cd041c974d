/*
 * Shows a collection screen with a brand list and a product grid, both filled from one HTTP POST.
 * onCreate records the display size, injects views through xUtils and calls initView. initView
 * wires grid clicks and the pull-to-refresh header and listeners, then starts the first load.
 * getTransList sends the request on a background thread, then returns to the UI thread to parse
 * the JSON into SetBeanData and bind both adapters. Every path of that load ends in finishRefresh,
 * so the refresh layout always leaves its refreshing or loading state; the grid click handler
 * reads datalist by position, so it must match the bound adapter.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cn.jaldevia.adapter.SetBrandListAdapter;
import com.cn.jaldevia.adapter.SetGoodsListAdapter;
import com.cn.jaldevia.adapter.YogoGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.SetBeanData;
import com.cn.jaldevia.bean.ShopGoods;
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

public class SetShopActivity extends BaseActivity {
    LinearLayout myGallery;
    ImageOptions options;
    int idx = 0;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    String search = "";
    boolean canDoMore = true;
    ShopGoods selectShopGoods = null;
    String sellerId ="0";
    private static boolean isFirstEnter = true;
    /**
     * Static, so the display size stored by the most recent onCreate can be read by other classes
     * as SetShopActivity.width and SetShopActivity.h.
     */
    public static int width = 0;
    public static int h = 0;
    int photowidth = 0;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    boolean isEnd = false;
    private Drawable mDrawableProgress;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.listview)
    MyGridView listView;
    @ViewInject(R.id.brandlistview)
    ListView brandlistview;
    List<SetBeanData.DataBean.BrandListBean> branddatalist;
    List<SetBeanData.DataBean.ProductListBean> datalist;
    YogoGoodsListAdapter adapter;
    @ViewInject(R.id.contentlayout)
    LinearLayout contentlayout;
    PopupWindow popupWindow = null;
    @ViewInject(R.id.BgImage)
    ImageView BgImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容视图
        setContentView(R.layout.setshopactivity);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // A quarter of the screen width, e.g. 1080 px gives 270.
        photowidth = width/4;
        options = new ImageOptions.Builder()
                .setCircular(false)
                // 设置图片的放大方式
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFadeIn(true).build();
        // Must run before initView, because initView dereferences the @ViewInject fields, which
        // stay null until injection.
        x.view().inject(this);
        initView();
    }
    public void initView(){
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datalist, the same list handed to the current
                // SetGoodsListAdapter, so a click maps to the product shown in that cell;
                // concatenating with "" turns the id into the String that getDetail takes.
                String typeid = "" + datalist.get(position).getProductId();
                GoodsDetailUtils.getDetail(SetShopActivity.this, typeid, "",new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean succ,GoodsDetailMall goodsDetailMall) {
                        // On failure the callback does nothing, so the click is silently dropped.
                        if(succ){
                            Intent intent = new Intent(SetShopActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", goodsDetailMall);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        Random r = new Random();
        // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an int.
        int ss = 7*24*60*60*1000;
        // nextInt gives 0 up to ss-1, so the header's "last updated" time falls somewhere within
        // the past week.
        int time = r.nextInt(ss); // 减去随机时间
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // 3 is the id of the header's progress image
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            // When the header image is a layer stack, only its first layer is kept as the progress
            // drawable.
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // 下拉刷新
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                // 上拉加载
                getTransList("1");
            }
        });
        // The first load also uses "0", so it ends with finishRefresh even though no pull gesture
        // started it.
        getTransList("0");
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        // Attaches a constant-speed rotation, loaded from R.anim.rotate_loading, to the loading
        // spinner image.
        imageProgressLoading.setAnimation(circle_anim);
    }
    /**
     * Posts to the UI thread, so the worker thread's catch blocks can call it directly; any flag
     * other than "0" ends a load-more.
     */
    public void finishRefresh(final String flag, final int type){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag.equals("0")){
                    mRefreshLayout.finishRefresh();
                }else{
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }
    @Event(R.id.titleButton)
    private void onBackButtonClick(View v){
        this.finish();
    }
    @Event(R.id.MyMessageBn)
    private void MyMessageBn(View v){
        Intent intent = new Intent(this,MineMessageActivity.class);
        startActivity(intent);
    }
    @Event(R.id.searchBn)
    private void searchBn(View v){
        Intent intent = new Intent(this,SearchActivity.class);
        intent.putExtra("from","discovery");
        startActivity(intent);
    }
    @Event(R.id.moreLayout)
    private void onmoreLayoutClick(View v){
        if(App.instance.isUserLogin(this)){
            Intent intent2 = new Intent(this, ArtActivity.class);
            startActivity(intent2);
        }
    }
    /**
     * Must be called on the UI thread, because it changes view visibility before starting the
     * worker thread that performs the blocking POST.
     */
    public void getTransList(final String flag){
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String,String> map = new HashMap<>();
                        map.put("DeviceKey","");
                        // The logged-in user's id and verify code come from the App singleton on
                        // every request.
                        map.put("UserId",App.instance.getUserId_2());
                        map.put("VerifiCode",App.instance.getVerifiCode());
                        try{
                            String result = HttpUtils.httpPost("https://api.store.example/Home/CollectionShop",map);
                            System.out.println(result);
                            // All view updates and adapter changes are posted back here, because
                            // views may only be touched on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body skips parsing and just ends the
                                        // refresh gesture.
                                        if (result != null && !result.equals("")) {
                                            SetBeanData data =jsonUtil.getObject(result,SetBeanData.class);

                                            // A response without a data object throws
                                            // NullPointerException here, which the catch below
                                            // turns into finishRefresh.
                                            branddatalist = data.getData().getBrandList();

                                            brandlistview.setAdapter(new SetBrandListAdapter(SetShopActivity.this,branddatalist));
                                            // Sizes the brand ListView to the summed height of all
                                            // its rows, so it is not clipped inside the outer
                                            // scroll view.
                                            setListViewHeightBasedOnChildren(brandlistview);

                                            datalist = data.getData().getProductList();

                                            // A new adapter is created for each response, so
                                            // earlier rows are discarded.
                                            listView.setAdapter(new SetGoodsListAdapter(SetShopActivity.this,datalist));

                                            finishRefresh(flag,0);
                                        } else {
                                            finishRefresh(flag,1);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        finishRefresh(flag,1);
                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            // Hides the loading overlay on the UI thread; finishRefresh posts its
                            // own Runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag,1);
                        }

                    }catch (Exception e){
                        // Covers failures while building the request map, such as exceptions
                        // thrown by the App getters.
                        e.printStackTrace();
                        finishRefresh(flag,1);
                    }
                }
            }).start();
        }catch (Exception e){
            // Reached if a view update or starting the thread throws on the calling thread.
            finishRefresh(flag,1);
        }
    }
    /**
     *  动态设置ListView的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // Without an adapter there are no rows to measure, so the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;

        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

            // Passing null as convertView makes the adapter build a fresh row for each position
            // instead of reusing one.
            View listItem = listAdapter.getView(i, null, listView);

            // 0 equals MeasureSpec.UNSPECIFIED, so each row reports its natural height without a
            // width limit.
            listItem.measure(0, 0);  //计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Rows plus one divider between each pair, e.g. three 100 px rows with 2 px dividers give
        // 300 + 2*2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

    }

    /**
     * Inflates share_pop_layout and sets it as the popup's content, at full width and wrap-content
     * height with the mystyle animation; this method does not show the popup.
     */
    private void showPopupWindow() {
        // 把share_pop_layout填充成View
        View customview = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.share_pop_layout, null);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(customview);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mystyle);
    }
}
