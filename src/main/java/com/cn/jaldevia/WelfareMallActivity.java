/*
 * Shows the points-mall home: a banner slideshow, a grid of menu entries and a grid of points
 * products, all filled from one Integral/Home request. MenuList and ProductList are created once
 * and given to their adapters in onCreate. A reload therefore clears and refills those same lists
 * and notifies the adapters rather than replacing the lists. Menu taps go through TypeToActivity
 * with the menu's title, type and param; product taps open IntegralGoodsDetailActivity with the
 * product Id. The request runs on a background thread and its reply is applied on the UI thread.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cn.jaldevia.adapter.WelfareMallAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 福利商城（积分商城）：轮播图、菜单和积分商品
 */
public class WelfareMallActivity extends BaseActivity {
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;
    @ViewInject(R.id.Menugridgoods)
    MyGridView Menugridgoods;
    @ViewInject(R.id.grid_goods)
    MyGridView gridGoods;
    @ViewInject(R.id.layout_nodata)
    View layoutNoData;

    /**
     * Shared with menuAdapter; the click listener reads the tapped position from it, so it must
     * hold what the adapter shows.
     */
    ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * Shared with the product adapter and read by position when a product is tapped.
     */
    ArrayList<Product> ProductList = new ArrayList<Product>();
    WelfareMallMenuAdapter menuAdapter;
    WelfareMallAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_mall);
        x.view().inject(this);
        menuAdapter = new WelfareMallMenuAdapter(this, MenuList);
        Menugridgoods.setAdapter(menuAdapter);
        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu menu = MenuList.get(position);
                // TypeToActivity chooses the destination from the menu's type and param; this
                // screen does no routing of its own.
                TypeToActivity.gotoActivity(menu.getTitle(), menu.getType(), menu.getParam(), WelfareMallActivity.this);
            }
        });
        adapter = new WelfareMallAdapter(this, ProductList);
        gridGoods.setAdapter(adapter);
        gridGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WelfareMallActivity.this, IntegralGoodsDetailActivity.class);
                // The detail screen receives only the product Id under "Id".
                intent.putExtra("Id", ProductList.get(position).getId());
                startActivity(intent);
            }
        });
        // Loaded once per creation; nothing reloads it on resume.
        getWelfareMall();
    }

    public void getWelfareMall() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/Integral/Home", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                // A non-zero err shows the server message and leaves every list as
                                // it was.
                                if (!json.getString("err").equals("0")) {
                                    ToathUtil.ToathShow(WelfareMallActivity.this, json.getString("msg"));
                                    return;
                                }
                                WelfAreMallAllList all = jsonUtil.getObject(json.getString("data"), WelfAreMallAllList.class);
                                // Banner image URLs are copied into an array in list order. An
                                // empty banner list hides the slideshow instead of showing an
                                // empty one.
                                String[] urls = new String[all.getBannerList().size()];
                                for (int i = 0; i < urls.length; i++) {
                                    urls[i] = all.getBannerList().get(i).getImage();
                                }
                                slideBanner.setImageUrls(urls);
                                slideBanner.setVisibility(urls.length > 0 ? View.VISIBLE : View.GONE);
                                // The list is cleared and refilled in place, so the adapter keeps
                                // the same reference and only needs a notify.
                                MenuList.clear();
                                MenuList.addAll(all.getMenuList());
                                menuAdapter.notifyDataSetChanged();
                                ProductList.clear();
                                ProductList.addAll(all.getProductList());
                                adapter.notifyDataSetChanged();
                                // The empty view depends only on products; menu entries do not
                                // count.
                                layoutNoData.setVisibility(ProductList.size() > 0 ? View.GONE : View.VISIBLE);
                            } catch (Exception e) {
                                // A parse error, such as a missing list inside data, is only
                                // printed, and the previous content stays on screen.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }
}
