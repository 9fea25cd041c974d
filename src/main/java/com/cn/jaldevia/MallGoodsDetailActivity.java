/*
 * Shows one mall product's detail screen from a GoodsDetailMall passed in the starting Intent,
 * choosing the flash-sale or the regular layout by the product's promotion id. onCreate unpacks
 * the product, images, full-reduction rules and spec rows into fields and injects the views. It
 * then calls initView, initAdv, InitData and InitFullReduceListData to fill the comment list,
 * banner, prices, countdown and rule labels. Click handlers bound with @Event open popups for spec
 * choice or full-reduction rules; the spec popup sets BuyNum and ProductSpecId, which CartAdd and
 * OrderBuyNow then post on worker threads. Server replies are parsed back on the UI thread through
 * runOnUiThread.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.CommentAdapter;
import com.cn.jaldevia.adapter.MJGoodsAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.FullReduceInfo;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductSpec;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.BadgeView;
import com.cn.jaldevia.view.SlideShowView;
import com.cn.jaldevia.view.countdownview.CountdownView;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.chat.LoadingFragmentDialog;
import com.moor.imkf.model.entity.CardInfo;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情
 */
public class MallGoodsDetailActivity extends BaseActivity {

    @ViewInject(R.id.TagRightlayout)
    RelativeLayout TagRightlayout;
    @ViewInject(R.id.Tagleftlayout)
    RelativeLayout Tagleftlayout;
    @ViewInject(R.id.TagCenterlayout)
    RelativeLayout TagCenterlayout;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.Detail)
    TextView Detail;
    @ViewInject(R.id.CountryName)
    TextView CountryName;
    /**
     * Shown only when the product's IsFullReduce is non-zero; InitFullReduceListData hides it
     * otherwise.
     */
    @ViewInject(R.id.MJLayout)
    LinearLayout MJLayout;
    /**
     * Receives at most two inflated rule labels from InitFullReduceListData; the full rule list is
     * shown only in the InitMjParamSpec popup.
     */
    @ViewInject(R.id.MJAddLayout)
    LinearLayout MJAddLayout;
    /**
     * Visible only for a logged-in user whose grade parses to 2 or more and only when the
     * product's commission is not "0".
     */
    @ViewInject(R.id.Commission)
    TextView Commission;
    /**
     * Shows "免运费" when IsFreePost is 0, or "N件包邮" when it is a positive N.
     */
    @ViewInject(R.id.DeliveryPost)
    TextView DeliveryPostTv;
    @ViewInject(R.id.StoreLayout)
    LinearLayout StoreLayout;
    @ViewInject(R.id.DeliveryPostLayout)
    LinearLayout DeliveryPostLayout;
    @ViewInject(R.id.CommentDetailLayoutNodata)
    LinearLayout CommentDetailLayoutNodata;
    @ViewInject(R.id.CommentDetailLayout)
    LinearLayout CommentDetailLayout;
    @ViewInject(R.id.ServiceDetailLayout)
    LinearLayout ServiceDetailLayout;
    @ViewInject(R.id.DetailLayout)
    LinearLayout DetailLayout;
    /**
     * Label placed before the countdown; InitData writes it only when proId is positive.
     */
    @ViewInject(R.id.PromotionEndTime)
    TextView PromotionEndTime;
    @ViewInject(R.id.paramLayout)
    LinearLayout paramLayout;
    /**
     * Buy button; in flash-sale mode InitData greys it out, disables it and relabels it when stock
     * is 0.
     */
    @ViewInject(R.id.bugBtn)
    Button bugBtn;
    @ViewInject(R.id.favImg)
    ImageView favImg;
    @ViewInject(R.id.StoreName)
    TextView StoreNameTv;
    @ViewInject(R.id.Stock)
    TextView StockTv;
    @ViewInject(R.id.DeliveryFromName)
    TextView DeliveryFromName;
    @ViewInject(R.id.inshopcarBtn)
    Button inshopcarBtn;
    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;
    @ViewInject(R.id.marketprice)
    TextView marketprice;
    @ViewInject(R.id.shoucang)
    TextView shoucang;
    /**
     * Shared by all three popup builders: each call replaces it, and the dismiss listeners inside
     * a popup act on whatever this field holds when they fire.
     */
    PopupWindow popupWindow;
    /**
     * Replaced in onCreate by the list carried in the Intent and again by getProductDetail;
     * initAdv reads it to build the banner.
     */
    public List<ImageList> ProductImages = new ArrayList<ImageList>();
    /**
     * Full-reduction rules; InitFullReduceListData shows the first two names and InitMjParamSpec
     * hands the whole list to its grid.
     */
    public List<FullReduceInfo> FullReduceList = new ArrayList<FullReduceInfo>();
    /**
     * Every spec row of the product; InitProductSpec groups these by Spec1Value to build its
     * grids.
     */
    public List<ProductSpec> productSpecs = new ArrayList<ProductSpec>();
    /**
     * Holds only the page parsed from the latest comment reply; getTransList sets it to null
     * before parsing, so a reply with a non-zero err counts as an empty page.
     */
    public List<CommentInfo> FriendsList = new ArrayList<CommentInfo>();
    /**
     * The list the CommentAdapter displays: a refresh clears and refills it, a load-more appends
     * to it, and the adapter is notified instead of being rebuilt.
     */
    public ArrayList<CommentInfo> tempFriendslist = new ArrayList<>();
    CommentAdapter adapter;
    /**
     * Ids of the chosen first and second spec rows; InitProductSpec resets both to null, and its
     * confirm button refuses to continue while a needed one is empty.
     */
    String specid1;
    String specid2;
    String paramprice1;
    String paramprice2;
    /**
     * Unit price of the last spec cell tapped, parsed from the row's price string.
     */
    double rsate;
    double selectprice = 0;
    /**
     * Purchase quantity: never below 1 and capped at LimitEachNum when that is non-zero;
     * InitProductSpec does not reset it, so the count carries over between popups.
     */
    int BuyNum = 1;  //数量
    GoodsDetailMall goodsDetailMall;
    GoodsDetail goodsDetail = null;
    @ViewInject(R.id.price)
    TextView price;
    ImageView grade1, grade2, grade3, grade4;
    /**
     * Customer-service chat helper, created in onCreate and used by init() when the service button
     * is tapped.
     */
    KfStartHelper helper;
    /**
     * Copied from the product in InitFullReduceListData; 0 hides the full-reduction row.
     */
    int IsFullReduce;
    /**
     * 商品轮播图
     */
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;
    private WebView webView1;
    private WebView webView2;
    /**
     * One-based page number sent as PageIndex; raised before a load-more request and lowered again
     * when that request fails or returns nothing.
     */
    int currentpage = 1;
    /**
     * Not included in the comment request parameters.
     */
    final int PAGE_SIZE = 20;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    /**
     * Set back to true after every comment reply that reaches the UI thread.
     */
    boolean canDoMore = true;

    /**
     * Static, so the last screen size read by any instance is visible class-wide.
     */
    public static int width;//屏幕宽度

    public static int h;//屏幕高度

    /**
     * Rows of the first-spec group currently picked; MyAdapter2 shows them and the second grid's
     * click handler reads from the same list.
     */
    List<ProductSpec> childlists;
    /**
     * Number of spec dimensions copied from the product when the spec popup opens; only 1 and 2
     * build grids.
     */
    int SpecQuantity;
    /**
     * Per-person purchase limit from the product; 0 means the plus button applies no cap.
     */
    int LimitEachNum = 0;
    /**
     * Passed to loadmoreFinish; set when a load-more page comes back empty and cleared by a
     * pull-down refresh.
     */
    boolean isEnd = false;

    /**
     * 是否收藏
     */
    boolean IsFavorite = false;

    /**
     * 购物车数量角标
     */
    public BadgeView unreadSysbadgeViewForNotification;

    /**
     * Created in onCreate and not shown by the code here.
     */
    private LoadingFragmentDialog loadingDialog;

    /**
     * 商品ID
     */
    String Id = "";
    /**
     * 闪购商品ID
     */
    String PromotionId = "";
    /**
     * Spec row id sent with cart and buy-now requests; the spec grids overwrite it, and the
     * request methods turn an empty value into "0".
     */
    String ProductSpecId = "0";
    /**
     * Static hand-off: OrderBuyNow stores the parsed buy-now reply here just before starting
     * GoodsOrderCommitActivity.
     */
    public static OrderCommitInfo orderCommitInfo;
    /**
     * 是否免邮
     */
    String IsFreePost = "0";

    int unreadCount = 0;
    /**
     * Numeric form of the promotion id; a positive value selects the flash-sale layout, countdown
     * and sold-out handling.
     */
    int proId;

    /**
     * The product data must already sit in the Intent under "object"; without it the screen has
     * nothing to render, since no request is made here before the views are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromotionId = getIntent().getStringExtra("PromotionId");
        goodsDetailMall = (GoodsDetailMall) getIntent().getSerializableExtra("object");
        goodsDetail = goodsDetailMall.getProduct();
        ProductImages = goodsDetailMall.getProductImageList();
        FullReduceList = goodsDetailMall.getFullReduceList();
        productSpecs = goodsDetailMall.getProductSpecList();
        PromotionId = goodsDetail.getPromotionId();
        Id = goodsDetail.getId();

        // Integer.parseInt throws NumberFormatException on a null or non-numeric promotion id,
        // which happens before any layout is set.
        proId = Integer.parseInt(PromotionId);
        // A promotion id of, say, 12 picks the flash-sale layout; 0 or below picks the regular
        // one.
        if (proId > 0) {
            setContentView(R.layout.flashsalemallgoodsdetail);
        } else {
            setContentView(R.layout.mallgoodsdetail);
        }

        helper = new KfStartHelper(MallGoodsDetailActivity.this);
        // Registers this screen in the application's own activity list.
        App.instance.addActivity(this);
        // Must follow setContentView so the injected fields and @Event handlers bind to the views
        // of the layout just chosen.
        x.view().inject(this);
        loadingDialog = new LoadingFragmentDialog();
        // Screen size goes into the static width and h fields.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // initView runs first because it finds the web views that InitData loads into and starts
        // the first comment request; the fill methods then read the fields set above.
        initView();
        initAdv();
        InitData();
        InitFullReduceListData();
    }


    public void initView() {
        if ("newyearhcm".equals("newyearhcm")) {
            bugBtn.setBackgroundColor(Color.parseColor("#da0406"));
        }
        // Translucent window format, with the soft keyboard hidden at start and the layout resized
        // when it does appear.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Looked up by id rather than injected; only webView1 receives a page, in InitData.
        webView1 = (WebView) this.findViewById(R.id.webView);
        webView2 = (WebView) this.findViewById(R.id.webView2);
        // Attaches the cart badge before the comment list is set up.
        notificationUpdate();
        initcomment();

    }

    public void initcomment() {
        // The adapter keeps a reference to tempFriendslist, so getTransList updates that same list
        // in place and calls notifyDataSetChanged.
        adapter = new CommentAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);
        // Taps on a comment row are received but trigger nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts paging at page 1 and clears isEnd so load-more can fetch
                // further pages again.
                currentpage = 1;
                isEnd = false;
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more moves to the next page before asking for it; getTransList steps back
                // if the request fails or the page is empty.
                currentpage++;
                getTransList("1");
            }
        });
        // The first page is requested once at setup as a refresh, flag "0".
        getTransList("0");

    }

    /**
     * Click target for the three tag areas; the handler body performs no action.
     */
    @Event(value = {R.id.TagRightlayout, R.id.Tagleftlayout, R.id.TagCenterlayout})
    private void onTagClick(View view) {
    }


    /**
     * Whole body sits in a try, so an exception here is printed and the rest of the screen still
     * loads.
     */
    public void InitFullReduceListData() {
        try {
            if (goodsDetail != null) {
                IsFullReduce = goodsDetail.getIsFullReduce();
                // Any non-zero IsFullReduce counts as having rules; with 0 the row is hidden and
                // no labels are added.
                if (IsFullReduce != 0) {
                    MJLayout.setVisibility(View.VISIBLE);
                    // One rule gives one label; two or more give labels for the first two only,
                    // e.g. three rules show names 0 and 1 while the third appears only in the
                    // popup.
                    if (FullReduceList.size() > 0) {
                        if (FullReduceList.size() < 2) {
                            for (int i = 0; i < FullReduceList.size(); i++) {
                                // Each label is a fresh mj_item_layout appended to MJAddLayout
                                // with wrap-content size; the container is not cleared first.
                                View view = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.mj_item_layout, null);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView mj = (TextView) view.findViewById(R.id.mj);
                                mj.setText(FullReduceList.get(i).getName());
                                MJAddLayout.addView(view, lp);
                            }
                        } else {
                            for (int i = 0; i < 2; i++) {
                                View view = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.mj_item_layout, null);
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView mj = (TextView) view.findViewById(R.id.mj);
                                mj.setText(FullReduceList.get(i).getName());
                                MJAddLayout.addView(view, lp);
                            }
                        }
                    }
                } else {
                    MJLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化基础数据
     */
    public void InitData() {
        // One try covers the whole method, so an exception in any step, such as a non-numeric
        // IsFreePost or user grade, leaves every later row unfilled and only prints the trace.
        try {
            if (goodsDetail != null) {
                // IsFreePost rules: empty hides the row, "0" shows free shipping, a positive value
                // such as "2" shows "2件包邮", and a negative value shows the row without changing
                // its text.
                IsFreePost = goodsDetail.getIsFreePost();
                if (!TextUtils.isEmpty(IsFreePost)) {
                    int freePost = Integer.parseInt(IsFreePost);
                    if (freePost == 0) {
                        DeliveryPostTv.setText("免运费");
                        DeliveryPostLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (freePost > 0) {
                            DeliveryPostTv.setText(freePost + "件包邮");
                        }
                        DeliveryPostLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    DeliveryPostLayout.setVisibility(View.GONE);
                }

                PromotionId = goodsDetail.getPromotionId();
                // The purchase cap read here is what the spec popup's plus button enforces.
                LimitEachNum = goodsDetail.getLimitEachNum();
                String promotionEndTime = goodsDetail.getPromotionEndTime();
                int promotionState = goodsDetail.getPromotionState();
                String promotionStateDesp = goodsDetail.getPromotionStateDesp();
                // The interval is multiplied by 1000L so the product is computed as a long; 3600
                // becomes 3600000.
                int promotionTimeInterval = goodsDetail.getPromotionTimeInterval();
                // Countdown handling runs only in flash-sale mode, where the countdown view is
                // part of the layout.
                if (proId > 0) {
                    // State 1 counts down to the end and state 0 to the start; states 2 and 100
                    // show a closed or ended label with no countdown, and any other state leaves
                    // the label untouched.
                    if (promotionState == 1) {
                        PromotionEndTime.setText("距结束：");
                        CountdownView SecKill_countdownView = (CountdownView) findViewById(R.id.SecKill_countdownView);
                        SecKill_countdownView.setVisibility(View.VISIBLE);
                        SecKill_countdownView.setTag("test1");
                        SecKill_countdownView.start(promotionTimeInterval * 1000L);
                    } else if (promotionState == 0) {
                        PromotionEndTime.setText("距开始：");
                        CountdownView SecKill_countdownView = (CountdownView) findViewById(R.id.SecKill_countdownView);
                        SecKill_countdownView.setVisibility(View.VISIBLE);
                        SecKill_countdownView.setTag("test1");
                        SecKill_countdownView.start(promotionTimeInterval * 1000L);
                    } else if (promotionState == 2) {
                        PromotionEndTime.setText("活动已关闭");
                    } else if (promotionState == 100) {
                        PromotionEndTime.setText("活动已结束");
                    }
                }
                // Only StoreType 1 shows the store row whose click opens the store screen.
                if (goodsDetail.getStoreType() == 1) {
                    StoreNameTv.setText(goodsDetail.getStoreName());
                    StoreLayout.setVisibility(View.VISIBLE);
                } else {
                    StoreLayout.setVisibility(View.GONE);
                }

                price.setText("￥" + goodsDetail.getPrice());

                // The grade check can show or hide the commission, but the zero-commission check
                // after it can only hide it, so a low grade keeps it hidden whatever the amount.
                if (App.instance.getUserInfo() != null) {
                    // The user's grade arrives as a string and is parsed as an int; a non-numeric
                    // grade throws and ends InitData through the catch below.
                    int mLevel = Integer.parseInt(App.instance.getUserInfo().getGrade());
                    if (mLevel >= 2) {
                        Commission.setVisibility(View.VISIBLE);
                    } else {
                        Commission.setVisibility(View.GONE);
                    }
                } else {
                    Commission.setVisibility(View.GONE);
                }

                if (!goodsDetail.getCommission().equals("0")) {
                    Commission.setText("￥" + goodsDetail.getCommission());
                } else {
                    Commission.setVisibility(View.GONE);
                }

                StockTv.setText("库存" + goodsDetail.getStock());
                // A stock of 0 disables both buttons only in flash-sale mode; on the regular
                // layout the stock count is shown and the buttons stay active.
                int stock = goodsDetail.getStock();
                if (proId > 0) {
                    if (stock == 0) {
                        inshopcarBtn.setBackgroundColor(Color.parseColor("#D2D2D2"));
                        bugBtn.setBackgroundColor(Color.parseColor("#C4C4C4"));
                        bugBtn.setText("已售罄");
                        inshopcarBtn.setEnabled(false);
                        bugBtn.setEnabled(false);
                    }
                }

                marketprice.setText("￥" + goodsDetail.getPriceMarket());
                // setFlags replaces the paint flags with strike-through alone, so the market price
                // is drawn crossed out.
                marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                Detail.setText(goodsDetail.getName());

                CountryName.setText(goodsDetail.getCountryName() + "进口   正品保证");

                DeliveryFromName.setText(goodsDetail.getDeliveryFromName());

                // An IsFavorited of 1 shows the filled icon and sets IsFavorite; any other value
                // shows the outline icon.
                if (goodsDetail.getIsFavorited() == 1) {
                    IsFavorite = true;
                    favImg.setImageResource(R.drawable.ico_fav);
                } else {
                    favImg.setImageResource(R.drawable.ico_fav_o);
                }

                // The parameter row shows only when the product has at least one spec dimension.
                if (goodsDetail.getSpecQuantity() != 0) {
                    paramLayout.setVisibility(View.VISIBLE);
                } else {
                    paramLayout.setVisibility(View.GONE);
                }

                // When InitData is already running on the main thread, Android runs this Runnable
                // at once; from another thread it is posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(goodsDetail.getDetailUrl(), webView1);
                    }
                });

                // The service detail block is always hidden by this method.
                ServiceDetailLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 满减弹出框
     */
    public void InitMjParamSpec() {

        // Builds a full-screen popup listing every full-reduction rule in a grid; tapping the
        // backdrop or its button dismisses it.
        View contentView = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.mj_param_view, null);
        RelativeLayout poprootlayout = (RelativeLayout) contentView.findViewById(R.id.poprootlayout);
        GridView gridview0 = (GridView) contentView.findViewById(R.id.SpecDesp1gridview1);
        gridview0.setAdapter(new MJGoodsAdapter(MallGoodsDetailActivity.this, FullReduceList));
        // This local button belongs to the popup and shadows the page's buy button field of the
        // same name.
        Button bugBtn = (Button) contentView.findViewById(R.id.bugBtn);
        poprootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        bugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //用于弹出popwindown并且相对根布局定位
        View rootview = findViewById(R.id.root_main);
        // Same popup setup as the other two builders: full-screen, touchable, dismissed by outside
        // taps, focusable, animated with mystyle and shown at the bottom of root_main.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 积分商品弹出框
     */
    public void InitParamSpec() {
        // Shows a read-only popup of product parameters taken from goodsDetail; the local
        // CountryName and DeliveryFromName views shadow the fields of the same name, so the page's
        // own labels are untouched.
        View contentView = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.integral_param_view, null);
        RelativeLayout poprootlayout = (RelativeLayout) contentView.findViewById(R.id.poprootlayout);
        TextView BrandName = (TextView) contentView.findViewById(R.id.BrandName);
        TextView Keyword = (TextView) contentView.findViewById(R.id.Keyword);
        TextView SpecDesp = (TextView) contentView.findViewById(R.id.SpecDesp);
        TextView CountryName = (TextView) contentView.findViewById(R.id.CountryName);
        TextView DeliveryFromName = (TextView) contentView.findViewById(R.id.DeliveryFromName);
        TextView ShelfLife = (TextView) contentView.findViewById(R.id.ShelfLife);
        BrandName.setText(goodsDetail.getBrandName());
        Keyword.setText(goodsDetail.getKeyword());
        SpecDesp.setText(goodsDetail.getSpecDesp());
        CountryName.setText(goodsDetail.getCountryName());
        DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
        ShelfLife.setText(goodsDetail.getShelfLife());
        // Both the backdrop and this button only dismiss the popup.
        Button bugBtn = (Button) contentView.findViewById(R.id.bugBtn);

        poprootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        bugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //用于弹出popwindown并且相对根布局定位
        View rootview = findViewById(R.id.root_main);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 规格选择
     */
    public void InitProductSpec(int operate) {
        // Each opening starts with no spec chosen, so the confirm button demands fresh choices;
        // BuyNum is kept.
        specid1 = null;
        specid2 = null;
        View contentView = LayoutInflater.from(MallGoodsDetailActivity.this).inflate(R.layout.spec_pop_layout, null);
        // Product thumbnail is loaded at 120dp square, cropped, with 5dp rounded corners.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)) // 图片大小
                .setRadius(DensityUtil.dip2px(5)) // ImageView圆角半径
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .build();
        ImageView defaultimg = (ImageView) contentView.findViewById(R.id.img);
        TextView Price = (TextView) contentView.findViewById(R.id.Price);
        TextView OrigPrice = (TextView) contentView.findViewById(R.id.OrigPrice);
        TextView gradedetail = (TextView) contentView.findViewById(R.id.gradedetail);
        TextView discount = (TextView) contentView.findViewById(R.id.discount);
        gradedetail.setText("请选择规格");
        discount.setVisibility(View.GONE);
        RelativeLayout poprootlayout = (RelativeLayout) contentView.findViewById(R.id.poprootlayout);
        LinearLayout secondlayout = (LinearLayout) contentView.findViewById(R.id.secondlayout);
        LinearLayout SpecDesp1Layout = (LinearLayout) contentView.findViewById(R.id.SpecDesp1Layout);
        LinearLayout SpecDesp2Layout = (LinearLayout) contentView.findViewById(R.id.SpecDesp2Layout);
        TextView SpecDesp1 = (TextView) contentView.findViewById(R.id.SpecDesp1);
        TextView SpecDesp2 = (TextView) contentView.findViewById(R.id.SpecDesp2);
        GridView gridview1 = (GridView) contentView.findViewById(R.id.SpecDesp1gridview1);
        GridView gridview2 = (GridView) contentView.findViewById(R.id.SpecDesp2gridview2);

        // Final so the plus and minus listeners can update the shown quantity.
        final TextView count = (TextView) contentView.findViewById(R.id.count);
        count.setText(BuyNum + "");
        ImageView jia = (ImageView) contentView.findViewById(R.id.jia);
        ImageView jian = (ImageView) contentView.findViewById(R.id.jian);

        App.instance.getUserInfo();
        String defaimg = goodsDetail.getDefaultImage();
        x.image().bind(defaultimg, defaimg, options);
        Price.setText("￥" + goodsDetail.getPrice());
        OrigPrice.setText("￥" + goodsDetail.getPriceMarket());
        OrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Setting a listener makes secondlayout clickable, so taps on it are consumed there and do
        // not reach the views behind it.
        secondlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Taps on the backdrop dismiss the popup when it is showing.
        poprootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Example with LimitEachNum 3: from 3 a tap makes 4, which is reset to 3 with a "每人限购3件"
        // toast; with LimitEachNum 0 there is no cap.
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyNum++;
                if (LimitEachNum != 0) {
                    if (BuyNum > LimitEachNum) {
                        BuyNum = LimitEachNum;
                        ToathUtil.ToathShow(MallGoodsDetailActivity.this, "每人限购" + LimitEachNum + "件");
                    }
                }
                count.setText(BuyNum + "");
            }
        });
        // The quantity cannot drop below 1: going from 1 to 0 resets it to 1.
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyNum--;
                if (BuyNum <= 0) {
                    BuyNum = 1;
                }
                count.setText(BuyNum + "");
            }
        });

        // Cached here so the confirm listener and the grid setup below use the same dimension
        // count.
        SpecQuantity = goodsDetail.getSpecQuantity();

        Button bugNowbn = (Button) contentView.findViewById(R.id.bugNowbn);
        // operate 1 is the add-to-cart path and only relabels the confirm button; any other value
        // leads to buy-now.
        if (operate == 1) {
            bugNowbn.setText("确认加入");
        }
        bugNowbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one dimension only specid1 is required; with two both are required, checked
                // in order so the first missing one is named in the toast. With zero dimensions
                // the button only closes the popup.
                if (SpecQuantity != 0) {
                    if (SpecQuantity == 1) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(MallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            if (operate == 1) {
                                CartAdd();
                            } else {
                                OrderBuyNow();
                            }
                        }
                    } else if (SpecQuantity == 2) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(MallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else if (TextUtils.isEmpty(specid2)) {
                            ToathUtil.ToathShow(MallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp2());
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            if (operate == 1) {
                                CartAdd();
                            } else {
                                OrderBuyNow();
                            }
                        }
                    }
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // The popup is built and shown only when the product has spec dimensions; a value other
        // than 1 or 2 shows it with no grid set up.
        if (SpecQuantity != 0) {
            if (SpecQuantity == 1) {

                // Groups the spec rows by Spec1Value in first-seen order; e.g. rows (Red,S),
                // (Blue,S), (Red,M) give groups [Red: (Red,S),(Red,M)] and [Blue: (Blue,S)], one
                // grid cell per group.
                ArrayList<List<ProductSpec>> lists = new ArrayList<List<ProductSpec>>();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                for (int w = 0; w < productSpecs.size(); w++) {
                    String key = productSpecs.get(w).getSpec1Value();
                    if (!map.containsKey(key)) {
                        map.put(key, key);
                    }
                }
                for (String key : map.keySet()) {
                    ArrayList<ProductSpec> c = new ArrayList<ProductSpec>();
                    for (int z = 0; z < productSpecs.size(); z++) {
                        if (key.equals(productSpecs.get(z).getSpec1Value())) {
                            c.add(productSpecs.get(z));
                        }
                    }
                    lists.add(c);
                }

                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.GONE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1());

                final MyAdapter adapter = new MyAdapter(lists);
                gridview1.setAdapter(adapter);
                gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped group's first row supplies the id, price, market price, stock
                        // and label shown.
                        specid1 = lists.get(position).get(0).getId();
                        // 当前规格价钱
                        paramprice1 = lists.get(position).get(0).getPrice();
                        // Double.parseDouble throws if the row's price is not numeric, and nothing
                        // here catches it.
                        double number = Double.parseDouble(lists.get(position).get(0).getPrice());
                        selectprice = number;
                        Price.setText("￥" + lists.get(position).get(0).getPrice());
                        OrigPrice.setText("￥" + lists.get(position).get(0).getPriceMarket());
                        gradedetail.setText(lists.get(position).get(0).getSpec1Value());
                        discount.setVisibility(View.VISIBLE);
                        discount.setText("库存：" + lists.get(position).get(0).getStock() + "件");
                        ProductSpecId = specid1;
                        adapter.setSelectItem(position);
                        // Invalidating redraws every cell so only the tapped one is highlighted.
                        adapter.notifyDataSetInvalidated();
                    }
                });

            } else if (SpecQuantity == 2) {
                ArrayList<List<ProductSpec>> lists = new ArrayList<List<ProductSpec>>();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                for (int w = 0; w < productSpecs.size(); w++) {
                    String key = productSpecs.get(w).getSpec1Value();
                    if (!map.containsKey(key)) {
                        map.put(key, key);
                    }
                }
                for (String key : map.keySet()) {
                    ArrayList<ProductSpec> c = new ArrayList<ProductSpec>();
                    for (int z = 0; z < productSpecs.size(); z++) {
                        if (key.equals(productSpecs.get(z).getSpec1Value())) {
                            c.add(productSpecs.get(z));
                        }
                    }
                    lists.add(c);
                }
                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.VISIBLE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1());
                SpecDesp2.setText(goodsDetail.getSpecDesp2());
                final MyAdapter adapter = new MyAdapter(lists);
                gridview1.setAdapter(adapter);
                // The second grid starts out listing the first group's rows, but nothing is
                // selected, so specid2 stays null until the user taps a cell there.
                childlists = lists.get(0);
                if (childlists != null) {
                    final MyAdapter2 adapter2 = new MyAdapter2(childlists);
                    gridview2.setAdapter(adapter2);
                    gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a first spec clears specid2 and the second grid's highlight,
                            // so a second-spec choice from another group cannot carry over; the
                            // price shown comes from the group's first row until a second spec is
                            // picked.
                            specid1 = lists.get(position).get(0).getId();
                            specid2 = null;
                            double number = Double.parseDouble(lists.get(position).get(0).getPrice());
                            selectprice = number;
                            Price.setText("￥" + lists.get(position).get(0).getPrice());
                            OrigPrice.setText("￥" + lists.get(position).get(0).getPriceMarket());
                            gradedetail.setText("已选择 " + lists.get(position).get(0).getSpec1Value());
                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + lists.get(position).get(0).getStock() + "件");
                            ProductSpecId = specid1;
                            adapter.setSelectItem(position);
                            adapter.notifyDataSetInvalidated();
                            // Pointing both childlists and adapter2.lists at the new group keeps
                            // the second grid's cells and its click handler reading the same rows.
                            childlists = lists.get(position);
                            adapter2.lists = childlists;
                            adapter2.notifyDataSetChanged();
                            adapter2.setSelectItem(-1);
                            adapter2.notifyDataSetInvalidated();
                        }
                    });

                    gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Prints the chosen row's id and price to standard error.
                            System.err.println(childlists.get(position).getId() + "----------->" + childlists.get(position).getPrice());
                            double number = Double.parseDouble(childlists.get(position).getPrice());
                            selectprice = number;
                            Price.setText("￥" + childlists.get(position).getPrice());
                            OrigPrice.setText("￥" + childlists.get(position).getPriceMarket());
                            gradedetail.setText("已选择 " + childlists.get(position).getSpec1Value() + " " + childlists.get(position).getSpec2Value());
                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + childlists.get(position).getStock() + "件");
                            // The second-grid row identifies the full combination, so its id
                            // replaces specid1 as the ProductSpecId sent to the server.
                            specid2 = childlists.get(position).getId();
                            ProductSpecId = specid2;
                            adapter2.setSelectItem(position);
                            adapter2.notifyDataSetInvalidated();
                        }
                    });
                }
            }
            // 用于弹出popwindown并且相对根布局定位
            View rootview = findViewById(R.id.root_main);
            // Same full-screen popup settings as the other builders, anchored at the bottom of
            // root_main.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.mystyle);
            popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 轮播图-广告位
     */
    public void initAdv() {
        // Collects each image's Src into an array for the banner; a null or empty list leaves the
        // banner as it was, and errors are only printed.
        try {
            if (ProductImages != null && ProductImages.size() > 0) {
                String[] imagesurl = new String[ProductImages.size()];
                for (int i = 0; i < ProductImages.size(); i++) {
                    imagesurl[i] = ProductImages.get(i).getSrc();
                }
                if (imagesurl.length > 0) {
                    slideBanner.setImageUrls(imagesurl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *获取商品详情
     */
    public void getProductDetail() {
        // Fetches the product again with Id and PromotionId on a worker thread; on err "0" it
        // replaces goodsDetail and the three lists and reruns the same fill methods as onCreate.
        // Another err shows the message and closes the screen; a null or empty reply is ignored.
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap();
                        params.put("DeviceKey", "");
                        // User id and verification code come from the application's session for
                        // every request on this screen.
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Id", Id);
                        params.put("PromotionId", PromotionId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/Detail", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            JSONObject jsonObject1 = new JSONObject(data);
                                            String Product = jsonObject1.getString("Product");
                                            goodsDetail = jsonUtil.getObject(Product, GoodsDetail.class);
                                            String ProductImageList = jsonObject1.getString("ProductImageList");
                                            ProductImages = jsonUtil.getList(ProductImageList, ImageList.class);
                                            String FullReduceList = jsonObject1.getString("FullReduceList");
                                            // Qualified with the activity because the local String
                                            // named FullReduceList shadows the field here.
                                            MallGoodsDetailActivity.this.FullReduceList = jsonUtil.getList(FullReduceList, FullReduceInfo.class);
                                            String ProductSpecList = jsonObject1.getString("ProductSpecList");
                                            productSpecs = jsonUtil.getList(ProductSpecList, ProductSpec.class);
                                            initAdv();
                                            InitData();
                                            InitFullReduceListData();
                                        } else {
                                            ToathUtil.ToathShow(MallGoodsDetailActivity.this, msg);
                                            // A non-zero err closes the screen after showing the
                                            // server message.
                                            finish();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {

        }
    }

    /**
     * 收藏
     */
    public void FavoritesSet() {
        // Toggles the product's favorite state on the server; the progress dialog opened here is
        // closed both when a reply arrives and when the request throws.
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/Favorites/Set", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        // The server message is shown whatever err says.
                                        ToathUtil.ToathShow(MallGoodsDetailActivity.this, msg);
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            JSONObject jsonObject1 = new JSONObject(data);
                                            // The server's State decides the icon: "1" shows the
                                            // filled icon, anything else the outline one.
                                            String State = jsonObject1.getString("State");
                                            if (State.equals("1")) {
                                                favImg.setImageResource(R.drawable.ico_fav);
                                            } else {
                                                favImg.setImageResource(R.drawable.ico_fav_o);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception ex) {

        }

    }

    /**
     * 加入购物车
     */
    public void CartAdd() {
        // Adds BuyNum of the product with the chosen spec to the cart; the dialog is closed on
        // both the reply and exception paths.
        try {

            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        params.put("ProductNumber", BuyNum + "");
                        // An empty spec id becomes "0", and the field itself is updated, on the
                        // worker thread.
                        if (TextUtils.isEmpty(ProductSpecId)) {
                            ProductSpecId = "0";
                        }
                        params.put("ProductSpecId", ProductSpecId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/Cart/Add", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        ToathUtil.ToathShow(MallGoodsDetailActivity.this, msg);
                                        // Only err "0" counts as success: it raises the shared
                                        // cart count and rebuilds the badge.
                                        if (err.equals("0")) {
                                            App.CarCount++;
                                            notificationUpdate();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception ex) {

        }

    }

    /**
     * 立即购买
     */
    public void OrderBuyNow() {
        // Requests an order for BuyNum of the product with the chosen spec and promotion id; on
        // err "0" the parsed data goes into the static orderCommitInfo before
        // GoodsOrderCommitActivity starts.
        try {

            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        // The quantity key is BuyNum here, while CartAdd sends it as
                        // ProductNumber.
                        params.put("BuyNum", BuyNum + "");
                        if (TextUtils.isEmpty(ProductSpecId)) {
                            ProductSpecId = "0";
                        }
                        params.put("ProductSpecId", ProductSpecId);
                        params.put("PromotionId", PromotionId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNow", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            startActivity(new Intent(MallGoodsDetailActivity.this, GoodsOrderCommitActivity.class));
                                        } else {
                                            // A non-zero err shows the server message and leaves
                                            // the user on this screen.
                                            ToathUtil.ToathShow(MallGoodsDetailActivity.this, msg);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception ex) {

        }

    }

    /**
     * 商品图文详情
     */
    private void loadUrl(String url, WebView webView) {
        // Configures the given web view for the product's HTML detail page, with zoom, wide
        // viewport, DOM storage, JavaScript and app cache turned on.
        WebSettings webSettings = webView.getSettings();
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置默认的布局算法,使其在重新布局HTML页面时对其进行重绘
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        //开启缓存机制
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 支持启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //开启地理定位
        webSettings.setGeolocationEnabled(true);
        //设置缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置程序缓存路径
        webSettings.setAppCachePath(getDir("appcache", 0).getPath());
        //设置数据库路径
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Every link is loaded in the same view and true is returned, so navigation stays inside
        // this page.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Load errors are received and not acted on.
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {

            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        };
        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }


    /**
     * 评论列表
     */
    public void getTransList(final String flag) {

        // flag "0" replaces the list with page 1 and flag "1" appends the page in currentpage; the
        // request runs on a worker thread and every outcome ends in finishRefresh, type 0 for
        // success and 1 for failure.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("PageIndex", currentpage + "");
                        params.put("ProductId", Id);
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/CommentList", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Cleared first so a reply with a non-zero err is
                                            // treated as an empty page.
                                            FriendsList = null;
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonObject1 = new JSONObject(data);
                                                String List = jsonObject1.getString("List");
                                                FriendsList = jsonUtil.getList(List, CommentInfo.class);
                                            }
                                            // An empty refresh shows the no-data block and leaves
                                            // tempFriendslist as it was.
                                            if (flag.equals("0")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    CommentDetailLayout.setVisibility(View.VISIBLE);
                                                    CommentDetailLayoutNodata.setVisibility(View.GONE);
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    CommentDetailLayout.setVisibility(View.GONE);
                                                    CommentDetailLayoutNodata.setVisibility(View.VISIBLE);
                                                }

                                            } else if (flag.equals("1")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // Example: a load-more for page 3 that returns
                                                    // nothing drops currentpage back to 2 and sets
                                                    // isEnd, so the footer reports the end.
                                                    currentpage = currentpage - 1;
                                                    if (currentpage != 0) {
                                                        isEnd = true;
                                                    }
                                                }

                                            }
                                            // Re-enables pull-up after a parsed reply, whether or
                                            // not it had rows.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty reply counts as failure; a load-more
                                            // steps its page back so the next pull asks for the
                                            // same page.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // A parse error is handled like a failed reply: page
                                        // rolled back for load-more, refresh finished with
                                        // failure.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // When the request itself throws, the page rollback is posted to the
                            // UI thread while finishRefresh is called from the worker, which posts
                            // its own work.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (flag.equals("1")) {
                                        currentpage--;
                                    }
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * Always runs on the UI thread, so the worker-thread error paths may call it directly; flag
     * "0" ends a refresh and any other flag ends a load-more with the current isEnd.
     */
    public void finishRefresh(final String flag, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(type);
                } else {
                    pullToRefreshLayout.loadmoreFinish(type, isEnd);
                }
            }
        });
    }

    /**
     * Grid adapter for the first spec: one cell per Spec1Value group, labelled from the group's
     * first row; selectItem -1 means no cell is highlighted.
     */
    private class MyAdapter extends BaseAdapter {
        List<List<ProductSpec>> lists;
        private int selectItem = -1;


        public MyAdapter(List<List<ProductSpec>> lists) {
            this.lists = lists;
        }


        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the spec group.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh cell is inflated on every call and the recycled view is ignored, so each
            // redraw applies the highlight state anew.
            view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView colorTextView = (TextView) view.findViewById(R.id.item_RadioText);
            colorTextView.setText(lists.get(i).get(0).getSpec1Value());
            // The selected cell gets the textbox_sel background with white text; others get
            // textbox with dark text.
            if (i == selectItem) {
                view.setBackgroundResource(R.drawable.textbox_sel);
                colorTextView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                view.setBackgroundResource(R.drawable.textbox);
                colorTextView.setTextColor(Color.parseColor("#1b1b1b"));
            }
            return view;
        }

        /**
         * Only stores the index; callers must then notify the adapter to redraw.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * Grid adapter for the second spec, showing each row of the current group by Spec2Value; its
     * lists field is reassigned directly when a different first spec is picked.
     */
    private class MyAdapter2 extends BaseAdapter {
        List<ProductSpec> lists;
        private int selectItem = -1;


        public MyAdapter2(List<ProductSpec> lists) {
            this.lists = lists;
        }


        @Override
        public int getCount() {
            // Size follows whichever group list was last assigned to lists.
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new cell each call, like MyAdapter.
            view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView colorTextView = (TextView) view.findViewById(R.id.item_RadioText);
            colorTextView.setText(lists.get(i).getSpec2Value());
            if (i == selectItem) {
                view.setBackgroundResource(R.drawable.textbox_sel);
                colorTextView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                view.setBackgroundResource(R.drawable.textbox);
                colorTextView.setTextColor(Color.parseColor("#1b1b1b"));
            }
            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * Requires login; a product with specs opens the spec popup in buy mode, otherwise it orders
     * at once with BuyNum and the current ProductSpecId.
     */
    @Event(value = R.id.paramLayout, type = View.OnClickListener.class)
    private void paramLayoutBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {
                    InitProductSpec(0);
                } else {
                    OrderBuyNow();
                }
            }
        }
    }

    /**
     * Requires login before showing the full-reduction popup.
     */
    @Event(value = R.id.MJLayout, type = View.OnClickListener.class)
    private void MJLayoutBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            InitMjParamSpec();
        }
    }

    /**
     * Requires login; a product that cannot go in the cart stops with a toast, one with specs
     * opens the popup in cart mode, and one without specs is added directly.
     */
    @Event(value = R.id.inshopcarBtn, type = View.OnClickListener.class)
    private void inshopcarBtn(View view) {  //加入购物车
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (!goodsDetail.isCanAddToCart()) {
                    ToathUtil.ToathShow(MallGoodsDetailActivity.this, "该商品不能加入购物车");
                    return;
                }
                if (goodsDetail.getSpecQuantity() != 0) {
                    InitProductSpec(1);
                } else {
                    CartAdd();
                }
            }
        }
    }

    /**
     * No login is needed to show the product's QR code dialog.
     */
    @Event(value = R.id.QRCodeLayout, type = View.OnClickListener.class)
    private void QRCodeLayout(View view) {
        if (goodsDetail != null) {
            CustomProgressDialog.showQRCodeDialog(MallGoodsDetailActivity.this, goodsDetail.getQrCodeUrl());
        }
    }

    /**
     * Requires login before the favorite toggle request is sent.
     */
    @Event(value = R.id.shoucang, type = View.OnClickListener.class)
    private void shoucang(View view) {
        if (App.instance.isUserLogin(this)) {
            FavoritesSet();
        }
    }

    /**
     * Requires login before the customer-service chat starts.
     */
    @Event(value = R.id.KfBn, type = View.OnClickListener.class)
    private void KfBn(View view) {
        if (App.instance.isUserLogin(this)) {
            init();
        }
    }

    /**
     * Shares the default image, the product name as both title and text, and the share URL through
     * the share popup.
     */
    @Event(value = R.id.share, type = View.OnClickListener.class)
    private void share(View view) { //分享
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                ShareUtils shareUtils = new ShareUtils(goodsDetail.getDefaultImage(), goodsDetail.getName(), goodsDetail.getName(), goodsDetail.getShareUrl());
                shareUtils.showPopupWindow(MallGoodsDetailActivity.this, view, "");
            }
        }
    }

    /**
     * Same flow as the parameter row: specs open the popup in buy mode, otherwise the order is
     * placed directly.
     */
    @Event(value = R.id.bugBtn, type = View.OnClickListener.class)
    private void bugBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {
                    InitProductSpec(0);
                } else {
                    OrderBuyNow();
                }
            }
        }
    }

    /**
     * Builds a new BadgeView on the cart button each time it is called, at setup and after each
     * successful CartAdd, then shows or hides it according to unreadCount.
     */
    public void notificationUpdate() {
        unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn);
        // Taps on the badge are received but trigger nothing.
        unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        unreadCount = App.CarCount;
        unreadCount = 0;
        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText(unreadCount + "");
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }
    }


    /**
     * 进入店铺
     */
    @Event(value = R.id.StoreLayout, type = View.OnClickListener.class)
    private void StoreLayout(View view) {

        // Opens the store screen with the product's StoreId as an extra.
        Intent intent = new Intent(this, EnterTheStoreActivity.class);
        intent.putExtra("StoreId", goodsDetail.getStoreId());
        startActivity(intent);
    }


    @Event(value = R.id.shopcarBtn, type = View.OnClickListener.class)
    private void shopcar(View view) {
        // Requires login before opening the shopping cart.
        if (App.instance.isUserLogin(this)) {
            startActivity(new Intent(this, ShoppingCarActivity.class));
        }
    }




    @Event(value = R.id.back, type = View.OnClickListener.class)
    private void onBackButtonClick(View view) {
        // Closes this screen.
        finish();
    }


    /**
     * 在线客服
     */
    private void init() {
        // Builds a product card with image, name, price text and share URL for the chat session,
        // then starts the chat with the user's nickname and id from the application session.
        CardInfo cardInfo = new CardInfo(goodsDetail.getDefaultImage(), goodsDetail.getName(), "", "￥" + goodsDetail.getPrice(), goodsDetail.getShareUrl());
        helper.setCard(cardInfo);
        helper.initSdkChat("com.m7.imkf.KEFU_NEW_MSG", "YOUR_KF_ACCESS_ID", App.instance.getUserInfo().getNickname(), App.instance.getUserId_2());
    }
}
