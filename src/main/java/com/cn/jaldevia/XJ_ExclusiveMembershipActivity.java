/*
 * Lists the product categories of one fitness venue, fetched from ProductCategory/List. The
 * request sends the "Id" extra and the "tag" extra as Type. A tag of "2" titles the screen for
 * private trainers; any other value gives the exclusive-membership title. Pull-to-refresh repeats
 * the same request, and pull-up loading is off, so the whole list arrives in one reply. mlist is
 * shared with the adapter and is refilled in place after each successful load.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.XJ_ListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.http.HttpUtils;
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

/**
 * 健身房专属会员(tag 1)/私人教练(tag 2)：按分类列出产品，点击进入产品详情
 */
public class XJ_ExclusiveMembershipActivity extends BaseActivity {
    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    XJ_ListAdapter adapter;
    ArrayList<CategoryList> mlist = new ArrayList<CategoryList>();
    /**
     * Both are read once from the intent and put into the request as they are, including null.
     */
    String Id, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjexclusivemembership);
        x.view().inject(this);
        Id = getIntent().getStringExtra("Id");
        tag = getIntent().getStringExtra("tag");
        titlename.setText("2".equals(tag) ? "私人教练" : "专属会员");
        adapter = new XJ_ListAdapter(this, mlist);
        listView.setAdapter(adapter);
        // Pull-up is disabled, so the empty onLoadMore below is never needed.
        listView.setCanPullUp(false);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reloads the whole list with the same Id and Type.
                getCategoryList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        getCategoryList();
    }

    public void getCategoryList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", Id);
                params.put("Type", tag);
                final String result = HttpUtils.httpPost("https://api.service.example/Fitness/ProductCategory/List", params);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On a null or empty reply, or a non-zero err, the current list is
                            // kept unchanged.
                            if (result != null && !result.equals("")) {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("err").equals("0")) {
                                    List<CategoryList> list = jsonUtil.getList(json.getString("data"), CategoryList.class);
                                    mlist.clear();
                                    // A null list from the parser still clears the screen, because
                                    // mlist was already emptied.
                                    if (list != null) {
                                        mlist.addAll(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The empty view is updated even when the request failed, based on
                            // whatever mlist holds now.
                            layoutNoData.setVisibility(mlist.size() > 0 ? View.GONE : View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The refresh indicator is ended outside the try, so a parse error cannot
                        // leave it spinning. Only a null result counts as FAIL; an err reply or a
                        // parse error still reports SUCCEED.
                        pullToRefreshLayout.refreshFinish(result == null ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
                    }
                });
            }
        }).start();
    }

    @Event(R.id.backButton)
    private void onBackButtonClick(View v) {
        finish();
    }
}
