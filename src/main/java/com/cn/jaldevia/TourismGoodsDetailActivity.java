/*
 * Shows a tour product's detail page and places an order for it. onCreate reads the product Id
 * from the intent and injects the views, then initView starts a background POST for the product.
 * The UI-thread callback parses the product, its images and its date list, then fills the banner,
 * the text fields, four WebViews and a row of selectable date cards. A row of four tabs switches
 * which of four detail layouts is visible. The fields num, DateId and BuyNum carry the quantity
 * and chosen date from the buttons and cards into BuyNowTrip, which posts the order and opens the
 * confirmation screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.DateInfo;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.OrderCommitInfo;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity for one tour product; every network call runs on its own thread and touches views only
 * through runOnUiThread.
 */
public class TourismGoodsDetailActivity extends BaseActivity {
    /**
     * One WebView per detail page, filled by InitData: 0 trip summary, 1 product detail, 2 cost
     * notes, 3 notices, the same order as the tabs.
     */
    private WebView webView0, webView1, webView2, webView3;
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;
    @ViewInject(R.id.productName)
    TextView productName;
    @ViewInject(R.id.CategoryName)
    TextView CategoryName;
    @ViewInject(R.id.Price)
    TextView Price;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.allDatelayout)
    LinearLayout allDatelayout;
    /**
     * Screen width in pixels, taken in onCreate; date cards use width / 5 and tab items width / 4,
     * so it must be set before initView.
     */
    public static int width;
    /**
     * Screen height in pixels, taken in onCreate alongside width.
     */
    public static int h;
    @ViewInject(R.id.DetailLayout)
    LinearLayout DetailLayout;
    @ViewInject(R.id.CostDetail)
    LinearLayout CostDetail;
    @ViewInject(R.id.NoticeDetail)
    LinearLayout NoticeDetail;
    @ViewInject(R.id.TripDetailLayout)
    LinearLayout TripDetailLayout;
    /**
     * Replaced by the list parsed from ProductImageList when the fetch succeeds; initAdv reads it.
     */
    public List<ImageList> ProductImages = new ArrayList<ImageList>();
    /**
     * Replaced by the list parsed from DateList; initDate builds one card per entry, in list
     * order.
     */
    public List<DateInfo> dateInfos = new ArrayList<DateInfo>();
    /**
     * Stays null until the fetch returns err "0"; InitData does nothing while it is null.
     */
    GoodsDetail goodsDetail = null;
    //产品的id
    String Id = "";
    //班期的id
    String DateId;
    /**
     * String copy of num, taken in onsureBnClick just before BuyNowTrip sends it.
     */
    String BuyNum = "1";
    /**
     * Order quantity shown in count; reset to 1 whenever a date is picked, and only the minus
     * handler clamps it, at 1.
     */
    int num = 1;
    String unit;//商品单位
    @ViewInject(R.id.count)
    TextView count;
    @ViewInject(R.id.stock)
    TextView stock;
    @ViewInject(R.id.dateprice)
    TextView dateprice;
    @ViewInject(R.id.jia)
    Button jia;
    @ViewInject(R.id.jian)
    Button jian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourismgoodsdetail);
        App.instance.addActivity(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        x.view().inject(this);
        // Replaces the "" default with the extra; it is null when the intent carries no "Id", and
        // it is sent as-is in both requests.
        Id = getIntent().getStringExtra("Id");
        initView();
    }

    /**
     * Builds one card per date and preselects the first, so DateId, stock and dateprice match card
     * 0. With an empty list nothing happens and DateId stays null, which makes the submit button
     * show the pick-a-date prompt. Cards are appended to allDatelayout without clearing it.
     */
    private void initDate() {
        if (dateInfos.size() > 0) {
            DateId = dateInfos.get(0).getId();
            stock.setText(dateInfos.get(0).getOverCount());
            dateprice.setText(dateInfos.get(0).getPrice());
            num = 1;
            count.setText(num + "");
            // Kept so each card's click listener can restyle every card, not only the tapped one.
            View[] views = new View[dateInfos.size()];
            for (int i = 0; i < dateInfos.size(); i++) {
                View vItem = new View(TourismGoodsDetailActivity.this);
                vItem = LayoutInflater.from(TourismGoodsDetailActivity.this).inflate(
                        R.layout.date_items_view, null);
                // The view id is set to the list index; the listener compares it with j to find
                // which card was tapped. Tapping the third card gives id 2, so only j == 2 gets
                // the selected style and DateId of dateInfos.get(2).
                vItem.setId(i);
                views[i] = vItem;
                // Each card is a fifth of the screen wide with 10 px margins on every side; on a
                // 1080 px screen that is 216 px plus 20 px of spacing.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                final LinearLayout itemlayout = (LinearLayout) vItem.findViewById(R.id.itemlayout);
                final TextView date = (TextView) vItem.findViewById(R.id.date);
                final TextView price = (TextView) vItem.findViewById(R.id.price);
                date.setText(dateInfos.get(i).getDate());
                price.setText("￥" + dateInfos.get(i).getPrice());
                allDatelayout.addView(views[i], layoutParams);
                vItem.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 //点击了的同时，其他的选中状态都要取消
                                                 num = 1;
                                                 count.setText(num + "");
                                                 for (int j = 0; j < views.length; j++) {
                                                     LinearLayout itemlayout = (LinearLayout) views[j].findViewById(R.id.itemlayout);
                                                     TextView date = (TextView) views[j].findViewById(R.id.date);
                                                     TextView price = (TextView) views[j].findViewById(R.id.price);
                                                     if (v.getId() == j) {
                                                         //dateId下单用
                                                         DateId = dateInfos.get(j).getId();
                                                         stock.setText(dateInfos.get(j).getOverCount());
                                                         dateprice.setText(dateInfos.get(j).getPrice());
                                                         date.setTextColor(Color.parseColor("#FFFFFF"));
                                                         price.setTextColor(Color.parseColor("#FFFFFF"));
                                                         itemlayout.setBackground(getResources().getDrawable(R.drawable.bord_line_all_yellow));

                                                     } else {
                                                         date.setTextColor(Color.parseColor("#FD7C2E"));
                                                         price.setTextColor(Color.parseColor("#555555"));
                                                         itemlayout.setBackground(getResources().getDrawable(R.drawable.bord_line_all));
                                                     }
                                                 }
                                             }
                                         }
                );
                // Initial styling matches a tap on card 0, keeping the highlight consistent with
                // the DateId set above.
                if (i == 0) {
                    date.setTextColor(Color.parseColor("#FFFFFF"));
                    price.setTextColor(Color.parseColor("#FFFFFF"));
                    itemlayout.setBackground(getResources().getDrawable(R.drawable.bord_line_all_yellow));
                } else {
                    date.setTextColor(Color.parseColor("#FD7C2E"));
                    price.setTextColor(Color.parseColor("#555555"));
                    itemlayout.setBackground(getResources().getDrawable(R.drawable.bord_line_all));
                }
            }
        }
    }

    /**
     * The product fetch is started before the tabs and buttons are wired; since it runs on another
     * thread, its UI callback always runs after this method returns, so the WebViews found here
     * are ready when InitData loads them.
     */
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        webView0 = (WebView) findViewById(R.id.webView0);
        webView1 = (WebView) findViewById(R.id.webView1);
        webView2 = (WebView) findViewById(R.id.webView2);
        webView3 = (WebView) findViewById(R.id.webView3);
        getProductDetail();
        //标签选择
        initTagSelect();
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement then clamp: pressing minus at 1 goes to 0 and is put back to 1.
                num--;
                if (num < 1) {
                    num = 1;
                }
                count.setText(num + "");
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus increments with no upper limit in this method; stock is not compared here.
                num++;
                count.setText(num + "");
            }
        });

    }

    /**
     * Builds four equal tabs, each a quarter of the screen wide. Tab ids 0 to 3 choose which of
     * TripDetailLayout, DetailLayout, CostDetail or NoticeDetail is visible. Tab 0 starts
     * highlighted; the other layouts are hidden later by InitData.
     */
    private void initTagSelect() {
        View[] views = new View[4];
        for (int i = 0; i < 4; i++) {
            View vItem = new View(TourismGoodsDetailActivity.this);
            vItem = LayoutInflater.from(TourismGoodsDetailActivity.this).inflate(
                    R.layout.bill_items_view, null);
            // As with the date cards, the view id is the tab index, which the listener matches
            // against j.
            vItem.setId(i);
            views[i] = vItem;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / 4,
                    ViewGroup.LayoutParams.FILL_PARENT);
            TextView titlename = (TextView) vItem.findViewById(R.id.titlename);
            View bottomLine = vItem.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    titlename.setText("行程概要");
                    break;
                case 1:
                    titlename.setText("产品特色");
                    break;
                case 2:
                    titlename.setText("费用说明");
                    break;
                case 3:
                    titlename.setText("产品须知");
                    break;
            }
            taglayout.addView(views[i], layoutParams);

            vItem.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     for (int j = 0; j < views.length; j++) {
                         TextView title = (TextView) views[j].findViewById(R.id.titlename);
                         View bottom = views[j].findViewById(R.id.bottomLine);

                         // The tapped tab gets the dark text and a visible underline, and exactly
                         // one detail layout is shown while the other three are hidden.
                         if (v.getId() == j) {
                             title.setTextColor(Color.parseColor("#1B1B1B"));
                             bottom.setBackgroundColor(Color.parseColor("#1B1B1B"));
                             bottom.setVisibility(View.VISIBLE);
                             switch (j) {
                                 case 0:
                                     TripDetailLayout.setVisibility(View.VISIBLE);
                                     DetailLayout.setVisibility(View.GONE);
                                     CostDetail.setVisibility(View.GONE);
                                     NoticeDetail.setVisibility(View.GONE);
                                     break;
                                 case 1:
                                     TripDetailLayout.setVisibility(View.GONE);
                                     DetailLayout.setVisibility(View.VISIBLE);
                                     CostDetail.setVisibility(View.GONE);
                                     NoticeDetail.setVisibility(View.GONE);
                                     break;
                                 case 2:
                                     TripDetailLayout.setVisibility(View.GONE);
                                     DetailLayout.setVisibility(View.GONE);
                                     CostDetail.setVisibility(View.VISIBLE);
                                     NoticeDetail.setVisibility(View.GONE);
                                     break;
                                 case 3:
                                     TripDetailLayout.setVisibility(View.GONE);
                                     DetailLayout.setVisibility(View.GONE);
                                     CostDetail.setVisibility(View.GONE);
                                     NoticeDetail.setVisibility(View.VISIBLE);
                                     break;
                             }
                         } else {
                             // Other tabs keep their underline INVISIBLE rather than GONE, so the
                             // tab heights do not change.
                             title.setTextColor(Color.parseColor("#555555"));
                             bottom.setBackgroundColor(Color.parseColor("#555555"));
                             bottom.setVisibility(View.INVISIBLE);
                         }
                     }
                 }
             }
            );
            if (i == 0) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called from the fetch callback, already on the UI thread, so the runOnUiThread block runs at
     * once. The three non-trip layouts are hidden so the page opens on the trip summary, matching
     * tab 0's highlight.
     */
    public void InitData() {
        //初始化控件里的数据
        if (goodsDetail != null) {
            // unit is stored here for the page; it is not shown by this method.
            unit = goodsDetail.getUnit();
            productName.setText(goodsDetail.getName());
            CategoryName.setText(goodsDetail.getCategoryName());
            Price.setText(goodsDetail.getPrice());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //加载url
                    loadUrl(goodsDetail.getTripDetailURL(), webView0);
                    loadUrl(goodsDetail.getDetailUrl(), webView1);
                    loadUrl(goodsDetail.getCostDetailURL(), webView2);
                    loadUrl(goodsDetail.getNoticeDetailURL(), webView3);
                }
            });
            DetailLayout.setVisibility(View.GONE);
            CostDetail.setVisibility(View.GONE);
            NoticeDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same settings to every WebView, then loads the url. Storage folders come from
     * getDir with mode 0, the app-private mode, under the names appcache, databases and
     * geolocation.
     */
    private void loadUrl(String url, WebView webview) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The app cache size is set to Long.MAX_VALUE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            // Load errors are ignored; the view keeps whatever it rendered.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    /**
     * Copies each image's src into an array in list order and hands it to the banner. A null or
     * empty list leaves the banner unchanged; any exception is only printed.
     */
    public void initAdv() {
        try {
            if (ProductImages != null && ProductImages.size() > 0) {
                String[] adImgUrl = new String[ProductImages.size()];
                for (int i = 0; i < ProductImages.size(); i++) {
                    adImgUrl[i] = ProductImages.get(i).getSrc();
                }
                if (adImgUrl.length > 0) {
                    slideBanner.setImageUrls(adImgUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts DeviceKey (empty), UserId, VerifiCode and Id on a new thread, then parses the reply on
     * the UI thread. The reply must be a JSON object whose err is "0" and whose data holds
     * Product, ProductImageList and DateList. Any other err, or an empty reply, leaves the page
     * unfilled with no message; a missing key throws JSONException, which is printed.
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
                        String httpPost = HttpUtils.httpPost("https://api.shop.example/Trip/Product/Detail", map);
                        System.out.println(httpPost);
                        final String result = httpPost;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (result != null && !result.equals("")) {
                                        JSONObject jObject = new JSONObject(result);
                                        String err = jObject.getString("err");
                                        String msg = jObject.getString("msg");
                                        if (err.equals("0")) {
                                            // data is read as a string and parsed again, so it
                                            // arrives as an embedded JSON object.
                                            String data = jObject.getString("data");
                                            JSONObject Dataobj = new JSONObject(data);
                                            String _Product = Dataobj.getString("Product");
                                            goodsDetail = jsonUtil.getObject(_Product, GoodsDetail.class);
                                            String imgs = Dataobj.getString("ProductImageList");
                                            ProductImages = jsonUtil.getList(imgs, ImageList.class);
                                            String DateList = Dataobj.getString("DateList");
                                            dateInfos = jsonUtil.getList(DateList, DateInfo.class);
                                            // Fields are assigned first, then the views built from
                                            // them; initDate must come after dateInfos is
                                            // replaced, or it would see the empty initial list.
                                            initAdv();
                                            InitData();
                                            InitDateListData();
                                            initDate();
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
    public void InitDateListData() {
    }
    /**
     * Shows a progress dialog, then posts ProductId, DateId and BuyNum on a new thread. On err "0"
     * it keeps the parsed order in orderCommitInfo and opens TourismSureOrderActivity; on another
     * err it toasts the server's msg. A network exception closes the dialog and shows a failure
     * toast.
     */
    public void BuyNowTrip() {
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
                        map.put("DateId", DateId);
                        map.put("BuyNum", BuyNum);
                        String httpPost = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowTrip", map);
                        System.out.println(httpPost);
                        final String result = httpPost;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is closed before anything else, so every reply
                                    // path, even an empty one, dismisses it.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jObject = new JSONObject(result);
                                        String err = jObject.getString("err");
                                        String msg = jObject.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jObject.getString("data");
                                            // The order result goes into the static field; only
                                            // DateId travels as an intent extra.
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            Intent intent = new Intent(TourismGoodsDetailActivity.this, TourismSureOrderActivity.class);
                                            intent.putExtra("DateId", DateId);
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(TourismGoodsDetailActivity.this, msg);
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
                                ToathUtil.ToathShow(TourismGoodsDetailActivity.this, "提交失败，请检查网络");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }

    }
    /**
     * Static, so it outlives this activity instance; each successful submit overwrites it.
     */
    public static OrderCommitInfo orderCommitInfo;

    /**
     * Bound by xUtils to the back button; closes this page.
     */
    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        this.finish();

    }

    /**
     * Bound by xUtils to the submit button. It does nothing unless isUserLogin returns true. num
     * is copied into BuyNum here, on the UI thread, before the order thread reads it. A null
     * DateId, from an empty date list or a page not yet loaded, gets a pick-a-date prompt instead
     * of a request.
     */
    @Event(R.id.sureBn)
    private void onsureBnClick(View v) {
        if (App.instance.isUserLogin(this)) {
            BuyNum = num + "";
            if (DateId == null) {
                ToathUtil.ToathShow(this, "请选择班期！");
                return;
            } else {
                BuyNowTrip();
            }
        }
    }

}
