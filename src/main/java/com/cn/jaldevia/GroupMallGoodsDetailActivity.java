/*
 * Shows one group-buy product and lets the user start a group, join an existing one, buy alone,
 * add to the cart, favorite or share it. onCreate reads the Intent extras, then starts two
 * background requests: the product detail and the first page of comments. The detail reply fills
 * the shared fields goodsDetail, ProductImages, productSpecs and GroupOrderList, and then drives
 * initAdv, InitData and initGroupOrder on the UI thread. Buy actions set MergeType and then either
 * open the spec popup (InitProductSpec), whose confirm button calls OrderBuyNow, or call
 * OrderBuyNow directly when the product has no specs. Every network call runs on a new Thread and
 * posts its UI work back with runOnUiThread.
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
import com.cn.jaldevia.adapter.GroupMallMoreAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.GroupOrder;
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
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:团购拼团独立商品详情
 * 
 */
public class GroupMallGoodsDetailActivity extends BaseActivity implements GroupMallMoreAdapter.SureBuyCallback {
    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;
    /**
     * Its label is set in InitData to the group price; tapping it runs the bugBtn handler, which
     * sets MergeType to "1" (start a group).
     */
    @ViewInject(R.id.bugBtn)
    Button bugBtn;//拼团价按钮
    /**
     * Its label is set in InitData to the single-buy price; its handler sets MergeType to "3"
     * before ordering.
     */
    @ViewInject(R.id.singlebuyBtn)
    Button singlebuyBtn;
    @ViewInject(R.id.shoucang)
    TextView shoucang;//收藏
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;//轮播图
    @ViewInject(R.id.code)
    TextView codeTv;//编号
    @ViewInject(R.id.Detail)
    TextView Detail;
    @ViewInject(R.id.price)
    TextView price;//拼团价
    @ViewInject(R.id.marketprice)
    TextView marketprice;//单购价
    /**
     * Looked up by id in initView rather than injected; InitData loads the product's detail URL
     * into it through loadUrl.
     */
    private WebView webView1;//商品描述详情
    private WebView webView2;
    @ViewInject(R.id.Stock)
    TextView StockTv;//库存
    @ViewInject(R.id.StoreName)
    TextView StoreNameTv;//仓库名
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.DetailLayout)
    LinearLayout DetailLayout;
    @ViewInject(R.id.paramLayout)
    LinearLayout paramLayout;//参数layout
    //商品参数
    @ViewInject(R.id.CountryName)
    TextView CountryName;
    @ViewInject(R.id.DeliveryFromName)
    TextView DeliveryFromName;
    @ViewInject(R.id.DeliveryPostLayout)
    LinearLayout DeliveryPostLayout;
    @ViewInject(R.id.DeliveryPost)
    TextView DeliveryPostTv;
    @ViewInject(R.id.ServiceDetailLayout)
    LinearLayout ServiceDetailLayout;
    @ViewInject(R.id.StoreLayout)
    LinearLayout StoreLayout;//仓库layout

    @ViewInject(R.id.TagCenterlayout)
    RelativeLayout TagCenterlayout;
    @ViewInject(R.id.Tagleftlayout)
    RelativeLayout Tagleftlayout;
    @ViewInject(R.id.TagRightlayout)
    RelativeLayout TagRightlayout;
    @ViewInject(R.id.CommentDetailLayout)
    LinearLayout CommentDetailLayout;
    @ViewInject(R.id.CommentDetailLayoutNodata)
    LinearLayout CommentDetailLayoutNodata;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.groupname)
    TextView groupnameTv;
    @ViewInject(R.id.group_grid_goods)
    MyGridView group_grid_goods;//拼单流水GridView
    @ViewInject(R.id.SpellGroupNum)
    TextView SpellGroupNumTv;//xx人正在拼团


    /**
     * Static, so the last created instance's screen size is what any reader sees; both values are
     * set from the default display in onCreate.
     */
    public static int width;
    public static int h;
    /**
     * These three lists start empty and are replaced as whole objects by the parsed detail reply
     * in getProductDetail, not filled in place.
     */
    public List<ImageList> ProductImages = new ArrayList<>();
    public List<ProductSpec> productSpecs = new ArrayList<>();
    public List<GroupOrder> GroupOrderList = new ArrayList<>();

    /**
     * Holds only the most recently received comment page; getTransList sets it to null before each
     * parse, so it is null whenever the server reports an error.
     */
    public List<CommentInfo> FriendsList = new ArrayList<CommentInfo>();//评论
    /**
     * The CommentAdapter is built on this exact instance, so getTransList clears and refills it in
     * place; assigning a new list here would leave the adapter showing stale rows.
     */
    public ArrayList<CommentInfo> tempFriendslist = new ArrayList<CommentInfo>();
    /**
     * 1-based page index sent as PageIndex; onLoadMore increments it before the request and
     * getTransList steps it back when a load-more page fails or comes back empty.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;//分页大小
    boolean canDoMore = true;
    CommentAdapter adapter;//评论适配器

    /**
     * Product id from the Intent; it is sent as Id or ProductId in every request this screen
     * makes.
     */
    String Id = "";
    /**
     * Empty on the first detail request, then taken from the detail reply in InitData and sent
     * again with OrderBuyNow.
     */
    String PromotionId = "";
    /**
     * "0" means no spec chosen; the spec grids overwrite it with the chosen ProductSpec id, and
     * CartAdd and OrderBuyNow restore "0" when it is empty.
     */
    String ProductSpecId = "0";//默认无参数
    String IsFreePost = "0";
    String groupname = "";
    /**
     * Every buy entry point sets this before calling InitProductSpec or OrderBuyNow, because both
     * read it: paramLayoutBtn and bugBtn use "1", returnStr "2", singlebuyBtn "3".
     */
    String MergeType = "";//1表示发起拼团 2表示参与拼团，3表示单独购买
    /**
     * Starts as the Intent extra and is replaced in returnStr; OrderBuyNow sends it only when
     * MergeType is "2", otherwise an empty string.
     */
    String MergeNo = "";
    double rsate = 0;
    double selectprice = 0;
    /**
     * Quantity kept across popup openings; jia and jian in InitProductSpec change it between 1 and
     * LimitEachNum, and CartAdd and OrderBuyNow send it.
     */
    int BuyNum = 1;//团购一个
    GoodsDetail goodsDetail = null;
    /**
     * Static holder for the parsed order reply; OrderBuyNow fills it just before starting
     * GroupGoodsOrderCommitActivity, and nothing is passed in that Intent.
     */
    public static OrderCommitInfo orderCommitInfo;
    /**
     * Shared by InitParamSpec and InitProductSpec; each call replaces it with a new window, and
     * the click handlers inside dismiss whichever one is current.
     */
    PopupWindow popupWindow = null;
    ImageView grade1;
    ImageView grade2;
    ImageView grade3;
    ImageView grade4;

    /**
     * The spec group whose second-level values are shown; a field because the second grid's click
     * handler must see the group picked later in the first grid.
     */
    List<ProductSpec> childlists = null;
    /**
     * Per-user purchase limit from the detail reply; 0 means no limit, which is why jia checks it
     * for non-zero before clamping.
     */
    int LimitEachNum = 0;//每人限购数
    /**
     * Number of spec levels: 0 none, 1 one grid, 2 two grids; copied from goodsDetail when the
     * spec popup opens.
     */
    int SpecQuantity = 0;
    String paramprice1;
    String paramprice2;
    /**
     * Ids of the chosen first- and second-level specs; InitProductSpec resets both to null, and
     * the confirm button uses them only as "has the user picked yet" checks.
     */
    String specid1;
    String specid2;

    /**
     * Passed to loadmoreFinish so the pull layout knows no further page exists; onRefresh clears
     * it and an empty load-more page sets it.
     */
    boolean isEnd = false;//是否是最后一页


    /**
     * Set true in InitData when the server reports 1, and flipped in FavoritesSet only after a
     * successful reply.
     */
    boolean IsFavorite = false;//是否收藏
    //未读消息
    public BadgeView unreadSysbadgeViewForNotification;
    int unreadCount = 0;

    /**
     * The Intent extras are read before initView because it shows groupname and starts requests
     * that send Id; MergeType, MergeNo and groupname may be null if the caller left them out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmallgoodsdetail);
        App.instance.addActivity(this);
        x.view().inject(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        Id = getIntent().getStringExtra("Id");
        MergeNo = getIntent().getStringExtra("MergeNo");
        MergeType = getIntent().getStringExtra("MergeType");
        groupname = getIntent().getStringExtra("groupname");
        initView();
    }

    /**
     * Sets window flags, looks up both web views, then starts the detail request and the comment
     * list; the two requests run on separate threads, so their replies can arrive in either order.
     */
    public void initView() {
        // With a missing groupname extra this shows "null人团", since string concatenation turns
        // null into text.
        groupnameTv.setText(groupname + "人团");
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView1 = (WebView) findViewById(R.id.webView);
        webView2 = (WebView) findViewById(R.id.webView2);
        notificationUpdate();
        getProductDetail();
        initcomment();
    }

    /**
     * Called from the detail reply after GroupOrderList has been replaced, so the grid shows the
     * new list; each call creates a fresh adapter rather than updating the old one.
     */
    private void initGroupOrder() {//商品行信息-----------------------------------------------------
        if (GroupOrderList != null) {
            GroupMallMoreAdapter GroupAdapter = new GroupMallMoreAdapter(this, GroupOrderList);
            GroupAdapter.setBuyCallback(this);
            group_grid_goods.setAdapter(GroupAdapter);
        }
    }

    //评论-----------------------------------------------------
    public void initcomment() {
        // The adapter is bound before the first request so replies can just change tempFriendslist
        // and notify.
        adapter = new CommentAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                currentpage = 1;
                isEnd = false;
                getTransList("0");

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多操作
                currentpage++;
                getTransList("1");
            }
        });
        // Initial load uses flag "0", the same path as a pull-down refresh.
        getTransList("0");
    }

    //解析商品数据
    public void InitData() {
        // Runs on the UI thread after getProductDetail has parsed goodsDetail; a null goodsDetail
        // leaves all views as they were.
        if (goodsDetail != null) {
            IsFreePost = goodsDetail.getIsFreePost();
            // IsFreePost is read as a number: "0" shows 免运费, a positive value such as "3" shows
            // 3件包邮, and an empty value hides the row; a negative value keeps the row visible with
            // its previous text.
            if (!TextUtils.isEmpty(IsFreePost)) {

                // A non-numeric value makes parseInt throw; from getProductDetail the surrounding
                // catch then skips the rest of InitData and initGroupOrder.
                int FreePost = Integer.parseInt(IsFreePost);
                if (FreePost == 0) {
                    DeliveryPostTv.setText("免运费");
                    DeliveryPostLayout.setVisibility(View.VISIBLE);
                } else {
                    if (FreePost > 0) {
                        DeliveryPostTv.setText(FreePost + "件包邮");
                    }
                    DeliveryPostLayout.setVisibility(View.VISIBLE);
                }

            } else {
                DeliveryPostLayout.setVisibility(View.GONE);
            }
            // Saved here so OrderBuyNow and later detail requests send the promotion id from this
            // reply.
            PromotionId = goodsDetail.getPromotionId();
            codeTv.setText("NO." + goodsDetail.getCode());

            LimitEachNum = goodsDetail.getLimitEachNum();
            // Uses GroupOrderList from the same reply, which getProductDetail parses before
            // calling InitData; with an empty list it reads 0个人正在拼团.
            SpellGroupNumTv.setText(GroupOrderList.size() + "个人正在拼团");
            bugBtn.setText("拼团价:￥" + goodsDetail.getPrice());
            price.setText("￥" + goodsDetail.getPrice());

            // Only StoreType 1 shows the store row; its click handler StoreLayout then opens the
            // store by goodsDetail's StoreId.
            if (goodsDetail.getStoreType() == 1) {
                StoreNameTv.setText(goodsDetail.getStoreName());
                StoreLayout.setVisibility(View.VISIBLE);
            } else {
                StoreLayout.setVisibility(View.GONE);
            }
            singlebuyBtn.setText("单买价:￥" + goodsDetail.getPriceMarket());
            marketprice.setText("单买价:￥" + goodsDetail.getPriceMarket());
            // setFlags replaces all paint flags with strike-through rather than adding it.
            marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            Detail.setText(goodsDetail.getName());
            // The same SpecQuantity check decides in the buy handlers whether InitProductSpec or
            // OrderBuyNow runs.
            if (goodsDetail.getSpecQuantity() != 0) {//非0表示有商品规格
                paramLayout.setVisibility(View.VISIBLE);
            } else {
                paramLayout.setVisibility(View.GONE);
            }
            CountryName.setText(goodsDetail.getCountryName() + "进口   正品保证");
            DeliveryFromName.setText(goodsDetail.getDeliveryFromName());

            // Only ever sets the flag to true here; a 0 leaves whatever value IsFavorite already
            // had.
            if (goodsDetail.getIsFavorited() == 1) {//1代表已收藏 0代表未收藏
                IsFavorite = true;
            }
            //商品详情描述--------------------------
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(goodsDetail.getDetailUrl(), webView1);
                }
            });

            ServiceDetailLayout.setVisibility(View.GONE);

        }
    }

    //默认一个商品参数----------------------------------popwindow--------------------------------------------------------------------------
    public void InitParamSpec() {
        // Builds a full-screen popup listing brand, keyword, spec text, country, origin and shelf
        // life from goodsDetail, so goodsDetail must already be loaded.
        View contentView = LayoutInflater.from(this).inflate(R.layout.integral_param_view, null);
        RelativeLayout poprootlayout = (RelativeLayout) contentView.findViewById(R.id.poprootlayout);//半透明背景layout
        TextView BrandName = (TextView) contentView.findViewById(R.id.BrandName);//品牌
        TextView Keyword = (TextView) contentView.findViewById(R.id.Keyword);//关键字
        TextView SpecDesp = (TextView) contentView.findViewById(R.id.SpecDesp);//规格
        TextView CountryName = (TextView) contentView.findViewById(R.id.CountryName);//生产国
        TextView DeliveryFromName = (TextView) contentView.findViewById(R.id.DeliveryFromName);//发货地
        TextView ShelfLife = (TextView) contentView.findViewById(R.id.ShelfLife);//保质期
        BrandName.setText(goodsDetail.getBrandName());
        Keyword.setText(goodsDetail.getKeyword());
        SpecDesp.setText(goodsDetail.getSpecDesp());
        CountryName.setText(goodsDetail.getCountryName());
        DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
        ShelfLife.setText(goodsDetail.getShelfLife());


        Button bugBtn = (Button) contentView.findViewById(R.id.bugBtn);

        // Both the dimmed background and the popup's own button only dismiss it; this popup does
        // not order anything.
        poprootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        bugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置PopupWindow里的视图、焦点、动画
        View root = findViewById(R.id.root_main);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a background drawable set, together with focusable and outside-touchable, the popup
        // closes on the back key and on touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//加了这个popupWindow才能按返回键消失
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

    }

    //商品规格参数----------------------------------popwindow--------------------------------------------------------------------------
    public void InitProductSpec() {
        // Selections from a previous opening are cleared so the confirm button requires a fresh
        // choice; BuyNum and ProductSpecId are kept.
        specid1 = null;
        specid2 = null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.spec_pop_layout, null);
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
        TextView Price = (TextView) contentView.findViewById(R.id.Price);
        TextView OrigPrice = (TextView) contentView.findViewById(R.id.OrigPrice);
        TextView gradedetail = (TextView) contentView.findViewById(R.id.gradedetail);
        TextView discount = (TextView) contentView.findViewById(R.id.discount);
        // Starts with a prompt and no stock line; a grid tap later replaces the prompt with the
        // chosen value and shows the stock.
        gradedetail.setText("请选择规格");
        discount.setVisibility(View.GONE);

        RelativeLayout poprootlayout = (RelativeLayout) contentView.findViewById(R.id.poprootlayout);//半透明背景layout
        LinearLayout secondlayout = (LinearLayout) contentView.findViewById(R.id.secondlayout);
        LinearLayout SpecDesp1Layout = (LinearLayout) contentView.findViewById(R.id.SpecDesp1Layout);//规格层
        LinearLayout SpecDesp2Layout = (LinearLayout) contentView.findViewById(R.id.SpecDesp2Layout);//规格层
        TextView SpecDesp1 = (TextView) contentView.findViewById(R.id.SpecDesp1);
        TextView SpecDesp2 = (TextView) contentView.findViewById(R.id.SpecDesp2);
        GridView SpecDesp1gridview1 = (GridView) contentView.findViewById(R.id.SpecDesp1gridview1);
        GridView SpecDesp2gridview2 = (GridView) contentView.findViewById(R.id.SpecDesp2gridview2);

        TextView count = (TextView) contentView.findViewById(R.id.count);
        // Shows the current BuyNum, which carries over from the last time the popup was used.
        count.setText("" + BuyNum);
        ImageView jia = (ImageView) contentView.findViewById(R.id.jia);
        ImageView jian = (ImageView) contentView.findViewById(R.id.jian);

        App.instance.getUserInfo();
        String ImgUrl = goodsDetail.getDefaultImage();
        x.image().bind(imageView, ImgUrl, imageOptions);
        Price.setText("￥" + goodsDetail.getPrice());
        OrigPrice.setText("￥" + goodsDetail.getPriceMarket());
        OrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        // Consumes taps on the panel so they do not reach poprootlayout, whose listener dismisses
        // the popup.
        secondlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        poprootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Adds one and clamps to LimitEachNum: with a limit of 2 and BuyNum 2, a tap makes 3,
        // which is reset to 2 and a toast shows the limit.
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyNum++;

                if (LimitEachNum != 0 && BuyNum > LimitEachNum) {
                    BuyNum = LimitEachNum;
                    ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, "每人限购" + LimitEachNum + "件");
                }
                count.setText("" + BuyNum);
            }
        });
        // Removes one but never goes below 1: from 1 a tap gives 0, which is reset to 1.
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BuyNum--;
                if (BuyNum <= 0) {
                    BuyNum = 1;
                }
                count.setText("" + BuyNum);
            }
        });
        // Stored in a field so the confirm button below reads the value taken at popup time.
        SpecQuantity = goodsDetail.getSpecQuantity();

        Button bugNowbn = (Button) contentView.findViewById(R.id.bugNowbn);
        // Label follows the MergeType the caller set: "1" start a group, "2" join, "3" buy alone;
        // any other value keeps the layout's text.
        if (MergeType.equals("1")) {
            bugNowbn.setText("发起拼团");
        } else if (MergeType.equals("2")) {
            bugNowbn.setText("确认拼团");
        } else if (MergeType.equals("3")) {
            bugNowbn.setText("立即购买");
        }
        // Orders only when every spec level has a choice: with SpecQuantity 2 and only the first
        // grid tapped, it toasts the second spec name and stays open; once both are chosen it
        // closes the popup and calls OrderBuyNow.
        bugNowbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SpecQuantity != 0) {
                    if (SpecQuantity == 1) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            OrderBuyNow();
                        }
                    } else if (SpecQuantity == 2) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else if (TextUtils.isEmpty(specid2)) {
                            ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp2());
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            OrderBuyNow();
                        }
                    }
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // The popup is built and shown only when SpecQuantity is non-zero, which every caller
        // checks before calling; values other than 1 and 2 show it with no grid set up.
        if (SpecQuantity != 0) {//0没有规格
            if (SpecQuantity == 1) {//Quantity为1是只显示一个规格
                // Groups productSpecs by Spec1Value in first-seen order, using the LinkedHashMap
                // keys as an ordered set: specs A(red,S), B(red,M), C(blue,S) give [[A,B],[C]],
                // one grid cell per group.
                List<List<ProductSpec>> lists = new ArrayList<>();//用来过滤
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                for (int i = 0; i < productSpecs.size(); i++) {
                    String v = productSpecs.get(i).getSpec1Value();
                    if (!hashMap.containsKey(v)) {
                        hashMap.put(v, v);
                    }
                }
                Set<String> s = hashMap.keySet();
                Iterator<String> it = s.iterator();
                while (it.hasNext()) {
                    List<ProductSpec> productspec = new ArrayList<ProductSpec>();
                    String v = it.next();
                    for (int i = 0; i < productSpecs.size(); i++) {
                        if (v.equals(productSpecs.get(i).getSpec1Value())) {
                            productspec.add(productSpecs.get(i));
                        }
                    }
                    lists.add(productspec);
                }

                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.GONE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1());


                final MyAdapter sad = new MyAdapter(lists);
                SpecDesp1gridview1.setAdapter(sad);
                SpecDesp1gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen spec is the first entry of the tapped group, so with one
                        // level each Spec1Value should map to one ProductSpec; its price must
                        // parse as a double or this handler throws.
                        specid1 = lists.get(position).get(0).getId();
                        paramprice1 = lists.get(position).get(0).getPrice();
                        double paramprice = Double.parseDouble(lists.get(position).get(0).getPrice());
                        selectprice = paramprice;
                        Price.setText("￥" + lists.get(position).get(0).getPrice());
                        OrigPrice.setText("￥" + lists.get(position).get(0).getPriceMarket());
                        gradedetail.setText(lists.get(position).get(0).getSpec1Value());

                        discount.setVisibility(View.VISIBLE);
                        discount.setText("库存：" + lists.get(position).get(0).getStock() + "件");
                        // With one level the first-grid id is the one ordered, so ProductSpecId is
                        // set straight away.
                        ProductSpecId = specid1;
                        sad.setSelectItem(position);
                        // Invalidating rebuilds every cell so the old highlight is cleared and the
                        // new one drawn.
                        sad.notifyDataSetInvalidated();
                    }
                });

            } else if (SpecQuantity == 2) {
                // Same grouping as the one-level case; here each group holds the second-level
                // specs that share one Spec1Value.
                List<List<ProductSpec>> lists = new ArrayList<>();//用来过滤
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                for (int i = 0; i < productSpecs.size(); i++) {
                    String v = productSpecs.get(i).getSpec1Value();
                    if (!hashMap.containsKey(v)) {
                        hashMap.put(v, v);
                    }
                }
                Set<String> s = hashMap.keySet();
                Iterator<String> it = s.iterator();
                while (it.hasNext()) {
                    List<ProductSpec> productspec = new ArrayList<ProductSpec>();
                    String v = it.next();
                    for (int i = 0; i < productSpecs.size(); i++) {
                        if (v.equals(productSpecs.get(i).getSpec1Value())) {
                            productspec.add(productSpecs.get(i));
                        }
                    }
                    lists.add(productspec);
                }
                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.VISIBLE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1());
                SpecDesp2.setText(goodsDetail.getSpecDesp2());

                final MyAdapter sad = new MyAdapter(lists);
                SpecDesp1gridview1.setAdapter(sad);
                // Until the user taps the first grid, the second grid shows the specs of the first
                // group.
                childlists = lists.get(0);
                if (childlists != null) {
                    final MyAdapter2 sad2 = new MyAdapter2(childlists);
                    SpecDesp2gridview2.setAdapter(sad2);
                    SpecDesp1gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a first-level value clears specid2 so a second-level choice
                            // from another group cannot be reused; ProductSpecId gets a
                            // provisional value that the second grid replaces.
                            specid1 = lists.get(position).get(0).getId();
                            specid2 = null;
                            double paramprice = Double.parseDouble(lists.get(position).get(0).getPrice());
                            selectprice = paramprice;
                            Price.setText("￥" + lists.get(position).get(0).getPrice());
                            OrigPrice.setText("￥" + lists.get(position).get(0).getPriceMarket());
                            gradedetail.setText("已选择 " + lists.get(position).get(0).getSpec1Value());

                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + lists.get(position).get(0).getStock() + "件");
                            ProductSpecId = specid1;
                            sad.setSelectItem(position);
                            sad.notifyDataSetInvalidated();
                            // The second adapter's list is swapped for the tapped group, and its
                            // selection is reset to -1 so no cell stays highlighted from the old
                            // group.
                            childlists = lists.get(position);
                            // 第二规格列表显示所选第一规格下的项
                            sad2.lists = childlists;
                            sad2.notifyDataSetChanged();

                            sad2.setSelectItem(-1);
                            sad2.notifyDataSetInvalidated();

                        }
                    });
                    SpecDesp2gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            System.err.println(childlists.get(position).getId() + "----------->" + childlists.get(position).getPrice());
                            // Price, stock and label now come from the exact combination tapped,
                            // e.g. the cell M in group red shows B's price.
                            double paramprice = Double.parseDouble(childlists.get(position).getPrice());
                            selectprice = paramprice;
                            Price.setText("￥" + childlists.get(position).getPrice());
                            OrigPrice.setText("￥" + childlists.get(position).getPriceMarket());
                            gradedetail.setText("已选择 " + childlists.get(position).getSpec1Value() + " " + childlists.get(position).getSpec2Value());

                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + childlists.get(position).getStock() + "件");

                            specid2 = childlists.get(position).getId();
                            // In the two-level case this is the id that is ordered, since the
                            // confirm button requires specid2 and only this handler sets it.
                            ProductSpecId = specid2;
                            sad2.setSelectItem(position);
                            sad2.notifyDataSetInvalidated();

                        }
                    });
                }
            }
            //设置PopupWindow里的视图、焦点、动画
            View root = findViewById(R.id.root_main);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//加了这个popupWindow才能按返回键消失
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.mystyle);
            popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Adapter for the first-level grid; each item is a group from the grouping above, labelled
     * with its first entry's Spec1Value.
     */
    private class MyAdapter extends BaseAdapter//规格
    {
        List<List<ProductSpec>> lists;
        /**
         * Index of the highlighted cell; -1 means none.
         */
        private int selectItem = -1;

        public MyAdapter(List<List<ProductSpec>> lists) {
            this.lists = lists;

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call instead of reusing convertView; each group is
            // non-empty because it was built from a value found in productSpecs, so get(0) has an
            // entry.
            convertView = LayoutInflater.from(GroupMallGoodsDetailActivity.this.getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.item_RadioText);
            tv.setText(lists.get(position).get(0).getSpec1Value());
            if (position == selectItem) {
                convertView.setBackgroundResource(R.drawable.textbox_sel);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                convertView.setBackgroundResource(R.drawable.textbox);
                tv.setTextColor(Color.parseColor("#1b1b1b"));
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }


    }

    /**
     * Adapter for the second-level grid; its lists field is replaced from outside when the
     * first-level choice changes, followed by a notify.
     */
    private class MyAdapter2 extends BaseAdapter//规格
    {
        List<ProductSpec> lists;
        private int selectItem = -1;

        public MyAdapter2(List<ProductSpec> lists) {
            this.lists = lists;

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(GroupMallGoodsDetailActivity.this.getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.item_RadioText);
            // Shows each spec's Spec2Value; the colors match MyAdapter so both grids highlight the
            // same way.
            tv.setText(lists.get(position).getSpec2Value());
            if (position == selectItem) {
                convertView.setBackgroundResource(R.drawable.textbox_sel);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                convertView.setBackgroundResource(R.drawable.textbox);
                tv.setTextColor(Color.parseColor("#1b1b1b"));
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }


    }

    //轮播-----------------------------------------------------
    public void initAdv() {
        // Copies each image's src into an array for the banner; an empty or null list leaves the
        // banner untouched.
        try {
            if (ProductImages != null && ProductImages.size() > 0) {
                String[] iamgeCategoryList = new String[ProductImages.size()];
                for (int i = 0; i < ProductImages.size(); i++) {
                    iamgeCategoryList[i] = ProductImages.get(i).getSrc();
                }
                if (iamgeCategoryList.length > 0) {
                    slideBanner.setImageUrls(iamgeCategoryList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取商品详情 返回数据
    public void getProductDetail() {
        // Posts Id and PromotionId with the user's credentials on a worker thread, then parses the
        // reply on the UI thread; on the first call PromotionId is still its empty starting value.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Id", Id);
                        params.put("PromotionId", PromotionId);


                        final String result = HttpUtils.httpPost("https://api.shop.example/Group/Product/Detail", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null or empty reply does nothing, leaving the screen empty
                                    // with no message.
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObj = new JSONObject(result);
                                        String err = jsonObj.getString("err");
                                        String msg = jsonObj.getString("msg");
                                        // err "0" is success; any other value toasts msg and
                                        // closes the screen.
                                        if (err.equals("0")) {
                                            String data = jsonObj.getString("data");

                                            JSONObject jsonObj2 = new JSONObject(data);
                                            String Product = jsonObj2.getString("Product");//商品详情
                                            // All four lists are replaced before any UI step runs,
                                            // because InitData reads GroupOrderList and initAdv
                                            // reads ProductImages; a missing key makes getString
                                            // throw and the catch skips everything after it.
                                            goodsDetail = jsonUtil.getObject(Product, GoodsDetail.class);
                                            String ProductImageList = jsonObj2.getString("ProductImageList");//轮播

                                            ProductImages = jsonUtil.getList(ProductImageList, ImageList.class);
                                            String ProductSpecList = jsonObj2.getString("ProductSpecList");//规格列表
                                            productSpecs = jsonUtil.getList(ProductSpecList, ProductSpec.class);
                                            String GroupOrderListStr = jsonObj2.getString("GroupOrderList");//流水信息
                                            GroupOrderList = jsonUtil.getList(GroupOrderListStr, GroupOrder.class);

                                            // Order matters: InitData needs goodsDetail and
                                            // GroupOrderList, and initGroupOrder needs
                                            // GroupOrderList.
                                            initAdv();
                                            //解析数据
                                            InitData();
                                            initGroupOrder();

                                        } else {//其它情况提示并关闭
                                            ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, msg);

                                            finish();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    //商品收藏 返回数据
    public void FavoritesSet() {
        // Toggles the favorite on the server; the progress dialog opens here and every path that
        // reaches the UI thread closes it.
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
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
                                        JSONObject jsonObj = new JSONObject(result);
                                        String err = jsonObj.getString("err");
                                        String msg = jsonObj.getString("msg");

                                        // The server's message is shown whether or not the call
                                        // succeeded.
                                        ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, msg);
                                        if (err.equals("0")) {//返回数据成功
                                            // The local flag flips only on success; no view is
                                            // updated from it here.
                                            IsFavorite = !IsFavorite;
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    //加入购物车 返回数据---------------------------------------------------------------------------
    public void CartAdd() {
        // Posts the current BuyNum and ProductSpecId; buying without specs sends ProductSpecId
        // "0".
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        params.put("ProductNumber", "" + BuyNum);
                        // The fallback is written back to the field, so an empty id stays "0" for
                        // later calls as well.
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
                                        JSONObject jsonObj = new JSONObject(result);
                                        String err = jsonObj.getString("err");
                                        String msg = jsonObj.getString("msg");

                                        ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, msg);
                                        if (err.equals("0")) {//返回数据成功
                                            // The shared cart count goes up by one per successful
                                            // add, not by BuyNum, and the badge is rebuilt
                                            // afterwards.
                                            App.CarCount++;
                                            notificationUpdate();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    //下订单    1表示发起拼团 2表示参与拼团，3表示单独购买
    public void OrderBuyNow() {
        // Places the order described by MergeType, BuyNum, ProductSpecId and PromotionId; these
        // fields are read on the worker thread when it runs.
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        params.put("BuyNum", "" + BuyNum);
                        if (TextUtils.isEmpty(ProductSpecId)) {
                            ProductSpecId = "0";
                        }
                        params.put("ProductSpecId", ProductSpecId);
                        params.put("MergeType", MergeType);
                        // Only joining an existing group ("2") sends the group number; starting a
                        // group or buying alone sends an empty MergeNo.
                        if (MergeType.equals("2")) {
                            params.put("MergeNo", MergeNo);
                        } else {
                            params.put("MergeNo", "");
                        }
                        params.put("PromotionId", PromotionId);

                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/GroupBuyNow", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObj = new JSONObject(result);
                                        String err = jsonObj.getString("err");
                                        String msg = jsonObj.getString("msg");


                                        if (err.equals("0")) {
                                            String data = jsonObj.getString("data");
                                            // The parsed order goes into the static field before
                                            // the next screen is started; on a failed reply only
                                            // msg is toasted and the screen stays.
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            startActivity(new Intent(GroupMallGoodsDetailActivity.this, GroupGoodsOrderCommitActivity.class));
                                        } else {
                                            ToathUtil.ToathShow(GroupMallGoodsDetailActivity.this, msg);

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    //商品详情描述
    private void loadUrl(String detail, WebView webView) {
        // Sets up the web view for the product description: JavaScript, DOM storage, cache and
        // zoom on, file access off, and cache, database and geolocation paths in app-private
        // directories from getDir.
        WebSettings set = webView.getSettings();
        set.setAllowFileAccess(false);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setUseWideViewPort(true);
        set.setSupportMultipleWindows(false);
        set.setAppCacheEnabled(true);
        set.setDomStorageEnabled(true);
        set.setJavaScriptEnabled(true);
        set.setGeolocationEnabled(true);
        set.setAppCacheMaxSize(Long.MAX_VALUE);
        set.setAppCachePath(this.getDir("appcache", 0).getPath());
        set.setDatabasePath(this.getDir("databases", 0).getPath());
        set.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        set.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // The URL starts loading before the clients are set, so the link handling below applies to
        // navigations that follow.
        webView.loadUrl(detail);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same web view; returning true tells the view the URL has
                // been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

        });
    }

    //获取评论列表数据
    public void getTransList(final String flag) {
        // flag "0" replaces the comment list (initial load or pull-down) and flag "1" appends a
        // page (load more); every path ends in finishRefresh so the pull layout stops its spinner.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // Sends the current page index; onRefresh and onLoadMore set it before
                        // calling.
                        params.put("PageIndex", "" + currentpage);
                        params.put("ProductId", Id);

                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/CommentList", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObj = new JSONObject(result);
                                            String err = jsonObj.getString("err");
                                            String msg = jsonObj.getString("msg");
                                            // Cleared before parsing so a failed reply leaves it
                                            // null and both branches below treat it as an empty
                                            // page.
                                            FriendsList = null;
                                            if (err.equals("0")) {
                                                String data = jsonObj.getString("data");
                                                JSONObject jsonObj2 = new JSONObject(data);
                                                String List = jsonObj2.getString("List");

                                                FriendsList = jsonUtil.getList(List, CommentInfo.class);
                                            }
                                            // For a refresh, a non-empty page replaces the rows
                                            // and shows the list; an empty or failed page shows
                                            // the no-data layout instead.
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
                                                    currentpage--;
                                                    if (currentpage != 0) {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            // Reported as a success (0) even when the server
                                            // returned an error, because a non-empty reply string
                                            // was received and parsed.
                                            finishRefresh(flag, 0);
                                        } else {
                                            // An empty or null reply counts as a failure, and a
                                            // load-more page is stepped back so the same page is
                                            // asked for next time.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse error, such as a missing key, is treated like a
                                        // failed request: the page is stepped back and failure is
                                        // reported.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            // This runs on the worker thread, so the page decrement is posted;
                            // finishRefresh posts its own runnable after it, so the decrement runs
                            // first.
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
     * Runs on the UI thread: flag "0" ends a refresh and any other flag ends a load-more, with
     * sucess 0 on success and 1 on failure as the callers pass it, plus isEnd.
     */
    public void finishRefresh(final String flag, final int sucess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(sucess);
                } else {
                    pullToRefreshLayout.loadmoreFinish(sucess, isEnd);
                }
            }
        });
    }

    //----------------------------------------------------------------------------------------------------------
    @Event(R.id.paramLayout)
    private void paramLayoutBtn(View view) {
        // MergeType is set before the login check so InitProductSpec and OrderBuyNow see "1"
        // whichever of them runs; nothing happens until the detail has loaded.
        MergeType = "1";
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {//非0表示有商品规格
                    InitProductSpec();
                } else {
                    OrderBuyNow();
                }
            }
        }


    }

    //加入购物车按钮
    @Event(R.id.shopcarBtn)
    private void inshopcarBtn(View view) {
        // Adds the current BuyNum and ProductSpecId without opening the spec popup.
        if (App.instance.isUserLogin(this)) {
            CartAdd();
        }

    }

    //扫二维码
    @Event(R.id.QRCodeLayout)
    private void QRCodeLayout(View view) {
        // Does nothing until the detail reply has set goodsDetail.
        if (goodsDetail != null) {
            CustomProgressDialog.showQRCodeDialog(this, goodsDetail.getQrCodeUrl());
        }

    }


    //收藏按钮
    @Event(R.id.shoucang)
    private void shoucang(View view) {
        // Only logged-in users reach FavoritesSet.
        if (App.instance.isUserLogin(this)) {
            FavoritesSet();
        }
    }


    //分享
    @Event(R.id.share)
    private void share(View view) {
        // Needs both a logged-in user and loaded details; the default image, name and share URL
        // come from goodsDetail.
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                ShareUtils shareUtils = new ShareUtils(goodsDetail.getDefaultImage(),
                        goodsDetail.getName(), goodsDetail.getName(), goodsDetail.getShareUrl());
                shareUtils.showPopupWindow(this, view, "");
            }
        }
    }

    //团购拼团按钮单个购买
    @Event(R.id.singlebuyBtn)
    private void singlebuyBtn(View view) {
        // Same flow as the group button but with MergeType "3", so OrderBuyNow sends an empty
        // MergeNo.
        MergeType = "3";
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {//非0表示有商品规格
                    InitProductSpec();
                } else {
                    OrderBuyNow();
                }
            }
        }


    }


    //团购拼团按钮
    @Event(R.id.bugBtn)
    private void bugBtn(View view) {
        // Starts a new group: MergeType "1", then the spec popup if the product has specs,
        // otherwise an immediate order.
        MergeType = "1";
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {//非0表示有商品规格
                    InitProductSpec();
                } else {
                    OrderBuyNow();
                }
            }
        }
    }

    public void notificationUpdate() {
        // A new BadgeView is created on each call, from initView and after each successful
        // CartAdd, attached to shopcarBtn.
        unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn);// 小红点
        unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        unreadCount = App.CarCount;
        unreadCount = 0;
        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText(unreadCount
                    + "");
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }
    }

    //购物车
    @Event(R.id.shopcar)
    private void shopcar(View view) {
        // Opens the cart only for logged-in users.
        if (App.instance.isUserLogin(this)) {
            startActivity(new Intent(this, ShoppingCarActivity.class));
        }
    }

    //仓库
    @Event(R.id.StoreLayout)
    private void StoreLayout(View view) {
        // Passes goodsDetail's StoreId to the store screen; the row is visible only when StoreType
        // is 1.
        if (goodsDetail != null) {
            Intent intent = new Intent(this, EnterTheStoreActivity.class);
            intent.putExtra("StoreId", goodsDetail.getStoreId());
            startActivity(intent);
        }
    }

    @Event({R.id.Tagleftlayout, R.id.TagCenterlayout, R.id.TagRightlayout})
    private void onTagClick(View view) {
        switch (view.getId()) {
            case R.id.Tagleftlayout://仓库商品
                break;
            case R.id.TagCenterlayout:
                break;
            case R.id.TagRightlayout:
                break;
        }

    }


    //返回按钮
    @Event(R.id.onBackButtonClick)
    private void onBackButtonClick(View view) {
        // Closes this screen.
        finish();
    }


    //回调
    @Override
    public void returnStr(String str) {
        // Called by GroupMallMoreAdapter when the user picks a group to join: the passed string
        // becomes MergeNo and MergeType becomes "2", so OrderBuyNow sends that MergeNo.
        MergeType = "2";
        MergeNo = str;
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail.getSpecQuantity() != 0) {//非0表示有商品规格
                InitProductSpec();
            } else {
                OrderBuyNow();
            }
        }
    }


}
