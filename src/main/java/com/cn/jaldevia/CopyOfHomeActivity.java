/*
 * Shows a shop home screen built from one POST request. getTransList sends the request on a new
 * thread, then parses the JSON reply on the UI thread. On success it replaces the four list
 * fields, then rebuilds the banner slideshow, up to three activity images, a row of menu tiles and
 * a grid of hot recommendations from them. Pull-down refresh and pull-up load-more both call
 * getTransList, with flag "0" and "1". The flag decides whether the grid adapter is created or
 * only notified, and which finish call the refresh layout gets. The load-more path expects an
 * adapter made by an earlier successful refresh; without one, the exception is caught and the load
 * ends as failed.
 */
package com.cn.jaldevia;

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

import com.cn.jaldevia.adapter.HomeHotAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.HotProduct;
import com.cn.jaldevia.bean.HotRecommend;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CopyOfHomeActivity extends BaseActivity {
    @ViewInject(R.id.scroll_view_banner)
    com.cn.jaldevia.view.VerticalScrollView scrollView;
    @ViewInject(R.id.slide_banner)
    com.cn.jaldevia.view.SlideShowView slideBanner;
    @ViewInject(R.id.grid_goods)
    com.cn.jaldevia.view.MyGridView listView;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Lists from the last successful reply. Each one is replaced wholesale rather than merged, so
     * a load-more reply overwrites what an earlier refresh loaded.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    public ArrayList<HotProduct> ActivityList = new ArrayList<HotProduct>();
    public ArrayList<HotRecommend> HotRecommendList = new ArrayList<HotRecommend>();

    int idx = 0;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    /**
     * Starts at 1 and is only ever decremented, on an empty load-more; getTransList uses its value
     * to choose which toast to show.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    HomeHotAdapter adapter;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";

    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;

    @ViewInject(R.id.activity_location1)
    ImageView activitylocation0;
    @ViewInject(R.id.activity_location2)
    ImageView activitylocation1;
    @ViewInject(R.id.activity_location3)
    ImageView activitylocation2;


    /**
     * Side length in pixels of each menu tile. It is set in onCreate, before initView triggers the
     * first load that calls insertImage.
     */
    int photowidth = 0;

    /**
     * Static, so the most recently created instance sets the screen size that any code reading
     * these fields sees.
     */
    public static int width;
    public static int h;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.homemain);
        // Injection must run after setContentView, because it looks the annotated ids up in that
        // layout, and before initView, which uses the fields.
        x.view().inject(this);
        // 得到屏幕分辨率
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Fits five tiles across the screen, minus a 10 px gap each; for example, width 1080 gives
        // 1080 / 5 - 10 = 206 px tiles.
        photowidth = (width / 5) - 10;
        initView();
    }

    public void initView() {

        // Hands the outer scroll view to the slideshow and the goods grid, both custom views
        // nested inside it.
        slideBanner.setParentVerticalScrollView(scrollView);
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false); //避免滚动到该view,直到触摸它。
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh and load-more hit the same endpoint with the same parameters; only the
                // flag differs, and it changes how the reply is applied to the grid.
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });

        // The first load runs as a refresh, so the grid adapter is created here if the reply has
        // recommendations.
        getTransList("0");

        //设置自动旋转
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        // A linear interpolator keeps the loading spinner turning at constant speed; the overlay
        // that holds it is hidden once a reply is parsed.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }


    //region 活动 (初始化)
    private void InitActivityList() {
        // Binds images to three fixed ImageViews by index. Entries past the third are ignored, and
        // when there are fewer entries the remaining views keep whatever they showed before.
        if (ActivityList != null) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(false)
                    .setFadeIn(true)
                    .build();

            String url = "";
            for (int i = 0; i < ActivityList.size(); i++) {
                url = ActivityList.get(i).getImage();
                switch (i) {
                    case 0:
                        x.image().bind(activitylocation0, url, imageOptions);
                        break;
                    case 1:
                        x.image().bind(activitylocation1, url, imageOptions);
                        break;
                    case 2:
                        x.image().bind(activitylocation2, url, imageOptions);
                        break;
                }
            }
        }
    }

    //endregion

    //region 我的框 (初始化，显示子控件)
    private void InitMenuList() {
        if (MenuList != null) {
            // Clears the row first, so each refresh replaces the tiles instead of appending a
            // second set.
            myGallery.removeAllViews();
            for (int i = 0; i < MenuList.size(); i++) {
                myGallery.addView(insertImage(MenuList.get(i), i));
            }
        }
    }

    /**
     * Builds one tile: a photowidth-square vertical layout holding an image 40 px smaller in each
     * dimension (166 px for a 206 px tile) above a 40 px high caption.
     */
    private View insertImage(Menu menu, int position) {

        LinearLayout layout = new LinearLayout(CopyOfHomeActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(photowidth, photowidth);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        //加载图片
        ImageView imageView = new ImageView(CopyOfHomeActivity.this);
        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(photowidth - 40, photowidth - 40);
        imageView.setLayoutParams(layout_params);
        //设置图片不等比例缩放,填充整个ImageView
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(false)
                .setFadeIn(true)
                .build();
        x.image().bind(imageView, menu.getImage(), imageOptions);
        layout.addView(imageView);


        TextView txtView = new TextView(CopyOfHomeActivity.this);
        LinearLayout.LayoutParams txt_params = new LinearLayout.LayoutParams(photowidth,40);
        txt_params.setMargins(0, 5, 0, 0);
        txtView.setLayoutParams(txt_params);
        txtView.setGravity(Gravity.CENTER);
        txtView.setTextSize(10);
        txtView.setText(menu.getTitle());
        layout.addView(txtView);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return layout;
    }
    //endregion

    //region 上面轮播广告（初始化）
    public void initAdv() {
        try {
            // Collects the banner image URLs in list order and passes them to the slideshow. A
            // null or empty list leaves the slideshow as it was, and any exception is only logged.
            if (BannerList != null && BannerList.size() > 0) {
                String[] data = new String[BannerList.size()];
                for (int i = 0; i < BannerList.size(); i++) {
                    data[i] = BannerList.get(i).getImage();
                }

                if (data.length > 0) {
                    slideBanner.setImageUrls(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    public void finishRefresh(final String flag, final int waitTime) {
        // Posted to the UI thread so the network thread can call it. Flag "0" ends a pull-down
        // refresh and any other value ends a load-more. Callers pass 0 after a parsed reply and 1
        // after a failure.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(waitTime);
                else
                    pullToRefreshLayout.loadmoreFinish(waitTime, false);
            }
        });
    }

    public void getTransList(final String flag) {
        try {
            // The request runs off the UI thread, where Android forbids network calls; all view
            // work switches back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> para = new HashMap<String, String>();
                        // The user id and verification code come from the application singleton;
                        // the device key is sent empty.
                        para.put("DeviceKey", "");
                        para.put("UserId", App.instance.getUserId_2());
                        para.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Home/Index", para);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null or empty body skips parsing and ends as a
                                        // failure. A reply missing the err or msg key throws, and
                                        // the catch below also ends it as a failure.
                                        if (result != null && !result.equals("")) {
                                            JSONObject job = new JSONObject(result);
                                            String err = job.getString("err");
                                            String msg = job.getString("msg");

                                            // Only err "0" replaces the lists. On any other code,
                                            // the views below are still rebuilt from the lists
                                            // already held.
                                            if (err.equals("0")) {
                                                MallAllList mallAllList = jsonUtil.getObject(job.getString("data"), MallAllList.class);

                                                BannerList = mallAllList.getBannerList();
                                                MenuList = mallAllList.getMenuList();
                                                ActivityList = mallAllList.getActivityList();
                                                HotRecommendList = mallAllList.getHotRecommendList();
                                            }

                                            //初始化布局
                                            initAdv();
                                            InitActivityList();
                                            InitMenuList();

                                            // Refresh: builds a fresh adapter over the new
                                            // recommendation list. If there are none, the overlay
                                            // is still hidden and a "no related info" toast is
                                            // shown.
                                            if (flag.equals("0")) {
                                                if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                    adapter = new HomeHotAdapter(CopyOfHomeActivity.this, HotRecommendList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(CopyOfHomeActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // currentpage is never raised, so the first empty
                                                    // load-more takes it from 1 to 0 and shows the "no
                                                    // related info" toast; every later empty load-more
                                                    // takes it below 0 and shows "all data loaded".
                                                    currentpage--;

                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(CopyOfHomeActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(CopyOfHomeActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                            // Reached after any reply with a body, whatever err
                                            // was, so the gesture is finished as a success.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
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
            // Catches failures in creating or starting the thread itself.
            finishRefresh(flag, 1);
        }
    }

    /**
     * xUtils wires this method to the back image's click during the injection in onCreate.
     */
    @Event(R.id.img_back)
    private void onBackButtonClick(View v) {
        finish();
    }
}
