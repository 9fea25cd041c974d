/*
 * Shows a paged list of posts fetched from the Find/List endpoint, with pull-down to reload and
 * pull-up to load the next page. getTransList picks the page from its flag: "0" resets to page 1
 * and replaces the list, "1" advances a page and appends. The POST runs on a worker thread, and
 * parsing and view updates are posted back to the UI thread. Every path, including failures, ends
 * in finishRefresh so the pull layout leaves its loading state. The adapter reads tempFriendslist,
 * so that list is the one visible state shared across requests.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.CameraAlbumListAdapter;
import com.cn.jaldevia.adapter.MyArticleAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.MyHomePageInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommunityActivity extends BaseActivity
{
    /**
     * Default display size in pixels, written in onCreate; being static, the values are shared by
     * every instance and readable from other classes.
     */
    public static int width;
    public static int h;
    @ViewInject(value = R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(value = R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(value = R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * FriendsList is replaced by each parsed response, or set to null on a non-zero error code,
     * while tempFriendslist accumulates what the adapter shows across pages.
     */
    public List<FriendList> FriendsList = new ArrayList<FriendList>();
    public ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
    MyArticleAdapter adapter;

    /**
     * 1-based page index sent as PageIndex; refresh resets it to 1, load-more raises it before the
     * request and lowers it again when that page comes back empty.
     */
    int currentpage = 1;
    int cameracurrentpage = 1;
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String tag;
    String UserId = "0";

    String key = "";


    CameraAlbumListAdapter cameraAlbumListAdapter;
    MyHomePageInfo pageInfo = null;
    /**
     * Passed to loadmoreFinish as the end-of-data flag; cleared on refresh and set when a
     * load-more page returns nothing.
     */
    boolean isEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communityactivity);
        x.view().inject(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();

        // The "tag" extra is sent as OrderBy and falls back to "0" when missing or empty; "key" is
        // sent as Key and falls back to "".
        tag = getIntent().getStringExtra("tag");
        if (TextUtils.isEmpty(tag))
        {
            tag = "0";
        }

        key = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(key))
        {
            key = "";
        }

        // The adapter holds tempFriendslist itself, so the list must be changed in place
        // (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
        adapter = new MyArticleAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes tempFriendslist directly, and that post's id is passed on as
                // the "FriendsId" extra.
                Intent intent = new Intent(CommunityActivity.this, MineArticleDetailActivity.class);
                intent.putExtra("FriendsId", tempFriendslist.get(position).getId());
                startActivity(intent);
            }
        });


        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-down reloads from page 1; pull-up requests the next page.
                getTransList("0");


            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                getTransList("1");

            }
        });
        // Loads the first page at creation without waiting for a pull gesture.
        getTransList("0");


        // A linear interpolator makes the loading image spin at constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);


        imageProgressLoading.setAnimation(operatingAnim);

    }


    /**
     * flag "0" means refresh and "1" means load more; the same flag decides how the response is
     * merged and which finish call ends the gesture.
     */
    public void getTransList(final String flag)
    {
        try
        {

            // The page changes here, before the worker starts, so the request built on the worker
            // reads the new value; any other flag leaves the page unchanged.
            if (flag.equals("0"))
            {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1"))
            {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The network call must not run on the UI thread, so it runs on a worker, and the
            // results are posted back with runOnUiThread because views can only be touched there.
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
                        map.put("Key", key);
                        map.put("OrderBy", tag);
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
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty response skips parsing and ends the
                                        // gesture with failure status 1, leaving the shown list
                                        // unchanged.
                                        if (result != null && !result.equals(""))
                                        {
                                            JSONObject jsonObject = new JSONObject(result);

                                            final String errCode = jsonObject.getString("err");
                                            final String msg = jsonObject.getString("msg");
                                            if (errCode.equals("0"))
                                            {

                                                String data = jsonObject.getString("data");
                                                JSONObject dataJsonObject = new JSONObject(data);
                                                String list = dataJsonObject.getString("List");
                                                // The "data" string is parsed again as an object,
                                                // and its "List" field is turned into FriendList
                                                // items.
                                                FriendsList = jsonUtil.getList(list, FriendList.class);
                                            } else
                                            {
                                                FriendsList = null;
                                            }

                                            // On refresh a non-empty page replaces the whole list;
                                            // an empty one keeps the old rows and shows the
                                            // no-data panel.
                                            if (flag.equals("0"))
                                            {

                                                if (FriendsList != null && FriendsList.size() > 0)
                                                {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();

                                                    layoutNoData.setVisibility(View.GONE);

                                                } else
                                                {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1"))
                                            {
                                                if (FriendsList != null && FriendsList.size() > 0)
                                                {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else
                                                {
                                                    // Example: after a refresh the page is 1; load-more
                                                    // raises it to 2, an empty reply drops it back to 1,
                                                    // which is not 0, so isEnd becomes true.
                                                    currentpage--;
                                                    if (currentpage == 0)
                                                    {
                                                        Toast.makeText(CommunityActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else
                                                    {
                                                        isEnd = true;
                                                    }
                                                }
                                            }

                                            // Pull-up is enabled again after every parsed
                                            // response, whatever the error code.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);

                                        } else
                                        {
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);

                                        }

                                    } catch (Exception e)
                                    {
                                        // A JSON error is reported as failure so the pull gesture
                                        // still ends.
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
     * status 0 marks success and 1 failure, as the callers in this class use it; the work is
     * posted to the UI thread because the worker thread's catch blocks call this too.
     */
    public void finishRefresh(final String flag, final int status)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (flag.equals("0"))
                {
                    pullToRefreshLayout.refreshFinish(status);

                } else
                {
                    // Any flag other than "0" ends a load-more, passing isEnd so the layout knows
                    // whether more pages exist.
                    pullToRefreshLayout.loadmoreFinish(status,isEnd);

                }
            }
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();

    }




    @Event(R.id.btn_publish)
    private void onpublishBnClick(View view) {

        Intent intent = new Intent(this, ArtActivity.class);
        startActivity(intent);
    }

    @Event(R.id.layout_back_button)
    private void onBackButtonClick(View view) {
        finish();
    }

}
