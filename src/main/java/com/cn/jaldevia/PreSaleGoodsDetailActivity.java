/*
 * Shows one pre-sale product: onCreate reads the product Id from the launching Intent, and
 * initView starts a detail request and the first comment page, each on its own worker thread. When
 * the detail response reaches the UI thread, it fills goodsDetail, ProductImages and productSpecs,
 * which then drive the banner, the text views, the embedded detail page and the spec-picker popup.
 * Buying goes through that popup: grid taps set specid1/specid2, ProductSpecId and selectprice,
 * the plus and minus buttons set BuyNum, and OrderBuyNow posts these and opens the order-commit
 * screen. The cart, favourite and comment calls follow the same pattern: a worker thread runs a
 * blocking HttpUtils.httpPost and hands the result back through runOnUiThread.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.GoodsDetail;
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
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品
 */
public class PreSaleGoodsDetailActivity extends BaseActivity {

    /**
     * Banner that initAdv fills with the src of every image in the detail response.
     */
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;

    /**
     * Add-to-cart button; notificationUpdate also uses it as the anchor for the cart badge.
     */
    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;

    @ViewInject(R.id.Stock)
    TextView StockTv;

    @ViewInject(R.id.DeliveryTime)
    TextView DeliveryTimeTv;

    @ViewInject(R.id.price)
    TextView price;

    @ViewInject(R.id.marketprice)
    TextView marketprice;

    @ViewInject(R.id.Detail)
    TextView Detail;

    /**
     * Shown only when the product has at least one spec dimension; tapping it opens the picker or
     * buys directly.
     */
    @ViewInject(R.id.paramLayout)
    LinearLayout paramLayout;

    @ViewInject(R.id.CountryName)
    TextView CountryName;

    @ViewInject(R.id.DeliveryFromName)
    TextView DeliveryFromName;

    /**
     * Visible only when the store type is 1; tapping it opens EnterTheStoreActivity for that
     * store.
     */
    @ViewInject(R.id.StoreLayout)
    LinearLayout StoreLayout;

    @ViewInject(R.id.StoreName)
    TextView StoreNameTv;

    /**
     * Shipping text, chosen in InitData from IsFreePost.
     */
    @ViewInject(R.id.DeliveryPost)
    TextView DeliveryPostTv;

    @ViewInject(R.id.DetailLayout)
    LinearLayout DetailLayout;

    @ViewInject(R.id.ServiceDetailLayout)
    LinearLayout ServiceDetailLayout;

