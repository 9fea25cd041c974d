/*
 * Shows one store's page: a header with logo, banner, name, rating and favorite state, above a
 * paged, sortable grid of the store's goods. onCreate records the screen size, reads the store id
 * from the launching Intent and injects the views. It then builds the sort tabs, the grid and the
 * pull-to-refresh handlers before asking for the store info. Each network call runs on a new
 * worker thread and posts its result back with runOnUiThread, and a successful store-info reply
 * fills the header and then starts the first goods load. The tab clicks, the refresh and load-more
 * callbacks and the reply handler in getTransList all share the list state (currentpage, isEnd,
 * OrderBy, mlist).
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.GoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.StoreInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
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

public class EnterTheStoreActivity extends BaseActivity {

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info) RelativeLayout layoutLoadingInfo;//正在加载
    @ViewInject(R.id.layout_nodata) LinearLayout layoutNoData;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout; // 刷新控件
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;   //标签栏
    /**
     * width and h are static and set in onCreate from the default display; width sets the size of
     * the four tabs and the banner height.
     */
    public static int width;
    public static int h;
    /**
     * Holds every goods item shown so far across pages; it is handed to the adapter, changed in
     * place with clear and addAll, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Goodsinfo> mlist = new ArrayList<Goodsinfo>();
    /**
     * Holds only the latest page's parsed items; it is set to null before each parse, so a reply
     * with a non-zero err leaves it null and counts as an empty page.
     */
    List<Goodsinfo> tempmlist = new ArrayList<Goodsinfo>();
    GoodsListAdapter adapter;
    int idx=0;
    /**
     * Pages start at 1; a refresh resets the counter to 1, and load-more raises it before the
     * request and lowers it again when that page comes back empty.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;//获取数量
    boolean canDoMore = true;//分页标识

    String key = "";
    String CategoryCode="";
    /**
     * Holds the selected tab index as a string from "0" to "3"; each list request sends it, and
     * each request compares it with its own snapshot to drop stale replies.
     */
    String OrderBy="0";
    String OrderSort="0";
    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;

    String StoreId="0";

    @ViewInject(R.id.scroll_view_banner) VerticalScrollView scrollView;  //控制滚动

    /**
     * Set true once a load-more page returns nothing; a refresh resets it, and finishRefresh
     * passes it to loadmoreFinish.
     */
    boolean isEnd = false;

    StoreInfo storeInfo;
    StoreBean storeBean;
    @ViewInject(R.id.picurl)
    ImageView picurl; //广告图片
    @ViewInject(R.id.storename) TextView storename;  //店铺名字
    @ViewInject(R.id.ratingBar) RatingBar ratingBar;  //评价星级
    @ViewInject(R.id.img_goods) ImageView imggoods; //店铺图片
    @ViewInject(R.id.share_icon)  ImageView share_icon; //分享图标处理
    @ViewInject(R.id.shoucang_icon)  ImageView shoucang_icon; //收藏图标处理
    /**
     * IsFavorited is the server's flag from the store bean, where 1 means favorited; IsFavorite is
     * the local state that flips after each successful favorite request and picks the icon.
     */
    int IsFavorited;
    boolean IsFavorite=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterthestoreactivity);
        // The display size must be read before initView, because initTagSelect and InitStoreInfo
        // size their views from width.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Replaces the default "0"; getStringExtra returns null when the Intent carries no
        // "StoreId", and that value is then sent with every request.
        StoreId = getIntent().getStringExtra("StoreId");
        // Injection must run before initView, because every @ViewInject field stays null until now
        // and the @Event click handlers are bound here as well.
        x.view().inject(EnterTheStoreActivity.this);
        initView();
    }

    public void initView() {
        // The tabs are built first, with the first tab highlighted to match OrderBy's default of
        // "0".
        initTagSelect();
        listView.setParentVerticalScrollView(scrollView); //父级触中到底部,滚动冲突
        listView.setFocusable(false);
        adapter = new GoodsListAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GoodsDetailUtils looks up the tapped item by its id, and the detail screen opens
                // only when the callback reports success, so a failed lookup keeps the user on
                // this page.
                GoodsDetailUtils.getDetail(EnterTheStoreActivity.this, mlist.get(position).getId(), "", new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean isSuccess, GoodsDetailMall mDetail) {
                        if(isSuccess){
                            Intent intent = new Intent(EnterTheStoreActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", mDetail);
                            startActivity(intent);
                        }
                    }
                });

            }
        });

        // Pull-down sends flag "0" (reload page 1) and pull-up sends flag "1" (next page); both go
        // through getTransList, which later ends the matching animation through finishRefresh.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });
        // Only the store info is requested here; the first goods page is fetched from that
        // request's success path.
        getStoreInfo();

        //进度加载图片
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        // A linear interpolator keeps the loading spinner turning at a constant speed instead of
        // easing in and out on each turn.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * Posts the store id with the user's credentials from App and parses the reply on the UI
     * thread. The header is filled and the first goods load started only when err is "0"; an empty
     * reply, a non-zero err or an exception is just printed, and the header and grid stay
     * unfilled.
     */
    public void getStoreInfo() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final String url = "https://api.shop.example/Mall/Store/EnterTheStore";
                        String DeviceKey = "";
                        String UserId = App.instance.getUserId_2();
                        String VerifiCode = App.instance.getVerifiCode();
                        String storeid = StoreId;
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("DeviceKey", DeviceKey);
                        params.put("UserId", UserId);
                        params.put("VerifiCode",VerifiCode);
                        params.put("StoreId", storeid);
                        try{
                            String result= HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            // The views may only be changed on the UI thread, so the reply is
                            // parsed in this posted Runnable and not on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            // getString throws when "err" or "msg" is missing, and
                                            // the surrounding catch then swallows that.
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            if (err.equals("0")) { //请求成功
                                                String mlist = json.getString("data");
                                                storeInfo = jsonUtil.getObject(mlist,StoreInfo.class);
                                                InitStoreInfo(); //初始化店铺信息数据包
                                                // Calling it here makes the goods grid load only
                                                // after the header data has been set.
                                                getTransList("0");
                                            }
                                        }
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {

        }
    }

    //信息初值化
    private void InitStoreInfo(){
        // Each step is guarded, so without store info or its store bean the header stays
        // unchanged.
        if(storeInfo!=null){
            storeBean = storeInfo.getStore();
            if(storeBean!=null){
                ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();
               String imggoodsurl = storeBean.getLogoUrl();
                x.image().bind(imggoods, imggoodsurl,imageOptions);

                ImageOptions imageOptions2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
                // The banner keeps a 300:160 ratio to the screen width; on a screen 1080 pixels
                // wide, 1080*160/300 gives a height of 576.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width*160/300);
                picurl.setLayoutParams(params);
                String picurlUrl = storeBean.getPicUrl();
                x.image().bind(picurl, picurlUrl,imageOptions2);

                storename.setText(storeBean.getStoreName()); //店铺名字
                ratingBar.setRating(storeBean.getStoreRate()); //评价星级数

                 //是否已收藏
                 IsFavorited = storeBean.getIsFavorited();
                // Any value other than 1 counts as not favorited.
                if(IsFavorited==1) {
                    IsFavorite = true;
                    shoucang_icon.setImageResource(R.drawable.dp_scdp);
                }else{
                    IsFavorite = false;
                    shoucang_icon.setImageResource(R.drawable.wdsc_wd);
                }
            }
        }
    }

    /**
     * Builds four equal tabs from one layout. Each click highlights the tapped tab, dims the other
     * three, stores the tab's index in OrderBy and reloads the list from page 1.
     */
    private void initTagSelect(){
        final View viewarray[]  = new View [4];
        for(int i=0;i<4;i++){
            View view  = new View(EnterTheStoreActivity.this);
            LayoutInflater inflater = LayoutInflater.from(EnterTheStoreActivity.this);
            view  = inflater.inflate(R.layout.bill_items_view, null);
            // The view id is set to the loop index, 0 to 3, so the shared click handler can find
            // the tapped tab by comparing getId() with its own index.
            view.setId(i);
            viewarray[i] = view;
            // Each tab takes a quarter of the screen width, for example 270 pixels on a screen
            // 1080 pixels wide.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width/4,ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titlename = (TextView) view.findViewById(R.id.titlename);
            View bottomLine =  view.findViewById(R.id.bottomLine);
            switch (i){   //排序方式
                case 0: //综合
                    titlename.setText("综合");
                    break;
                case 1: //人气
                    titlename.setText("人气");
                    break;
                case 2: //销量
                    titlename.setText("销量");
                    break;
                case 3: //价格
                    titlename.setText("价格");
                    break;
            }
            taglayout.addView(viewarray[i],params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This loop variable hides the outer i; it visits all four tabs so that
                    // exactly one stays highlighted after a tap.
                    for (int i = 0; i < viewarray.length; i++) {
                        TextView titlename = (TextView) viewarray[i].findViewById(R.id.titlename);
                        View bottomLine = viewarray[i].findViewById(R.id.bottomLine);
                        if (view.getId() == i) {
                            titlename.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);
                            switch (i){   //排序方式
                                case 0: //综合
                                    OrderBy = 0+"";
                                    break;
                                case 1: //人气
                                    OrderBy =  1+"";
                                    break;
                                case 2: //销量
                                    OrderBy = 2+"";
                                    break;
                                case 3: //价格
                                    OrderBy = 3+"";
                                    break;
                            }
                            // Showing the loading layout and hiding the no-data layout here gives
                            // feedback at once, before the request returns.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            // getTransList("0") also resets currentpage.
                            currentpage=1;
                            getTransList("0");
                        } else {
                            titlename.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            if(i==0){
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            }else{
                titlename.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Worker threads' catch blocks also call this, so the work is posted to the UI thread. Flag
     * "0" ends the pull-down animation and any other flag ends the load-more animation with isEnd;
     * state is 0 after a parsed reply and 1 after an empty reply or an exception.
     */
    public void finishRefresh(final String flag,final int state){ //刷新动画
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(state);
                else
                    pullToRefreshLayout.loadmoreFinish(state,isEnd);
            }
        });

    }

    //加载商品列表
    public void getTransList(final String flag) {
        try {
            // Flag "0" starts again from page 1 and clears the end marker; flag "1" moves on one
            // page before the request, so the request below sends the new page number. Any other
            // flag leaves the page as it is.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // OrderBy is copied now; if a tab is tapped while this request is still running, its
            // reply is dropped below, so results for an older sort never replace newer ones.
            final String reqOrderBy = OrderBy;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final String url = "https://api.shop.example/Mall/Store/List";
                        String DeviceKey = "";
                        String UserId = App.instance.getUserId_2();
                        String VerifiCode = App.instance.getVerifiCode();
                        String storeid = StoreId;
                        // The worker thread reads currentpage when it runs, after the increment
                        // above.
                        String CurrentPage = currentpage + "";

                        Map params = new HashMap();
                        params.put("DeviceKey", DeviceKey);
                        params.put("UserId", UserId);
                        params.put("VerifiCode", VerifiCode);
                        params.put("StoreId", storeid);
                        params.put("CategoryCode", CategoryCode);
                        params.put("OrderBy", reqOrderBy);
                        params.put("OrderSort", OrderSort);
                        params.put("PageIndex", CurrentPage);

                        try{
                            String result= HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A stale reply still ends the refresh animation but
                                        // changes neither the list nor the page counter.
                                        if (!reqOrderBy.equals(OrderBy)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            // Cleared so that a reply with a non-zero err is
                                            // handled as an empty page: a refresh then shows the
                                            // no-data layout, and a load-more steps the page back.
                                            tempmlist = null;
                                            if (err.equals("0")) { //请求成功
                                                String mlist = json.getString("data");
                                                JSONObject jsonTransNum = new JSONObject(mlist);
                                                String datalist = jsonTransNum.getString("List");
                                                tempmlist = jsonUtil.getList(datalist, Goodsinfo.class);
                                            }

                                            // A refresh replaces the whole list; an empty or
                                            // failed first page empties the grid and shows the
                                            // no-data layout.
                                            if (flag.equals("0")) {
                                                mlist.clear();
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    mlist.addAll(tempmlist);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();

                                            } else if (flag.equals("1")) {
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Undoes the step made before the request. For
                                                    // example, if page 3 returns nothing, currentpage
                                                    // goes back to 2 and isEnd becomes true, so
                                                    // loadmoreFinish is told the end was reached. If the
                                                    // counter reaches 0, a toast is shown and isEnd is
                                                    // not set.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(EnterTheStoreActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else
                                                        isEnd = true;
                                                }
                                            }
                                            canDoMore = true;
                                            // Turns pull-up back on for the outer scroll view
                                            // after any parsed reply.
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // When the reply body is empty or null, a load-more
                                            // page is stepped back so the next pull-up asks for
                                            // the same page again.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        }catch (Exception ex){
                            // On a network failure the animation is ended with state 1, and the
                            // loading layout is hidden on the UI thread.
                            ex.printStackTrace();
                            finishRefresh(flag, 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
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
     * Toggles this store as a favorite. It shows a progress dialog, posts the store id with the
     * user's credentials, then closes the dialog on the UI thread and shows the server's msg.
     * IsFavorite and the icon flip only when err is "0"; the flag is flipped rather than read back
     * from the reply, so it depends on the starting value set in InitStoreInfo.
     */
    public void FavoritesSet() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final String url = "https://api.shop.example/User/Favorites/SetStore";
                        String DeviceKey = "";
                        String UserId = App.instance.getUserId_2();
                        String VerifiCode = App.instance.getVerifiCode();
                        String storeid = StoreId;

                        Map params = new HashMap();
                        params.put("DeviceKey", DeviceKey);
                        params.put("UserId", UserId);
                        params.put("VerifiCode", VerifiCode);
                        params.put("StoreId", storeid);
                        String result= HttpUtils.httpPost(url, params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Closed first so the dialog goes away even when the reply is
                                    // empty or cannot be parsed.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");

                                        ToathUtil.ToathShow(EnterTheStoreActivity.this, msg);

                                        if (err.equals("0")) { //请求成功
                                            IsFavorite = !IsFavorite;
                                            if(IsFavorite) {
                                                shoucang_icon.setImageResource(R.drawable.dp_scdp);
                                            }else{
                                                shoucang_icon.setImageResource(R.drawable.wdsc_wd);
                                            }
                                        }
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception on the worker thread, including a failed post, still
                        // closes the dialog on the UI thread.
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
     * Bound to the icon by the xUtils injection in onCreate; the favorite request is sent only
     * when isUserLogin reports a logged-in user.
     */
    @Event(value = R.id.shoucang_icon)
    private void shoucang(View v){
        if(App.instance.isUserLogin(this))
            FavoritesSet();
    }
    /**
     * The share popup takes the store's logo URL, the store name twice and the share URL, so it
     * needs both a logged-in user and loaded store data.
     */
    @Event(value = R.id.share_icon)
    private void share(View v){
        // 店铺信息尚未加载时不分享
        if(App.instance.isUserLogin(this) && storeBean != null)
       new ShareUtils(storeBean.getLogoUrl(), storeBean.getStoreName(), storeBean.getStoreName(), storeBean.getShareUrl()).showPopupWindow(this, v, "");
    }
}
