/*
 * Shows a presale subject page. On creation it reads the subject Id from the launching intent and
 * posts it with the user's id and verification code on a background thread. Back on the UI thread
 * it fills in the title, the abstract, a video played from the response's icon path and a grid of
 * products. Pull-to-refresh and load-more both call getTransList, which reports its outcome to the
 * pull layout through finishRefresh. ProductList, adapter, currentpage, isEnd and canDoMore are
 * shared between the network callback and the grid's click handler, and tapping a product opens
 * its detail screen with that product's id.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cn.jaldevia.adapter.PresaleSpecialSubjectAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MyList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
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

public class PreSaleSpecialSubjectActivity extends BaseActivity {
    /**
     * Screen size in pixels, held in static fields and reassigned on each onCreate.
     */
    public static int width;
    public static int h;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;
    @ViewInject(R.id.Content)
    TextView Content;
    @ViewInject(R.id.goodname)
    TextView goodname;
    @ViewInject(R.id.topimg)
    VideoView videoView;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    private List<View> dotViewsList;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    /**
     * Replaced as a whole by each successful response rather than appended to. Grid clicks index
     * into it, so it must stay the list the current adapter was built from.
     */
    public ArrayList<Product> ProductList = new ArrayList<Product>();
    private int currentItem = 0;
    int photowidth = 0;
    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;
    int idx = 0;

    /**
     * Starts at 1 and is only ever decremented, in the load-more path when a response has no
     * products. For example, 1 drops to 0, which shows the empty-data toast instead of marking the
     * end.
     */
    int currentpage = 1;
    String search = "", Id = "0";
    PresaleSpecialSubjectAdapter adapter;
    final int PAGE_SIZE = 20;
    /**
     * isEnd is handed to loadmoreFinish so the pull layout can show that nothing more loads. It
     * turns true only when an empty load-more leaves currentpage non-zero.
     */
    boolean canDoMore = true, isEnd = false;
    ShopGoods selectShopGoods = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presalespecialsubjectactivity);
        Display dp = this.getWindowManager().getDefaultDisplay();
        width = dp.getWidth();
        h = dp.getHeight();
        // Half the screen width, so a 1080-pixel-wide display gives 540.
        photowidth = width / 2;
        // Injection has to follow setContentView so the annotated fields resolve against the
        // inflated layout, and it has to precede initView, which uses those fields.
        x.view().inject(this);
        // Null if the launching intent carries no "Id" extra; the value is sent as-is in the
        // request.
        Id = getIntent().getStringExtra("Id");
        initView();
    }

    public void initView() {
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PreSaleSpecialSubjectActivity.this, PreSaleGoodsDetailActivity.class);
                // The position maps straight into ProductList because the adapter was built over
                // that same list.
                intent.putExtra("Id", ProductList.get(position).getId());
                startActivity(intent);
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Both listeners reload the same subject. Only the flag differs, and it decides
                // which finish call the pull layout receives.
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });
        // The first load uses flag "0", so its completion calls refreshFinish even though no pull
        // took place.
        getTransList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading icon turning at a constant speed.
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    public void initAdv() {
    }

    private View insertImage(MyList item, int number) {
        LinearLayout layout = new LinearLayout(PreSaleSpecialSubjectActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(photowidth, photowidth * 143 / 340);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(PreSaleSpecialSubjectActivity.this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(photowidth - 20, photowidth * 143 / 340 - 20);
        iv.setLayoutParams(ll);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageOptions imageOptions = new ImageOptions.Builder().setCircular(false).setFadeIn(true).build();
        x.image().bind(iv, item.getImage(),imageOptions);
        layout.addView(iv);
        layout.setId(number);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == 0) {
                    Intent intent = new Intent(PreSaleSpecialSubjectActivity.this, MineIntegralActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PreSaleSpecialSubjectActivity.this, IntegralOrderListActivity.class);
                    startActivity(intent);
                }
            }
        });
        return layout;
    }

    public void finishRefresh(final String flag, final int type) // 0操作成功 1操作失败
    {
        // The work is posted to the UI thread, so the network thread's catch blocks may call this
        // directly. Flag "0" ends a refresh; any other flag ends a load-more and passes isEnd
        // along.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(type);
                else
                    pullToRefreshLayout.loadmoreFinish(type, isEnd);
            }
        });
    }

    /**
     * Both flags build a new adapter over the list just received. Both send the same request, and
     * currentpage is not sent.
     */
    public void getTransList(final String flag) {
        try {
            // The overlay is shown before the thread starts and is hidden again by the UI callback
            // or by the request's catch block.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // The request runs off the main thread because Android forbids network I/O there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("DeviceKey", "");
                        parameters.put("UserId", App.instance.getUserId_2());
                        parameters.put("VerifiCode", App.instance.getVerifiCode());
                        parameters.put("Id", Id);
                        try {
                            // httpPost blocks this worker thread until the body comes back. A
                            // thrown exception goes to the catch below, which hides the overlay
                            // and reports failure.
                            final String result = HttpUtils.httpPost("https://api.shop.example/ProductSubject/PresellDetail", parameters);
                            System.out.println(result);
                            // View updates are posted back because views may only be touched on
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The overlay is hidden before any parsing, so it
                                        // disappears whether parsing succeeds or throws.
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws if a key is missing; that lands in
                                            // the catch below and reports failure type 1.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String mobile = jsonObject.getString("data");


                                                // The "data" value is parsed into
                                                // WelfAreMallAllList, and its product list replaces
                                                // ProductList even when that list is null or empty.
                                                WelfAreMallAllList welfAreMallList = jsonUtil.getObject(mobile, WelfAreMallAllList.class);
                                                ProductList = welfAreMallList.getProductList();
                                                goodname.setText(welfAreMallList.getTitle());
                                                Content.setText(welfAreMallList.getAbstract());

                                                // The icon path is used as the video URI. The
                                                // MediaController supplies playback controls, and
                                                // playback restarts on every successful load,
                                                // refreshes included.
                                                Uri uri = Uri.parse(welfAreMallList.getIconPath());
                                                //设置视频控制器

                                                videoView.setMediaController(new MediaController(PreSaleSpecialSubjectActivity.this));

                                                //设置视频路径
                                                videoView.setVideoURI(uri);

                                                //开始播放视频
                                                videoView.start();

                                            } else {
                                                // A non-zero err reports failure and returns before
                                                // the grid is touched, so ProductList and the
                                                // adapter keep their previous values.
                                                finishRefresh(flag, 1);
                                                return;
                                            }

                                            // This branch runs only when err is "0".
                                            if (flag.equals("0")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter = new PresaleSpecialSubjectAdapter(PreSaleSpecialSubjectActivity.this, ProductList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    // With no products, the grid keeps its previous
                                                    // adapter and only a toast is shown.
                                                    Toast.makeText(PreSaleSpecialSubjectActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    // Load-more also builds a fresh adapter over the
                                                    // received list instead of appending to the old one.
                                                    adapter = new PresaleSpecialSubjectAdapter(PreSaleSpecialSubjectActivity.this, ProductList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // For example, with currentpage at 1 an empty
                                                    // load-more makes it 0 and shows the toast. A later
                                                    // empty load-more makes it -1 and sets isEnd
                                                    // instead.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(PreSaleSpecialSubjectActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else
                                                        isEnd = true;
                                                }
                                            }
                                            // Reached for either flag once err is "0". Pull-up on
                                            // the scroll view is switched off and success is
                                            // reported.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body still reports success (type 0)
                                            // and leaves all views as they were.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any JSON or view error in the callback is reported as a
                                        // failure.
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            // This runs on the worker thread; finishRefresh does its own posting
                            // to the UI thread.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if creating or starting the thread throws.
            finishRefresh(flag, 1);
        }
    }

    @Event(R.id.search)
    private void searchBn(View view) {
        Intent intent = new Intent(PreSaleSpecialSubjectActivity.this, SearchActivity.class);
        intent.putExtra("from", "integral");
        startActivity(intent);
    }

    @Event(R.id.back)
    private void backBn(View view) {
        finish();
    }

    @Event(R.id.MyMessageBn)
    private void MyMessageBn(View view) {
        Intent intent = new Intent(PreSaleSpecialSubjectActivity.this, MineMessageActivity.class);
        startActivity(intent);
    }
}
