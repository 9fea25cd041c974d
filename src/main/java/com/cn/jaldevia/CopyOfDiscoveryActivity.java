/*
 * Builds a discovery screen made of a banner slideshow, a horizontal strip of menu tiles and a
 * grid of posts, all inside one vertical scroll view with pull-to-refresh. A refresh calls the
 * Find endpoint once, and that single response supplies the banners, the menus and the first page
 * of posts. A load-more calls Find/List with a page index and appends only posts. Both requests
 * run on a worker thread and apply results on the UI thread. Each path ends in finishRefresh so
 * the pull layout leaves its loading state. The grid's adapter reads tempFriendslist, which both
 * paths update in place.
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

import com.cn.jaldevia.adapter.DiscoveryAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.DiscoveryAllList;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.Friends;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.SlideShowView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CopyOfDiscoveryActivity extends BaseActivity
{


    @ViewInject(value = R.id.myGallery)
    LinearLayout myGallery;
    /**
     * Default display size in pixels, written in onCreate; static, so shared by every instance and
     * readable from other classes.
     */
    public static int width;
    public static int h;
    /**
     * The grid is a MyGridView nested in the vertical scroll view; it is told about that parent in
     * initView.
     */
    @ViewInject(value = R.id.grid_goods)
    MyGridView listView;
    @ViewInject(value = R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    DiscoveryAdapter adapter;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    /**
     * BannerList and MenuList are reassigned from each successful refresh, and the banner
     * slideshow and menu strip are rebuilt from them.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * FriendsList holds the posts from the latest response only; tempFriendslist is the adapter's
     * backing list and accumulates posts across pages.
     */
    public ArrayList<FriendList> FriendsList = new ArrayList<FriendList>();
    public ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
    int idx = 0;
    /**
     * 1-based page index; refresh sets it to 1, load-more raises it before the request and lowers
     * it when a page is empty or the request fails.
     */
    int currentpage = 1;

    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    @ViewInject(value = R.id.slide_banner)
    SlideShowView slideBanner;
    /**
     * Width in pixels of one menu tile, set in onCreate from the screen width.
     */
    int photowidth = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discoveryactivity);
        x.view().inject(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Sized so that four tiles fit across the screen with 10 px to spare each; for example,
        // width 1080 gives 1080 / 4 - 10 = 260.
        photowidth = width / 4 - 10;

        initView();


    }


    /**
     * Must run after inject, because it dereferences the injected views; it wires listeners and
     * the adapter and then starts the first load.
     */
    public void initView()
    {
        // Both the slideshow and the grid receive the enclosing scroll view, so they can
        // coordinate touch handling with it; the grid is also made non-focusable.
        slideBanner.setParentVerticalScrollView(scrollView);
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        // The adapter holds tempFriendslist itself, so later updates must change that list in
        // place and then call notifyDataSetChanged.
        adapter = new DiscoveryAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Tapping a grid item only shows a toast carrying its position.
                ToathUtil.ToathShow(CopyOfDiscoveryActivity.this, "点击了" + position);
            }
        });


        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-down goes through getTransList, which refetches everything; pull-up goes
                // through getLoadMoreList, which fetches only the next page of posts.
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {

                getLoadMoreList("1");
            }
        });
        getTransList("0");


        // A linear interpolator makes the loading image spin at constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        imageProgressLoading.setAnimation(operatingAnim);


    }

    /**
     * Clears the strip first, so repeated refreshes replace the tiles instead of stacking them;
     * the null check matters because MenuList comes straight from the parsed response.
     */
    private void InitMenuList()
    {
        if (MenuList != null)
        {
            myGallery.removeAllViews();
            for (int i = 0; i < MenuList.size(); i++)
            {

                myGallery.addView(insertImage(MenuList.get(i), i));

            }
        }

    }

    /**
     * Height keeps a 150:100 width-to-height ratio plus 50 px for the caption; example with
     * photowidth 260: 260 * 100 / 150 = 173 by integer division, so the tile is 260 x 223.
     */
    private View insertImage(final Menu menu, int position)
    {
        LinearLayout layout = new LinearLayout(CopyOfDiscoveryActivity.this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(photowidth, (photowidth * 100 / 150) + 50));

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(CopyOfDiscoveryActivity.this);
        // The image is 20 px smaller than the tile in each direction, 240 x 153 in the example
        // above, and FIT_XY stretches the picture to fill exactly that box.
        iv.setLayoutParams(new ViewGroup.LayoutParams(photowidth - 20, (photowidth * 100 / 150) - 20));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(false)
                .setFadeIn(true)
                .build();
        // xUtils loads the image from the menu's URL asynchronously and fades it in once it
        // arrives.
        x.image().bind(iv, menu.getImage(), imageOptions);
        layout.addView(iv);


        TextView tv = new TextView(CopyOfDiscoveryActivity.this);
        // The caption gets a fixed 40 px height with a 5 px top margin under the image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photowidth, 40);
        params.setMargins(0, 5, 0, 0);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(10);
        tv.setText(menu.getTitle());
        layout.addView(tv);


        layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
        return layout;
    }


    /**
     * Collects each banner's image URL into an array in list order and hands it to the slideshow;
     * with no banners the slideshow is left as it was.
     */
    public void initAdv()
    {
        try
        {
            if (BannerList != null && BannerList.size() > 0)
            {
                String[] imgs = new String[BannerList.size()];
                for (int i = 0; i < BannerList.size(); i++)
                {
                    imgs[i] = BannerList.get(i).getImage();
                }
                if (imgs.length > 0)
                {
                    slideBanner.setImageUrls(imgs);
                }

            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * status 0 marks success and 1 failure, as the callers here use it; load-more always passes
     * false as the end flag, so the layout is never told that the data has run out.
     */
    public void finishRefresh(final String flag, final int status)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);

                } else {
                    pullToRefreshLayout.loadmoreFinish(status, false);

                }
            }
        });
    }

    /**
     * Reloads the whole screen from the Find endpoint; the flag only selects the merge path and
     * the finish call, because the page is reset to 1 whatever the flag is.
     */
    public void getTransList(final String flag)
    {
        try
        {
            currentpage = 1;
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {

                        // No PageIndex is sent here; the reply to this request carries the first
                        // page of posts.
                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        try
                        {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {

                                        // A null or empty response skips parsing and ends the
                                        // gesture with failure status 1.
                                        if (result != null && !result.equals(""))
                                        {
                                            JSONObject jsonObject = new JSONObject(result);

                                            final String errCode = jsonObject.getString("err");
                                            final String msg = jsonObject.getString("msg");
                                            if (errCode.equals("0"))
                                            {

                                                String data = jsonObject.getString("data");
                                                // One response object carries all three parts of the
                                                // screen: banner list, menu list and a Friends
                                                // wrapper whose list holds the posts.
                                                DiscoveryAllList allList = jsonUtil.getObject(data, DiscoveryAllList.class);
                                                BannerList = allList.getBannerList();
                                                MenuList = allList.getMenuList();
                                                FriendsList = allList.getFriends().getList();
                                            } else
                                            {
                                                // A non-zero error code nulls only the posts; the
                                                // banner and menu lists keep their earlier values,
                                                // so the two rebuilds below redraw from the old
                                                // data.
                                                FriendsList = null;
                                            }
                                            initAdv();
                                            InitMenuList();
                                            if (flag.equals("0"))
                                            {

                                                // On refresh a non-empty page replaces the grid's
                                                // contents; an empty one keeps the old rows and
                                                // shows a toast.
                                                if (FriendsList != null && FriendsList.size() > 0)
                                                {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();


                                                } else
                                                {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(CopyOfDiscoveryActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();

                                                }
                                            } else if (flag.equals("1"))
                                            {
                                                if (FriendsList != null && FriendsList.size() > 0)
                                                {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else
                                                {
                                                    currentpage--;
                                                    if (currentpage == 0)
                                                    {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(CopyOfDiscoveryActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else
                                                    {
                                                        Toast.makeText(CopyOfDiscoveryActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            }

                                            // Pull-up is enabled again on the scroll view after
                                            // every parsed response, whatever the error code.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 0);

                                        } else
                                        {
                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 1);

                                        }

                                    } catch (Exception e)
                                    {
                                        // A JSON error is logged and reported as failure so the
                                        // pull gesture still ends.
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                        }

                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e)
        {
            finishRefresh(flag, 1);
        }
    }

    /**
     * Appends the next page of posts from Find/List; the flag is only checked against "1" and
     * passed on to finishRefresh.
     */
    public void getLoadMoreList(final String flag)
    {
        try
        {


            // Raised on the calling thread before the worker starts, so the request built on the
            // worker sends the new page number.
            currentpage++;
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {

                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("PageIndex", currentpage + "");

                        try
                        {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {

                                        if (result != null && !result.equals(""))
                                        {
                                            JSONObject jsonObject = new JSONObject(result);

                                            final String errCode = jsonObject.getString("err");
                                            final String msg = jsonObject.getString("msg");
                                            if (errCode.equals("0"))
                                            {

                                                String data = jsonObject.getString("data");
                                                // The "data" object is parsed as a Friends wrapper,
                                                // and its list is appended to the grid's backing
                                                // list.
                                                Friends flist = jsonUtil.getObject(data, Friends.class);
                                                FriendsList = flist.getList();
                                                // An empty page rolls the counter back, so the next
                                                // pull asks for the same page again; for example, a
                                                // load of page 3 that returns nothing leaves the
                                                // counter at 2.
                                                if (FriendsList.size() < 1)
                                                {
                                                    currentpage--;
                                                }
                                                tempFriendslist.addAll(FriendsList);

                                            }

                                            if (flag.equals("1"))
                                            {

                                                // The size test is on the accumulated list, not on
                                                // this page, so once any posts are shown this branch
                                                // refreshes the grid even when the page added
                                                // nothing.
                                                if (tempFriendslist != null && tempFriendslist.size() > 0)
                                                {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else
                                                {
                                                    currentpage--;
                                                    if (currentpage == 0)
                                                    {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(CopyOfDiscoveryActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();

                                                    } else
                                                    {
                                                        Toast.makeText(CopyOfDiscoveryActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            }

                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 0);

                                        } else
                                        {
                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }

                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        // A parse failure rolls the page back as well, so a retry
                                        // requests the same page.
                                        currentpage--;
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            // The rollback after a failed request is posted to the UI thread, the
                            // same thread where the response handling changes the counter.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    currentpage--;
                                }
                            });
                            finishRefresh(flag, 1);
                        }

                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e)
        {
            finishRefresh(flag, 1);
        }
    }

    @Event(R.id.layout_back_button)
    private void onBackButtonClick(View view)
    {
        finish();
    }

}