    /**
     * Comment list, backed by tempFriendslist through CommentAdapter.
     */
    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.TagCenterlayout)
    RelativeLayout TagCenterlayout;

    @ViewInject(R.id.TagRightlayout)
    RelativeLayout TagRightlayout;

    /**
     * Pulling down reloads comment page 1 with flag "0"; pulling up requests the next page with
     * flag "1".
     */
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.DeliveryPostLayout)
    LinearLayout DeliveryPostLayout;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    @ViewInject(R.id.Tagleftlayout)
    RelativeLayout Tagleftlayout;

    /**
     * This layout and CommentDetailLayout are swapped only on a refresh, never on a load-more.
     */
    @ViewInject(R.id.CommentDetailLayoutNodata)
    LinearLayout CommentDetailLayoutNodata;

    @ViewInject(R.id.CommentDetailLayout)
    LinearLayout CommentDetailLayout;
    /**
     * notificationUpdate replaces this badge with a new instance on every call.
     */
    public BadgeView unreadSysbadgeViewForNotification;
    /**
     * Replaced wholesale by the list parsed from the detail response, not merged.
     */
    public List<ImageList> ProductImages = new ArrayList<>();//产品相册
    PopupWindow popupWindow;
    /**
     * Flat spec rows from the detail response; InitProductSpec groups them by Spec1Value for the
     * picker grids.
     */
    public List<ProductSpec> productSpecs  = new ArrayList<ProductSpec>();// 产品参数
    /**
     * Holds only the most recently fetched page, and is set to null when the server returns a
     * non-zero err.
     */
    public List<CommentInfo>FriendsList = new ArrayList<CommentInfo>();
    /**
     * Screen size captured once in onCreate; being static, it is shared by every instance of this
     * activity.
     */
    public static int width;
    public static int h;
    /**
     * Accumulated comments handed to CommentAdapter; a refresh clears and refills this same list,
     * and a load-more appends to it.
     */
    public ArrayList<CommentInfo> tempFriendslist = new ArrayList<CommentInfo>();
    /**
     * One-based page number sent as PageIndex; it is rolled back when a load-more fails or returns
     * no rows.
     */
    int currentpage = 1;//当前页
    final int PAGE_SIZE=20;
    boolean canDoMore = true;//是否可以进行翻页
    CommentAdapter adapter;
    /**
     * Set by OrderBuyNow from the buy-now response just before PreSaleGoodsOrderCommitActivity is
     * started.
     */
    public static OrderCommitInfo orderCommitInfo;
    String Id = "";
    String PromotionId = "";
    /**
     * Holds "0" until a spec is tapped; CartAdd and OrderBuyNow also fall back to "0" when it is
     * empty.
     */
    String ProductSpecId = "0";
    String paramprice1, paramprice2;
    /**
     * InitProductSpec resets both to null each time the picker opens, and the popup's buy button
     * checks them before it orders.
     */
    String specid1, specid2; // 规则集合标志，用于传给服务器
    double rsate = 0;
    /**
     * Price parsed from the spec row most recently tapped in either grid.
     */
    double selectprice = 0;
    /**
     * The plus and minus buttons keep this between 1 and LimitEachNum (when LimitEachNum is
     * non-zero); it is reset to 1 whenever the picker opens.
     */
    int BuyNum = 1;
    int stock = 0;
    GoodsDetail goodsDetail = null;
    /**
     * The group shown in the second grid; its indices match the positions of adapter2.
     */
    List<ProductSpec> childlists = null;//二级目录的集合
    private WebView webView1 ,webView2;
    /**
     * Shipping flag as a numeric string; InitData maps 0, positive and negative values to
     * different texts.
     */
    String IsFreePost = "0";
    /**
     * Per-person purchase cap; 0 disables the clamp in the plus handler.
     */
    int LimitEachNum = 0;

    ImageView grade1, grade2, grade3, grade4;

    /**
     * Number of spec dimensions, copied when the picker opens; only the values 1 and 2 build
     * grids.
     */
    int SpecQuantity = 0;
    /**
     * Set when a load-more returns no rows, cleared by a refresh, and passed to loadmoreFinish.
     */
    boolean isEnd = false;
    /**
     * Local favourite state: set from getIsFavorited in InitData and flipped after each successful
     * favourite call.
     */
    boolean IsFavorite = false;
    int unreadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presalemallgoodsdetail);
        App.instance.addActivity(this);
        // Injection must follow setContentView so the annotated views and @Event targets exist,
        // and must come before initView, which uses them.
        x.view().inject(this);
        width = getWindowManager().getDefaultDisplay().getWidth();
        h = getWindowManager().getDefaultDisplay().getHeight();
        // Product key sent with every request on this screen; getStringExtra returns null if the
        // extra is absent.
        Id = getIntent().getStringExtra("Id");
        initView();
    }

    /**
     * Sets the window format and the soft-input mode, then starts the badge, the detail load and
     * the comment list. The detail and comment requests run on separate threads, so their
     * responses can arrive in either order.
     */
    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        webView1 = (WebView) findViewById(R.id.webView);
        webView2 = (WebView) findViewById(R.id.webView2);
        notificationUpdate();
        getProductDetail();
        initcomment();

    }

    /**
     * Binds the comment list to tempFriendslist, installs the pull handlers and loads page 1 as a
     * refresh, so the no-data view is set on first display.
     */
    public void initcomment(){
        adapter = new CommentAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //上拉下拉监听
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新
                currentpage = 1;
                // Clearing isEnd lets load-more work again after an earlier empty page marked the
                // end.
                isEnd = false;
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request; getTransList steps it back if that page
                // fails or comes back empty, so the next pull asks for the same page again.
                currentpage++;
                getTransList("1");
            }
        });
        // The first load uses flag "0" so that it replaces the list instead of appending to it.
        getTransList("0");
    }

    /**
     * Copies goodsDetail into the page views and into the state that the buy flow uses; before the
     * detail response has been parsed it does nothing.
     */
    public void InitData() {
        if (goodsDetail != null) {
            IsFreePost = goodsDetail.getIsFreePost();
            if (!TextUtils.isEmpty(IsFreePost)) {
                // parseInt throws on a non-numeric value, which skips the rest of this method; the
                // catch in getProductDetail's UI callback absorbs the exception. For example, "0"
                // gives 免运费, "3" gives 3件包邮, and a negative value shows the layout with whatever
                // text it already had.
                int ispost = Integer.parseInt(IsFreePost);
                if (ispost == 0) {
                    DeliveryPostTv.setText("免运费");
                    DeliveryPostLayout.setVisibility(View.VISIBLE);
                } else if (ispost > 0) {
                    DeliveryPostTv.setText(ispost + "件包邮");
                    DeliveryPostLayout.setVisibility(View.VISIBLE);
                } else {
                    DeliveryPostLayout.setVisibility(View.VISIBLE);
                }
            } else {
                DeliveryPostLayout.setVisibility(View.GONE);
            }

            // Saved here so that OrderBuyNow can send it with the buy request.
            PromotionId = goodsDetail.getPromotionId();
            LimitEachNum = goodsDetail.getLimitEachNum();

            DeliveryTimeTv.setText("预售商品将于" + goodsDetail.getDeliveryTime() + "左右发货");
            price.setText("￥" + goodsDetail.getPrice());
            StockTv.setText("库存" + goodsDetail.getStock());
            // Only the product-level stock is kept here; the stock of each spec row is shown in
            // the picker instead.
            stock = goodsDetail.getStock();
            if (goodsDetail.getStoreType() == 1) {
                StoreNameTv.setText(goodsDetail.getStoreName());
                StoreLayout.setVisibility(View.VISIBLE);


            } else {
                StoreLayout.setVisibility(View.GONE);
            }
            marketprice.setText("￥" + goodsDetail.getPriceMarket());
            marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
            Detail.setText(goodsDetail.getName());

            // A product with zero spec dimensions hides the spec row, and its buy button orders
            // directly.
            if (goodsDetail.getSpecQuantity() != 0) {
                paramLayout.setVisibility(View.VISIBLE);
            } else {
                paramLayout.setVisibility(View.GONE);
            }

            CountryName.setText(goodsDetail.getCountryName() + "进口   正品保证");
            DeliveryFromName.setText(goodsDetail.getDeliveryFromName());

            // This only ever sets the flag to true; FavoritesSet is what flips it afterwards.
            if (goodsDetail.getIsFavorited() == 1) {
                IsFavorite = true;
            }
            // runOnUiThread runs the load immediately when it is already on the UI thread, as it
            // is when called from the detail callback.
            runOnUiThread(new Runnable() {
                public void run() {
                    loadUrl(goodsDetail.getDetailUrl(), webView1);
                }
            });
            ServiceDetailLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a full-screen bottom popup that lists brand, keyword, spec description, origin,
     * ship-from place and shelf life from goodsDetail, so the detail must already be loaded. Both
     * the backdrop and the button only dismiss it. It reuses the popupWindow field shared with
     * InitProductSpec, so each dismiss handler acts on whichever popup was created last.
     */
    public void InitParamSpec() {
        View v = LayoutInflater.from(this).inflate(R.layout.integral_param_view, null);
        RelativeLayout RelativeLayout01 = (RelativeLayout) v.findViewById(R.id.poprootlayout);
        TextView BrandName = (TextView) v.findViewById(R.id.BrandName);
        TextView Keyword = (TextView) v.findViewById(R.id.Keyword);
        TextView SpecDesp = (TextView) v.findViewById(R.id.SpecDesp);
        TextView CountryName = (TextView) v.findViewById(R.id.CountryName);
        TextView DeliveryFromName = (TextView) v.findViewById(R.id.DeliveryFromName);
        TextView ShelfLife = (TextView) v.findViewById(R.id.ShelfLife);
        BrandName.setText(goodsDetail.getBrandName());
        Keyword.setText(goodsDetail.getKeyword());
        SpecDesp.setText(goodsDetail.getSpecDesp());
        CountryName.setText(goodsDetail.getCountryName());
        DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
        ShelfLife.setText(goodsDetail.getShelfLife());
        Button btn = (Button) v.findViewById(R.id.bugBtn);
        RelativeLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The activity root serves only as the window token and anchor; with MATCH_PARENT on both
        // axes and Gravity.BOTTOM, the popup covers the screen.
        View rootView = findViewById(R.id.root_main);
        popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // 设置背景图片， 必须设置，不然动画没作用
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击popupwindow外屏幕其它地方消失
        popupWindow.setTouchable(true);
        // Making the popup outside-touchable and focusable lets an outside tap or the back key
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(v);
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Opens the spec picker: it shows the product image and prices, groups productSpecs by
     * Spec1Value into the first grid and, for two-dimension products, shows the chosen group's
     * rows in the second grid. Each tap updates the displayed price, stock and selection text,
     * plus ProductSpecId and selectprice. The popup is created and shown only when SpecQuantity is
     * non-zero.
     */
    public void InitProductSpec() {
        // Clearing the previous choice makes the buy button require a fresh selection on every
        // open.
        specid1 = null;
        specid2 = null;
        // 利用layoutInflater获得View
        View v = LayoutInflater.from(this).inflate(R.layout.spec_pop_layout, null);
        // Product thumbnail: a 120dp square, cropped, with 5dp rounded corners.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();
        ImageView img = (ImageView) v.findViewById(R.id.img);
        final TextView Price = (TextView) v.findViewById(R.id.Price);
        final TextView OrigPrice = (TextView) v.findViewById(R.id.OrigPrice);
        final TextView gradedetail = (TextView) v.findViewById(R.id.gradedetail);
        final TextView discount = (TextView) v.findViewById(R.id.discount);
        gradedetail.setText("请选择规格");
        discount.setVisibility(View.GONE);
        RelativeLayout RelativeLayout01 = (RelativeLayout) v.findViewById(R.id.poprootlayout);
        LinearLayout secondlayout = (LinearLayout) v.findViewById(R.id.secondlayout);
        LinearLayout SpecDesp1Layout = (LinearLayout) v.findViewById(R.id.SpecDesp1Layout);
        LinearLayout SpecDesp2Layout = (LinearLayout) v.findViewById(R.id.SpecDesp2Layout);
        TextView SpecDesp1 = (TextView) v.findViewById(R.id.SpecDesp1);
        TextView SpecDesp2 = (TextView) v.findViewById(R.id.SpecDesp2);
        GridView SpecDesp1gridview1 = (GridView) v.findViewById(R.id.SpecDesp1gridview1);
        GridView SpecDesp2gridview2 = (GridView) v.findViewById(R.id.SpecDesp2gridview2);
        final TextView count = (TextView) v.findViewById(R.id.count);

        ImageView jia = (ImageView) v.findViewById(R.id.jia);
        ImageView jian = (ImageView) v.findViewById(R.id.jian);

        App.instance.getUserInfo();
        String defaultImage = goodsDetail.getDefaultImage();
        x.image().bind(img, defaultImage, imageOptions);

        // Each opening of the picker starts the quantity at 1, whatever was chosen the last time.
        BuyNum = 1;
        count.setText("" + BuyNum);
        Price.setText("￥" + goodsDetail.getPrice());
        OrigPrice.setText("￥" + goodsDetail.getPriceMarket());
        OrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
        // Setting a listener makes the content panel clickable, so it handles its own taps.
        secondlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Tapping the transparent backdrop closes the picker without ordering.
        RelativeLayout01.setOnClickListener(new View.OnClickListener() {//透明区域的点击事件
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity goes up first and is then clamped; for example, with LimitEachNum 3
                // and BuyNum 3 a tap gives 4, which is set back to 3 with a limit toast.
                BuyNum ++;
                if(LimitEachNum!=0&&BuyNum>LimitEachNum){
                    BuyNum = LimitEachNum;
                    ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this,"每人限购"+LimitEachNum+"件");
                }
                count.setText("" + BuyNum);
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1; a tap at 1 gives 0, which is reset to 1.
                BuyNum--;
                if (BuyNum <= 0) {
                    BuyNum = 1;
                }
                count.setText("" + BuyNum);
            }
        });

        // Captured when the popup opens, so the buy-button check uses the spec count that was
        // current when the grids were built.
        SpecQuantity = goodsDetail.getSpecQuantity();
        Button bugNowbn = (Button) v.findViewById(R.id.bugNowbn);
        bugNowbn.setOnClickListener(new View.OnClickListener() {//弹出窗口中的立即购买按钮点击事件
            @Override
            public void onClick(View view) {
                // With one dimension specid1 must be set; with two, both must be. A missing choice
                // is named in a toast using SpecDesp1 or SpecDesp2. Once the selection is
                // complete, the popup closes and OrderBuyNow sends BuyNum and ProductSpecId.
                if (SpecQuantity != 0) {
                    if (SpecQuantity == 1) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            OrderBuyNow();
                        }
                    } else if (SpecQuantity == 2) {
                        if (TextUtils.isEmpty(specid1)) {
                            ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp1());
                        } else if (TextUtils.isEmpty(specid2)) {
                            ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, "请选择" + goodsDetail.getSpecDesp2());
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

        // Rows are grouped by Spec1Value so that each value appears once in the first grid,
        // however many rows share it.
        if (SpecQuantity != 0) {
            if (SpecQuantity == 1) {
                // 单规格
                final List<List<ProductSpec>> groups = new ArrayList<List<ProductSpec>>();
                int size = productSpecs.size();
                // A LinkedHashMap removes duplicate values and keeps the order they first appear
                // in; for example, rows Red, Blue, Red give the keys Red, Blue and the groups
                // [[row0, row2], [row1]].
                Map<String, String> map = new LinkedHashMap<String, String>();
                for (int i = 0; i < size; i++) {
                    String value = productSpecs.get(i).getSpec1Value();
                    if (!map.containsKey(value)) {
                        map.put(value, value);
                    }
                }
                Set<String> key = map.keySet();
                // Each key collects every matching row, so every group has at least one member and
                // get(0) is always present.
                for (String k : key) {
                    List<ProductSpec> child = new ArrayList<ProductSpec>();
                    for (int i = 0; i < size; i++) {
                        if (k.equals(productSpecs.get(i).getSpec1Value())) {
                            child.add(productSpecs.get(i));
                        }
                    }
                    groups.add(child);
                }
                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.GONE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1()); // 规格1
                final MyAdapter adapter = new MyAdapter(groups);
                SpecDesp1gridview1.setAdapter(adapter);
                SpecDesp1gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // 第一循环
                        specid1 = groups.get(i).get(0).getId();
                        // The first row of the tapped group stands for the whole choice: its Id
                        // becomes specid1 and ProductSpecId, and its price and stock are
                        // displayed.
                        paramprice1 = groups.get(i).get(0).getPrice();
                        double p = Double.parseDouble(groups.get(i).get(0).getPrice());
                        selectprice = p;
                        Price.setText("￥" + groups.get(i).get(0).getPrice());
                        OrigPrice.setText("￥" + groups.get(i).get(0).getPriceMarket());
                        gradedetail.setText(groups.get(i).get(0).getSpec1Value());
                        discount.setVisibility(View.VISIBLE);
                        discount.setText("库存：" + groups.get(i).get(0).getStock() + "件");
                        ProductSpecId = specid1;
                        // Storing the position alone does not repaint the grid;
                        // notifyDataSetInvalidated redraws the cells so the highlight moves.
                        adapter.setSelectItem(i);
                        adapter.notifyDataSetInvalidated();
                    }
                });
            } else if (SpecQuantity == 2) {
                // 双规格
                final List<List<ProductSpec>> groups = new ArrayList<List<ProductSpec>>();
                // The grouping is the same as in the one-dimension case: one group per distinct
                // Spec1Value, in first-seen order.
                int size = productSpecs.size();
                Map<String, String> map = new LinkedHashMap<String, String>();
                for (int i = 0; i < size; i++) {
                    String value = productSpecs.get(i).getSpec1Value();
                    if (!map.containsKey(value)) {
                        map.put(value, value);
                    }
                }
                Set<String> key = map.keySet();
                for (String k : key) {
                    List<ProductSpec> child = new ArrayList<ProductSpec>();
                    for (int i = 0; i < size; i++) {
                        if (k.equals(productSpecs.get(i).getSpec1Value())) {
                            child.add(productSpecs.get(i));
                        }
                    }
                    groups.add(child);
                }
                SpecDesp1Layout.setVisibility(View.VISIBLE);
                SpecDesp2Layout.setVisibility(View.VISIBLE);
                SpecDesp1.setText(goodsDetail.getSpecDesp1()); // 规格1
                SpecDesp2.setText(goodsDetail.getSpecDesp2()); // 规格2
                final MyAdapter adapter = new MyAdapter(groups);
                SpecDesp1gridview1.setAdapter(adapter);
                // 显示出第一组的结果
                childlists = groups.get(0);
                // The second grid starts out showing the first group's rows, even though nothing
                // is selected in the first grid yet.
                if (childlists != null) {
                    final MyAdapter2 adapter2 = new MyAdapter2(childlists);
                    SpecDesp2gridview2.setAdapter(adapter2);
                    SpecDesp1gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // 第一循环
                            specid1 = groups.get(i).get(0).getId();
                            // Changing the first dimension clears specid2, so the buy button asks
                            // for the second choice again; until then, ProductSpecId holds the Id
                            // of the group's first row.
                            specid2 = null;
                            double p = Double.parseDouble(groups.get(i).get(0).getPrice());
                            selectprice = p;
                            Price.setText("￥" + groups.get(i).get(0).getPrice());
                            OrigPrice.setText("￥" + groups.get(i).get(0).getPriceMarket());
                            gradedetail.setText("已选择 " + groups.get(i).get(0).getSpec1Value());
                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + groups.get(i).get(0).getStock() + "件");
                            ProductSpecId = specid1;
                            adapter.setSelectItem(i);
                            adapter.notifyDataSetInvalidated();
                            // 显示出所选组的结果
                            childlists = groups.get(i);
                            // The second grid is pointed at the chosen group and its highlight is
                            // cleared with -1, so no position left over from the previous group
                            // stays marked.
                            adapter2.lists = childlists;
                            adapter2.notifyDataSetChanged();
                            // 关键重置
                            adapter2.setSelectItem(-1);
                            adapter2.notifyDataSetInvalidated();
                        }
                    });

                    SpecDesp2gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // 第二循环
                            System.err.println(childlists.get(i).getId() + "----------->" + childlists.get(i).getPrice());
                            // childlists is the group last chosen in the first grid, so position i
                            // indexes the same list adapter2 is showing; for example, with groups
                            // [[Red-S, Red-M], [Blue-S]], tapping Blue and then cell 0 selects
                            // Blue-S.
                            double p = Double.parseDouble(childlists.get(i).getPrice());
                            selectprice = p;
                            Price.setText("￥" + childlists.get(i).getPrice());
                            OrigPrice.setText("￥" + childlists.get(i).getPriceMarket());
                            gradedetail.setText("已选择 " + childlists.get(i).getSpec1Value() + " "
                                    + childlists.get(i).getSpec2Value());
                            discount.setVisibility(View.VISIBLE);
                            discount.setText("库存：" + childlists.get(i).getStock() + "件");
                            specid2 = childlists.get(i).getId();
                            // Because ProductSpecId is overwritten with the second-dimension row's
                            // Id, that row is the spec that cart and buy send.
                            ProductSpecId = specid2;
                            adapter2.setSelectItem(i);
                            adapter2.notifyDataSetInvalidated();
                        }
                    });
                }
            }

            //获取当前Activity根部(消费层)
            View rootView = findViewById(R.id.root_main);
            //初始化Popupwindow
            popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // 设置背景图片， 必须设置，不然动画没作用
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 点击popupwindow外屏幕其它地方消失
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(v);
            popupWindow.setAnimationStyle(R.style.mystyle);
            // This runs only inside the non-zero SpecQuantity branch; products without specs never
            // see the picker, because the callers order directly.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        }
    }


    /**
     * Second-dimension grid: one cell for each row of the current group, labelled with its
     * Spec2Value. selectItem is the highlighted position (-1 for none), and the first grid's tap
     * handler swaps lists.
     */
    private class MyAdapter2 extends BaseAdapter {
        List<ProductSpec> lists;
        private int selectItem = -1;

        public MyAdapter2(List<ProductSpec> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            // The count follows whatever list was assigned last, so callers must notify after
            // swapping it.
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the row; the click handlers index childlists
            // themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the recycled view is ignored, so each
            // cell's colours come only from selectItem.
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);

            final TextView tv = (TextView) convertView.findViewById(R.id.item_RadioText);
            tv.setText(lists.get(i).getSpec2Value());
            //设置被选中的item背景色
            if (i == selectItem) {
                // The selected cell gets the textbox_sel background with white text; every other
                // cell is reset to the normal style.
                convertView.setBackgroundResource(R.drawable.textbox_sel);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                convertView.setBackgroundResource(R.drawable.textbox);
                tv.setTextColor(Color.parseColor("#1b1b1b"));
            }
            return convertView;
        }

        /**
         * Only stores the position; the caller must notify the grid for the change to show.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * First-dimension grid over the groups built in InitProductSpec: each cell shows the group's
     * shared Spec1Value, read from its first row. The groups are never empty by construction, and
     * selectItem marks the chosen group.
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
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);

            final TextView tv = (TextView) convertView.findViewById(R.id.item_RadioText);
            // Every row in a group has the same Spec1Value, so the first row's value labels the
            // whole group.
            tv.setText(lists.get(i).get(0).getSpec1Value());
            //设置被选中的item背景色
            if (i == selectItem) {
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
     * Copies each image's src into an array for the banner; with no images the banner is left as
     * it is. It runs after the detail response has replaced ProductImages.
     */
    public void initAdv() {
        try {
            if (ProductImages != null && ProductImages.size() > 0) {
                String[] imageUrls = new String[ProductImages.size()];
                for (int i = 0; i < ProductImages.size(); i++) {
                    imageUrls[i] = ProductImages.get(i).getSrc();
                }
                if (imageUrls.length > 0) {
                    slideBanner.setImageUrls(imageUrls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts Id and PromotionId with the user's credentials on a worker thread. Back on the UI
     * thread it parses data.Product, data.ProductImageList and data.ProductSpecList into
     * goodsDetail, ProductImages and productSpecs, then refreshes the banner and the views. A
     * non-zero err shows msg and closes the activity; an empty result leaves the page unfilled.
     */
    public void getProductDetail() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Id", Id);
                        map.put("PromotionId", PromotionId);
                        // httpPost blocks until the server replies, which is why this call runs on
                        // the worker thread.
                        final String result = HttpUtils.httpPost("https://api.shop.example/Presell/Product/Detail", map);
                        System.out.println(result);
                        // Fields and views are written on the UI thread, the same thread that
                        // reads them in the click handlers.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (result != null && !result.equals("")) {
                                        JSONObject resultJson = new JSONObject(result);
                                        String err = resultJson.getString("err");
                                        String msg = resultJson.getString("msg");
                                        // err "0" means success; the other requests on this screen
                                        // use the same check.
                                        if (err.equals("0")) {
                                            String data = resultJson.getString("data");
                                            JSONObject dataJson = new JSONObject(data);
                                            String Product = dataJson.getString("Product");
                                            goodsDetail = jsonUtil.getObject(Product, GoodsDetail.class);
                                            String ProductImageList = dataJson.getString("ProductImageList");
                                            ProductImages = jsonUtil.getList(ProductImageList, ImageList.class);
                                            String ProductSpecList = dataJson.getString("ProductSpecList");
                                            productSpecs = jsonUtil.getList(ProductSpecList, ProductSpec.class);
                                            // The banner is filled before the views;
                                            // JSONObject.getString throws when a key is missing,
                                            // which skips both calls.
                                            initAdv();
                                            InitData();
                                        } else {
                                            ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, msg);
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

    // 收藏
    public void FavoritesSet() {
        // Shows a progress dialog, then posts the product Id to the favourites endpoint; the
        // dialog is closed on the UI thread whether the request returns or throws.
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
                        map.put("ProductId", Id);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/Favorites/Set", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject resultJson = new JSONObject(result);
                                        String err = resultJson.getString("err");
                                        String msg = resultJson.getString("msg");
                                        // The server's msg is shown whatever err is, so both
                                        // success and failure text reach the user.
                                        ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, msg);
                                        if (err.equals("0")) {
                                            // The local flag is flipped only on success, so a
                                            // failed call leaves it matching the last confirmed
                                            // state.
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


    //添加到购物车
    public void CartAdd() {
        // Posts the product Id, BuyNum and ProductSpecId to the cart endpoint behind a progress
        // dialog, which is closed on every path that reaches the UI callback.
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
                        map.put("ProductId", Id);
                        map.put("ProductNumber", "" + BuyNum);
                        // Without a chosen spec, "0" is sent in place of an empty value.
                        if (TextUtils.isEmpty(ProductSpecId)) {
                            ProductSpecId = "0";
                        }
                        map.put("ProductSpecId", ProductSpecId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/User/Cart/Add", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject resultJson = new JSONObject(result);
                                        String err = resultJson.getString("err");
                                        String msg = resultJson.getString("msg");
                                        ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, msg);
                                        if (err.equals("0")) {
                                            // The cart count goes up by one per successful add,
                                            // whatever the quantity; adding BuyNum 3 still adds 1.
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


    /**
     *  立即购买
     **/
    public void OrderBuyNow() {
        // Posts the product, quantity, spec and PromotionId to the pre-sale buy-now endpoint; on
        // success it stores the returned order data and opens the order-commit screen, and
        // otherwise it toasts msg.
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
                        map.put("ProductId", Id);
                        map.put("BuyNum", "" + BuyNum);
                        // Same fallback as CartAdd: an empty spec id is sent as "0".
                        if (TextUtils.isEmpty(ProductSpecId)) {
                            ProductSpecId = "0";
                        }
                        map.put("ProductSpecId", ProductSpecId);
                        map.put("PromotionId", PromotionId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/PresellBuyNow", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject resultJson = new JSONObject(result);
                                        String err = resultJson.getString("err");
                                        String msg = resultJson.getString("msg");
                                        if (err.equals("0")) {
                                            String data = resultJson.getString("data");
                                            // Stored in the static field before the next activity
                                            // starts, so the value is already set when that screen
                                            // is created.
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            Intent intent = new Intent(PreSaleGoodsDetailActivity.this, PreSaleGoodsOrderCommitActivity.class);
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(PreSaleGoodsDetailActivity.this, msg);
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

    /**
     * Configures the WebView's zoom, caching, storage, JavaScript, geolocation and plugin
     * settings, loads the URL, and installs the page and chrome clients.
     */
    private void loadUrl(String url, WebView webView) {
        final WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置超链接 自动适应单列
        localWebSettings.setSupportZoom(true);// 支持原始页面缩放
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setSupportMultipleWindows(false);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical limit on the app cache size.
        localWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates the app-private directory if needed and
        // returns it for each store path.
        localWebSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        localWebSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        localWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        localWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
                // Returning true after loading the URL in the same view keeps tapped links inside
                // this WebView.
                paramWebView.loadUrl(paramString);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String message, String failingUrl) {

            }
        });

        // The progress callback is empty, so page progress is not shown anywhere.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView paramWebView, int paramInt) {
            }
        });
    }

    /**
     * Fetches one comment page on a worker thread; flag "0" replaces the list and "1" appends to
     * it. Every path ends with finishRefresh, so the pull gesture is always closed, with 0 after a
     * parsed response and 1 after an empty response or an exception.
     */
    public void getTransList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // currentpage is read when the request is built, so it already reflects
                        // the increment made in onLoadMore.
                        map.put("PageIndex", "" + currentpage);
                        map.put("ProductId", Id);
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/CommentList", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject resultJson = new JSONObject(result);
                                            String err = resultJson.getString("err");
                                            resultJson.getString("msg");
                                            if (err.equals("0")) {
                                                // 成功
                                                String data = resultJson.getString("data");
                                                JSONObject dataJsonObject = new JSONObject(data);
                                                String Lists = dataJsonObject.getString("List");
                                                // A non-zero err sets FriendsList to null, so the
                                                // code below treats it like an empty page.
                                                FriendsList = jsonUtil.getList(Lists, CommentInfo.class);
                                            } else {
                                                FriendsList = null;
                                            }
                                            // On a refresh, rows replace the list and show the
                                            // comment layout; an empty page shows the no-data
                                            // layout and leaves the old rows in tempFriendslist.
                                            if (flag.equals("0")) {// 刷新
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    CommentDetailLayout.setVisibility(View.VISIBLE);
                                                    CommentDetailLayoutNodata.setVisibility(View.GONE);
                                                    // The list handed to CommentAdapter is cleared and
                                                    // refilled in place rather than reassigned, and
                                                    // notifyDataSetChanged then redraws it.
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    CommentDetailLayout.setVisibility(View.GONE);
                                                    CommentDetailLayoutNodata.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {// 加载更多
                                                // On a load-more, rows are appended after the
                                                // earlier pages.
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty page undoes the increment and marks the
                                                    // end; for example, a request for page 3 that
                                                    // returns nothing sets currentpage back to 2 and
                                                    // isEnd to true.
                                                    currentpage--;
                                                    if (currentpage != 0) {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            // Pull-up is re-enabled after every parsed response,
                                            // including an empty one.
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // An empty response rolls back a load-more's page and
                                            // reports failure.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        // A parse failure also rolls back the page, so the next
                                        // pull retries the same one.
                                        e.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // finishRefresh posts to the UI thread itself, so the worker thread
                            // can call it directly.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if the thread cannot be started; the pull gesture is still closed.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Ends the pull gesture on the UI thread: flag "0" ends a refresh, and any other flag ends a
     * load-more, passing isEnd as it is when the runnable runs.
     */
    public void finishRefresh(final String flag, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result, isEnd);
                }
            }
        });
    }

    /**
     * Spec row tap: after the login check, products with spec dimensions open the picker and the
     * rest go straight to OrderBuyNow with the current BuyNum and ProductSpecId. Before the detail
     * has loaded, nothing happens.
     */
    @Event(R.id.paramLayout)
    private void paramLayoutBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                // 跳转到选择规格
                if (goodsDetail.getSpecQuantity() != 0) {
                    InitProductSpec();
                } else {
                    OrderBuyNow();
                }
            }
        }
    }


    /**
     * Requires login; sends the current BuyNum and ProductSpecId, which an earlier use of the
     * picker may have changed.
     */
    @Event(R.id.shopcarBtn)
    private void inshopcarBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            CartAdd();
        }
    }

    /**
     * Needs the loaded detail for the QR code URL; unlike the buy actions, it has no login check.
     */
    @Event(R.id.QRCodeLayout)
    private void QRCodeLayout(View view) {
        if (goodsDetail != null) {
            CustomProgressDialog.showQRCodeDialog(this, goodsDetail.getQrCodeUrl());
        }
    }

    /**
     * Requires login; each successful call flips IsFavorite.
     */
    @Event(R.id.shoucang)
    private void shoucang(View view) {
        if (App.instance.isUserLogin(this)) {
            FavoritesSet();
        }
    }

    /**
     * Opens the store screen with the StoreId from the loaded detail.
     */
    @Event(R.id.StoreLayout)
    private void StoreLayout(View view) {
        if (goodsDetail != null) {
            Intent intent = new Intent(this, EnterTheStoreActivity.class);
            intent.putExtra("StoreId", goodsDetail.getStoreId());
            startActivity(intent);
        }
    }

    /**
     * Requires login and the loaded detail; the product name serves as both the title and the text
     * of the share.
     */
    @Event(R.id.share)
    private void share(View view) {
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                ShareUtils shareUtil = new ShareUtils(goodsDetail.getDefaultImage(), goodsDetail.getName(), goodsDetail.getName(), goodsDetail.getShareUrl());
                shareUtil.showPopupWindow(this, view, "");
            }
        }
    }

    @Event({R.id.Tagleftlayout, R.id.TagCenterlayout, R.id.TagRightlayout})
    private void onTagClick(View view) {

    }


    /**
     * Applies the same decision as the spec row: the picker for products with spec dimensions,
     * otherwise a direct order.
     */
    @Event(R.id.bugBtn)
    private void bugBtn(View view) {
        if (App.instance.isUserLogin(this)) {
            if (goodsDetail != null) {
                if (goodsDetail.getSpecQuantity() != 0) {
                    InitProductSpec();
                } else {
                    OrderBuyNow();
                }
            }
        }
    }

    /**
     * Builds a new BadgeView on the cart button each time and shows or hides it according to
     * unreadCount; CartAdd calls this again after a successful add.
     */
    public void notificationUpdate() {
        unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn); // 创建消息BadgeView
        unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        unreadCount = App.CarCount;
        unreadCount = 0;
        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText("" + unreadCount);
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }
    }

    @Event(R.id.shopcar)
    private void shopcar(View view) {
        // Requires login before it opens the shopping cart screen.
        if (App.instance.isUserLogin(this)) {
            // 跳转到购物车
            Intent intent = new Intent(this, ShoppingCarActivity.class);
            startActivity(intent);
        }
    }

    //返回
    @Event(R.id.backButton)
    private void onBackButtonClick(View v) {
        // Closes this screen; the static fields, such as orderCommitInfo, keep their values.
        finish();
    }

}
