/*
 * Shows a scrolling page whose header holds a banner slideshow, three praise images, six advantage
 * images and a menu grid, above a list driven by CosmetologyAdapter. onCreateView injects views
 * with xUtils, records the display size in static fields and calls initView, which builds the
 * header and starts the first load. getTransList posts to a fixed URL on a new thread. On the UI
 * thread it then parses the JSON reply, replaces the section lists and redraws each header section
 * from them. Pull-to-refresh and load-more both send that same request, differing only in the flag
 * passed on to finishRefresh.
 */
package com.cn.jaldevia.frament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.adapter.CosmetologyAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CosmetologyFragment extends Fragment {
    /**
     * Static, so every instance shares the last measured display width and height. The Init
     * methods size their images from width.
     */
    public static int width;
    public static int h;
    /**
     * Replaced wholesale by each successful load; of the lists below, only tempFriendsList keeps
     * its identity.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    public ArrayList<FriendList> FriendsList = new ArrayList<FriendList>();
    /**
     * The instance handed to the adapter in initView, so loads clear and refill it instead of
     * reassigning it.
     */
    public ArrayList<FriendList> tempFriendsList = new ArrayList<FriendList>();
    public ArrayList<Menu> PraiseList = new ArrayList<Menu>();
    public ArrayList<Menu> AdvantageList = new ArrayList<Menu>();
    public ArrayList<Menu> SpecialList = new ArrayList<Menu>();
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    CosmetologyAdapter adapter;
    int idx = 0;
    /**
     * Starts at 1 and is changed only by being decremented when a load-more reply brings an empty
     * list.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String sellerId = "0";
    SlideShowView slideBanner;
    ImageView Praiseimg1, Praiseimg2, Praiseimg3;
    ImageView Advantageimg1, Advantageimg2, Advantageimg3, Advantageimg4, Advantageimg5, Advantageimg6;
    MyGridView Menugridgoods;
    int photowidth = 0;
    WelfareMallMenuAdapter menuAdapter;
    Menu menu = null;

    public CosmetologyFragment() {
    }

    /**
     * Keeps the given Menu in menu. When the system recreates a fragment it calls the no-argument
     * constructor, so menu is null in that case.
     */
    public CosmetologyFragment(Menu m) {
        menu = m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cosmetologyfragment, container, false);
        // Must run before initView, which uses listView, pullToRefreshLayout and layoutLoadingInfo
        // injected here. It also binds the @Event handlers at the end of the class.
        x.view().inject(this, view);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // One fifth of the width minus 10 pixels; for a width of 1080 this is 206.
        photowidth = width / 5 - 10;
        initView(view);
        return view;
    }

    protected void initView(View view) {

        // Inflated with a null parent, so the layout_ attributes on the header's root element are
        // not applied.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.cosmetologyheadview, null);
        slideBanner = (SlideShowView) headview.findViewById(R.id.slide_banner);
        Praiseimg1 = (ImageView) headview.findViewById(R.id.Praiseimg1);
        Praiseimg2 = (ImageView) headview.findViewById(R.id.Praiseimg2);
        Praiseimg3 = (ImageView) headview.findViewById(R.id.Praiseimg3);
        Advantageimg1 = (ImageView) headview.findViewById(R.id.Advantageimg1);
        Advantageimg2 = (ImageView) headview.findViewById(R.id.Advantageimg2);
        Advantageimg3 = (ImageView) headview.findViewById(R.id.Advantageimg3);
        Advantageimg4 = (ImageView) headview.findViewById(R.id.Advantageimg4);
        Advantageimg5 = (ImageView) headview.findViewById(R.id.Advantageimg5);
        Advantageimg6 = (ImageView) headview.findViewById(R.id.Advantageimg6);
        Menugridgoods = (MyGridView) headview.findViewById(R.id.Menu_grid_goods);

        // Added before setAdapter, the order that older ListView versions require for header
        // views.
        listView.addHeaderView(headview);
        // The adapter holds tempFriendsList, so notifyDataSetChanged after a load is what shows
        // the refilled rows.
        adapter = new CosmetologyAdapter(getActivity(), tempFriendsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Flag "0" marks a refresh and "1" a load more; the same request is sent either
                // way.
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });

        // The first load starts as soon as the header and listeners are in place.
        getTransList("0");
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        imageProgressLoading.setAnimation(rotateAnimation);
    }

    /**
     * Sizes and loads up to six advantage images from AdvantageList. Items beyond the sixth are
     * ignored, and image views with no matching item keep their previous size and picture.
     */
    private void InitAdvantageList() {
        if (AdvantageList != null && AdvantageList.size() > 0) {
            for (int i = 0; i < AdvantageList.size(); i++) {
                switch (i) {
                    case 0:
                        // Half the width at a 2:1 ratio; for a width of 1080 this gives 540 by
                        // 270.
                        int widthimg1 = width / 2;
                        // Multiplies before dividing, so integer division drops less than one
                        // pixel instead of truncating the ratio to 0.
                        int heightimg1 = 128 * widthimg1 / 256;
                        LinearLayout.LayoutParams linearParamsimg1 = new LinearLayout.LayoutParams(widthimg1, heightimg1);
                        Advantageimg1.setLayoutParams(linearParamsimg1);
                        Advantageimg1.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg1 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg1, AdvantageList.get(0).getImage(), optionsimg1);
                        break;
                    case 1:
                        int widthimg2 = width / 2;
                        int heightimg2 = 128 * widthimg2 / 256;
                        LinearLayout.LayoutParams linearParamsimg2 = new LinearLayout.LayoutParams(widthimg2, heightimg2);
                        Advantageimg2.setLayoutParams(linearParamsimg2);
                        Advantageimg2.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg2 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg2, AdvantageList.get(1).getImage(), optionsimg2);
                        break;
                    case 2:
                        // A quarter of the width, with height four thirds of that; for a width of
                        // 1080 this gives 270 by 360.
                        int widthimg3 = width / 4;
                        int heightimg3 = 160 * widthimg3 / 120;
                        LinearLayout.LayoutParams linearParamsimg3 = new LinearLayout.LayoutParams(widthimg3, heightimg3);
                        Advantageimg3.setLayoutParams(linearParamsimg3);
                        Advantageimg3.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg3 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg3, AdvantageList.get(2).getImage(), optionsimg3);
                        break;
                    case 3:
                        int widthimg4 = width / 4;
                        int heightimg4 = 160 * widthimg4 / 120;
                        LinearLayout.LayoutParams linearParamsimg4 = new LinearLayout.LayoutParams(widthimg4, heightimg4);
                        Advantageimg4.setLayoutParams(linearParamsimg4);
                        Advantageimg4.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg4 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg4, AdvantageList.get(3).getImage(), optionsimg4);
                        break;
                    case 4:
                        int widthimg5 = width / 4;
                        int heightimg5 = 160 * widthimg5 / 120;
                        LinearLayout.LayoutParams linearParamsimg5 = new LinearLayout.LayoutParams(widthimg5, heightimg5);
                        Advantageimg5.setLayoutParams(linearParamsimg5);
                        Advantageimg5.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg5 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg5, AdvantageList.get(4).getImage(), optionsimg5);
                        break;
                    case 5:
                        int widthimg6 = width / 4;
                        int heightimg6 = 160 * widthimg6 / 120;
                        LinearLayout.LayoutParams linearParamsimg6 = new LinearLayout.LayoutParams(widthimg6, heightimg6);
                        Advantageimg6.setLayoutParams(linearParamsimg6);
                        Advantageimg6.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg6 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Advantageimg6, AdvantageList.get(5).getImage(), optionsimg6);
                        break;
                }
            }
        }
    }

    /**
     * Same pattern as InitAdvantageList, for at most three praise images.
     */
    private void InitPraiseList() {
        if (PraiseList != null && PraiseList.size() > 0) {
            for (int i = 0; i < PraiseList.size(); i++) {
                switch (i) {
                    case 0:
                        // Two fifths of the width at a 240:300 ratio; for a width of 1080 this
                        // gives 432 by 540.
                        int widthimg1 = width * 2 / 5;
                        int heightimg1 = 300 * widthimg1 / 240;
                        LinearLayout.LayoutParams linearParamsimg1 = new LinearLayout.LayoutParams(widthimg1, heightimg1);
                        Praiseimg1.setLayoutParams(linearParamsimg1);
                        Praiseimg1.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg1 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Praiseimg1, PraiseList.get(0).getImage(), optionsimg1);
                        break;
                    case 1:
                        // Three fifths of the width at a 360:150 ratio; for a width of 1080 this
                        // gives 648 by 270, and the third image uses the same size.
                        int widthimg2 = width * 3 / 5;
                        int heightimg2 = 150 * widthimg2 / 360;
                        LinearLayout.LayoutParams linearParamsimg2 = new LinearLayout.LayoutParams(widthimg2, heightimg2);
                        Praiseimg2.setLayoutParams(linearParamsimg2);
                        Praiseimg2.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg2 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Praiseimg2, PraiseList.get(1).getImage(), optionsimg2);
                        break;
                    case 2:
                        int widthimg3 = width * 3 / 5;
                        int heightimg3 = 150 * widthimg3 / 360;
                        LinearLayout.LayoutParams linearParamsimg3 = new LinearLayout.LayoutParams(widthimg3, heightimg3);
                        Praiseimg3.setLayoutParams(linearParamsimg3);
                        Praiseimg3.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageOptions optionsimg3 = new ImageOptions.Builder()
                                .setCircular(false).setFadeIn(true).build();
                        x.image().bind(Praiseimg3, PraiseList.get(2).getImage(), optionsimg3);
                        break;
                }

            }
        }
    }

    /**
     * Builds a new adapter on each call, so the grid shows the current MenuList. A null or empty
     * list leaves the previous adapter in place.
     */
    private void InitMenuList() {
        if (MenuList != null && MenuList.size() > 0) {
            menuAdapter = new WelfareMallMenuAdapter(getActivity(), MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }
    }

    /**
     * Copies each banner's image URL, in order, into an array for the slideshow. An empty list
     * leaves the slideshow as it was, and any exception is only printed.
     */
    public void initAdv() {
        try {
            if (BannerList != null && BannerList.size() > 0) {
                String[] imgs = new String[BannerList.size()];
                for (int i = 0; i < BannerList.size(); i++) {
                    imgs[i] = BannerList.get(i).getImage();
                }
                if (imgs.length > 0) {
                    slideBanner.setImageUrls(imgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishRefresh(final String flag, final int what) {
        // Callable from the worker thread, because the layout calls are posted to the UI thread. A
        // what value of 0 marks success and 1 marks failure. Nothing is left to finish once the
        // fragment has detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the loading layout for every outcome, including failures that skipped the
                // success path.
                layoutLoadingInfo.setVisibility(View.GONE);
                // Any flag other than "0" is finished as a load more.
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(what);
                } else {
                    pullToRefreshLayout.loadmoreFinish(what, false);
                }
            }
        });
    }

    public void getTransList(final String flag) {
        try {
            // 开始动画
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // Each call starts its own thread, so the HTTP work stays off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> mapParam = new HashMap<String, String>();
                        // Sends an empty DeviceKey plus the values of getUserId_2 and
                        // getVerifiCode on App.instance.
                        mapParam.put("DeviceKey", "");
                        mapParam.put("UserId", App.instance.getUserId_2());
                        mapParam.put("VerifiCode", App.instance.getVerifiCode());
                        String url = "https://api.storefront.example/Cosmet";
                        try {
                            final String result = HttpUtils.httpPost(url, mapParam);
                            // Prints the raw reply to standard output before it is parsed.
                            System.out.println(result);
                            // getActivity() is called from the worker thread once the call
                            // returns. If the fragment has detached by then, this line throws and
                            // is caught below, where finishRefresh does nothing.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // An empty or null result skips every view update and
                                        // finishes the refresh as failed.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObj = new JSONObject(result);
                                            // getString throws if err or msg is absent, which
                                            // sends control to the catch below and a failed
                                            // finish. A numeric err of 0 is also returned as the
                                            // string "0".
                                            String err = jsonObj.getString("err");
                                            jsonObj.getString("msg");
                                            // When err is not "0", the lists keep their earlier
                                            // contents, but the header is still redrawn from them
                                            // and the refresh finishes as a success.
                                            if (err.equals("0")) {
                                                // Parses the data member into a MallAllList and
                                                // takes all six lists from it.
                                                MallAllList mall = jsonUtil.getObject(jsonObj.getString("data"), MallAllList.class);
                                                BannerList = mall.getBannerList();
                                                MenuList = mall.getMenuList();
                                                FriendsList = mall.getFriendsList();
                                                PraiseList=mall.getPraiseList();
                                                AdvantageList=mall.getAdvantageList();
                                                SpecialList=mall.getSpecialList();
                                                // If getFriendsList returned null, addAll throws,
                                                // and the load finishes as failed with
                                                // tempFriendsList already emptied.
                                                tempFriendsList.clear();
                                                tempFriendsList.addAll(FriendsList);

                                            }
                                            // Each section is redrawn from the lists just
                                            // assigned; the Init methods skip lists that are null
                                            // or empty.
                                            initAdv();
                                            InitMenuList();
                                            InitPraiseList();
                                            InitAdvantageList();

                                            // 结束动画
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            if (flag.equals("0")) {
                                                // tempFriendsList is created with the fragment and
                                                // never reassigned in this class, so only its size
                                                // decides this branch.
                                                if (tempFriendsList != null && tempFriendsList.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                if (tempFriendsList != null && tempFriendsList.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    // 结束动画
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Trace: from the starting page 1, an empty load
                                                    // more drops currentpage to 0 and shows the
                                                    // no-information toast; a further empty one drops it
                                                    // to -1 and shows the all-loaded toast.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        // 结束动画
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(getActivity(),
                                                                "暂无相关信息", Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(getActivity(),
                                                                "数据已经加载完成",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }
                                            }
                                            // Reached for every non-empty reply that parsed,
                                            // whatever the value of err was.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            // This runs on the UI thread already, so runOnUiThread
                                            // inside finishRefresh executes its action at once.
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Catches JSON errors and null lists from the parse,
                                        // finishing the load as failed.
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when httpPost throws; the reply is never parsed in that
                            // case.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Catches failures while building the parameters, such as App.instance
                        // being null.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if showing the loading layout or starting the thread throws; no request
            // is made then.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Bound by the xUtils inject call in onCreateView; it opens SearchActivity.
     */
    @Event(value = {R.id.welfare_sousuoBtn})
    private void searchBn(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    @Event(value = {R.id.welfare_homebackBtn})
    private void homebackBtn(View view) {
        // Broadcasts this custom action. Only receivers registered for it react, and the fragment
        // does not wait for any reply.
        Intent i = new Intent("android.intent.action.backhome");
        getActivity().sendBroadcast(i);
    }
}
