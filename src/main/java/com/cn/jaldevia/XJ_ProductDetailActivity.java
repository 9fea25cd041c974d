/*
 * Shows a fitness product's detail screen. On creation it reads the product Id from the launching
 * Intent and posts it to a detail endpoint on a worker thread. On the UI thread, the reply is
 * parsed into the product, its image list and its package list, which feed initAdv (banner),
 * InitData (name and two web pages) and InitPackageListData (selectable package rows), in that
 * order. Three tabs from initTagSelect switch which of three content layouts is visible. After a
 * login check, the chosen PackageId and the product Id go to a buy-now endpoint, whose parsed
 * reply is stored in the static orderCommitInfo before the confirm-order screen opens.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PackageListInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*****健身房产品详情************/
public class XJ_ProductDetailActivity extends BaseActivity {
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;
    @ViewInject(R.id.DetailLayout)
    LinearLayout DetailLayout;
    @ViewInject(R.id.VenueDetailLayout)
    LinearLayout VenueDetailLayout;
    @ViewInject(R.id.PackageListlayout)
    LinearLayout PackageListlayout;
    @ViewInject(R.id.productName)
    TextView productName;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.textAndImgLayout)
    LinearLayout textAndImgLayout;
    /**
     * Screen size in pixels, set in onCreate and read through the class name when sizing tab and
     * package rows; being static, each new instance of this screen overwrites it.
     */
    public static int width, h;
    private WebView webView1;
    private WebView webView2;
    /**
     * Replaced, not appended, by the parsed ProductImageList on each successful detail reply;
     * initAdv reads it.
     */
    public List<ImageList> ProductImages = new ArrayList<>();
    /**
     * Replaced by the parsed PackageList on each successful detail reply; InitPackageListData
     * builds one row per entry.
     */
    public List<PackageListInfo> packageListInfos = new ArrayList<>();
    /**
     * Stays null until the detail reply parses; InitData does nothing while it is null.
     */
    GoodsDetail goodsDetail = null;
    /**
     * Product id from the launching Intent; it is sent as Id in the detail request and as
     * ProductId in the buy-now request.
     */
    String Id = "";
    /**
     * Holds the parsed buy-now reply; it is set just before XJSureOrderActivity is started.
     */
    public static OrderCommitInfo orderCommitInfo;
    /**
     * Id of the chosen package. It is null until InitPackageListData sets it to the first package,
     * changes when a package row is tapped, and is sent as PackageId when buying.
     */
    String PackageId;
    /**
     * Copied from the product in InitData and used in the package row labels, so InitData has to
     * run before InitPackageListData.
     */
    String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjproductdetail);
        App.instance.addActivity(this);
        // Screen size is read before initView because initTagSelect sizes each tab from width.
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Injection must come before initView; until then the @ViewInject fields are null and the
        // @Event handlers are not bound.
        x.view().inject(this);
        // Read before initView so that getProductDetail sends this Id.
        Id = getIntent().getStringExtra("Id");
        initView();
    }

    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 隐藏输入法
        // Keeps the keyboard hidden on entry and resizes the window when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView1 = (WebView) findViewById(R.id.webView);
        webView2 = (WebView) findViewById(R.id.webView2);
        // getProductDetail only starts a worker thread, so the tabs below are built before any
        // product data arrives.
        getProductDetail();
        initTagSelect();
    }

    /**
     * Builds three equal tabs, each width / 3 pixels wide (a width of 1080 gives 360). A tap
     * restyles all three, underlining only the tapped one, and shows exactly one of
     * textAndImgLayout, DetailLayout and VenueDetailLayout, in tab order. Tab 0 starts selected.
     */
    private void initTagSelect() {
        final View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            View itemView = new View(this);
            itemView = LayoutInflater.from(this).inflate(R.layout.bill_items_view,
                    null);
            // The id equals the tab index, which is how the click handler finds the tapped tab; it
            // compares only against its own views array, so the same ids on package rows do not
            // interfere.
            itemView.setId(i);
            views[i] = itemView;
            LayoutParams layoutParam = new LayoutParams(
                    XJ_ProductDetailActivity.width / 3,
                    LayoutParams.MATCH_PARENT);
            TextView textview = (TextView) itemView.findViewById(R.id.titlename);
            View bottomview = itemView.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    textview.setText("图文详情");
                    break;
                case 1:
                    textview.setText("产品介绍");
                    break;
                case 2:
                    textview.setText("场馆信息");
                    break;
            }
            taglayout.addView(views[i], layoutParam);
            // Every slot of views is filled before any tap can arrive, because the loop completes
            // inside initTagSelect.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        TextView textview = (TextView) views[j].findViewById(R.id.titlename);
                        View bottomview = views[j].findViewById(R.id.bottomLine);
                        if (v.getId() == j) {
                            textview.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomview.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomview.setVisibility(View.VISIBLE);
                            switch (j) {
                                case 0:
                                    textAndImgLayout.setVisibility(View.VISIBLE);
                                    DetailLayout.setVisibility(View.GONE);
                                    VenueDetailLayout.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    textAndImgLayout.setVisibility(View.GONE);
                                    DetailLayout.setVisibility(View.VISIBLE);
                                    VenueDetailLayout.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    textAndImgLayout.setVisibility(View.GONE);
                                    DetailLayout.setVisibility(View.GONE);
                                    VenueDetailLayout.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            textview.setTextColor(Color.parseColor("#555555"));
                            bottomview.setBackgroundColor(Color.parseColor("#555555"));
                            bottomview.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
            // Initial styling matches a tap on tab 0; InitData later hides DetailLayout and
            // VenueDetailLayout to match.
            if (i == 0) {
                textview.setTextColor(Color.parseColor("#1B1B1B"));
                bottomview.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomview.setVisibility(View.VISIBLE);
            } else {
                textview.setTextColor(Color.parseColor("#555555"));
                bottomview.setBackgroundColor(Color.parseColor("#555555"));
                bottomview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills the name and starts both web pages once goodsDetail is parsed, and records unit for
     * the package rows. It is called on the UI thread, where runOnUiThread runs each load at once.
     */
    public void InitData() {
        if (goodsDetail != null) {
            unit = goodsDetail.getUnit();
            productName.setText(goodsDetail.getName());
            runOnUiThread(new Runnable() {
                public void run() {
                    // webView1 gets the detail page; webView2, below, gets the venue page.
                    loadUrl(goodsDetail.getDetailUrl(),webView1);
                }

            });
            runOnUiThread(new Runnable() {
                public void run() {
                    loadUrl(goodsDetail.getVenueDetailUrl(),webView2);
                }

            });
            DetailLayout.setVisibility(View.GONE);
            VenueDetailLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Configures the given WebView (JavaScript, DOM storage, zoom, wide viewport, geolocation, app
     * cache) and then loads url. Links tapped inside the page load in the same view, because
     * shouldOverrideUrlLoading calls loadUrl itself and returns true.
     */
    private void loadUrl(final String url, final WebView webview){
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates or opens an app-private directory, one each
        // for the app cache, databases and geolocation data.
        String appCachePath = getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                return;

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

    }

    /**
     * Adds one row per package, full screen width and 50 dp tall. A label joins the package Number
     * with unit, so Number 10 and unit u read "10u", and the price unit reads "元/u". The first
     * package starts selected, both on screen and in PackageId, and a tap moves the icon and
     * PackageId to the tapped row. An empty or null list adds nothing and leaves PackageId
     * unchanged.
     */
    public void InitPackageListData() {
        if (packageListInfos != null && packageListInfos.size() > 0) {
            PackageId = packageListInfos.get(0).getId();
            final View[] views = new View[packageListInfos.size()];
            for (int i = 0; i < packageListInfos.size(); i++) {
                View itemView = new View(this);
                itemView = LayoutInflater.from(this)
                        .inflate(R.layout.xj_packagelistinfo, null);
                // Row id equals the list index, so the click handler can map the tapped view back
                // to packageListInfos.
                itemView.setId(i);
                views[i] = itemView;
                LayoutParams layoutParam = new LayoutParams(
                        XJ_ProductDetailActivity.width,
                        DensityUtil.dip2px(50));
                TextView textview = (TextView) itemView.findViewById(R.id.Number);
                textview.setText(packageListInfos.get(i).getNumber() + unit);
                TextView PriceTextView = (TextView) itemView.findViewById(R.id.Price);
                PriceTextView.setText(packageListInfos.get(i).getPrice());
                TextView SumPriceTextView = (TextView) itemView.findViewById(R.id.SumPrice);
                SumPriceTextView.setText(packageListInfos.get(i).getSumPrice());
                TextView UnitTextView = (TextView) itemView.findViewById(R.id.Unit);
                UnitTextView.setText("元/" + unit);

                ImageView bottomview = (ImageView) itemView.findViewById(R.id.selecticon);
                PackageListlayout.addView(views[i], layoutParam);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < views.length; j++) {
                            ImageView bottomview = (ImageView) views[j].findViewById(R.id.selecticon);
                            if (v.getId() == j) {
                                bottomview.setBackgroundResource(R.drawable.icon_selected);
                                PackageId=packageListInfos.get(j).getId();
                            } else {
                                bottomview.setBackgroundResource(R.drawable.icon_unselected);
                            }
                        }

                    }
                });
                if (i == 0) {
                    bottomview.setBackgroundResource(R.drawable.icon_selected);
                } else {
                    bottomview.setBackgroundResource(R.drawable.icon_unselected);
                }
            }
        }
    }

    /**
     * Passes the src of every product image, in list order, to the banner; an empty list leaves
     * the banner untouched, and any exception is only printed.
     */
    public void initAdv(){
        try {
            if (ProductImages != null && ProductImages.size() > 0) {
                String[] imgs = new String[ProductImages.size()];
                for (int i = 0; i < ProductImages.size(); i++) {
                    imgs[i] = ProductImages.get(i).getSrc();
                }
                if (imgs.length > 0) {
                    slideBanner.setImageUrls(imgs);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts DeviceKey, UserId, VerifiCode and Id on a worker thread, then parses on the UI thread.
     * The reply must be a JSON object with err and msg; only err "0" is acted on, and its data
     * holds Product, ProductImageList and PackageList. Any other err, an empty reply or an
     * exception leaves the screen without product data and shows no message.
     */
    public void getProductDetail() {
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        param.put("Id",Id);
                        // httpPost blocks until the reply arrives, which is why it runs off the UI
                        // thread.
                        final String result = HttpUtils.httpPost("https://api.shop.example/Fitness/Product/Detail", param);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (result != null && !result.equals("")) {
                                        JSONObject jobject = new JSONObject(result);
                                        String err = jobject.getString("err");
                                        String errmsg = jobject.getString("msg");
                                        if (err.equals("0")) {
                                            // getString returns a nested object's JSON text, so
                                            // data parses whether it arrives as an object or as a
                                            // string of JSON.
                                            String temp = jobject.getString("data");
                                            JSONObject jobject2 = new JSONObject(temp);
                                            String str4 = jobject2.getString("Product");
                                            goodsDetail = jsonUtil.getObject(str4, GoodsDetail.class);
                                            String str5 = jobject2.getString("ProductImageList");
                                            ProductImages = jsonUtil.getList(str5, ImageList.class);
                                            String str6 = jobject2.getString("PackageList");
                                            packageListInfos = jsonUtil.getList(str6, PackageListInfo.class);
                                            // Order matters: InitData sets unit before
                                            // InitPackageListData builds labels with it.
                                            initAdv();
                                            InitData();
                                            InitPackageListData();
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
            });
            thread.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Sends ProductId and the selected PackageId to the buy-now endpoint. On err "0" the parsed
     * data goes into orderCommitInfo and XJSureOrderActivity opens with PackageId as an extra. Any
     * other err toasts msg, and an empty reply only closes the dialog.
     */
    public void OrderBuyNow() {
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        param.put("ProductId", Id);
                        param.put("PackageId",PackageId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowFitness", param);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Closed first so the dialog goes away whatever the reply
                                    // holds.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jobject = new JSONObject(result);
                                        String err = jobject.getString("err");
                                        String errmsg = jobject.getString("msg");
                                        if (err.equals("0")) {
                                            String temp = jobject.getString("data");
                                            orderCommitInfo = jsonUtil.getObject(temp,OrderCommitInfo.class);
                                            Intent intent = new Intent(XJ_ProductDetailActivity.this,XJSureOrderActivity.class);
                                            intent.putExtra("PackageId",PackageId);
                                            startActivity(intent);

                                        } else {
                                            ToathUtil.ToathShow(XJ_ProductDetailActivity.this,
                                                    errmsg);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The post failed, so the dialog is closed and a network-failure toast
                        // shown on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(XJ_ProductDetailActivity.this, "提交失败，请检查网络");
                            }
                        });
                    }
                }
            });
            // Shown before the thread starts, so the dialog is already up when either close call
            // runs.
            CustomProgressDialog.showDialog(this, "正在提交");
            thread.start();
        } catch (Exception ex) {

        }
    }

    @Event({R.id.backButton})
    private void onBackButtonClick(View v) {
        finish();
    }
    @Event({R.id.sureBn})
    private void onsureBnClick(View v) {
        // Buying proceeds only when isUserLogin returns true.
        if(App.instance.isUserLogin(XJ_ProductDetailActivity.this)) {
            OrderBuyNow();
        }
    }

}
