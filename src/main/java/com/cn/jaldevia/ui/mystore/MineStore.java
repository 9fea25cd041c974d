/*
 * Shows the signed-in user's own store and links out to its management screens. onCreate binds the
 * annotated widgets and builds the logo image options. Each onResume starts getStoreInfo, which
 * posts the session's user id and verify code from a worker thread. On the main thread it parses
 * the reply into storeBean and lets InitStoreInfo copy its fields into the views. The click
 * handlers only start other activities; most of them pass the logged-in user id under the StoreId
 * extra.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.EnterTheStoreActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.StoreInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的店铺
 *
 */
public class MineStore extends BaseActivity {

    /**
     * The annotated widgets are null until x.view().inject runs in onCreate, so no code may touch
     * them before that call.
     */
    @ViewInject(R.id.Collection)
    TextView Collection;//收藏

    @ViewInject(R.id.Browse)
    TextView Browse;//我的浏览

    @ViewInject(R.id.LogoUrl)
    ImageView LogoUrl;//我的头像

    @ViewInject(R.id.StoreName)
    TextView StoreName;//店铺名字

    @ViewInject(R.id.ratingBar)
    RatingBar ratingBar;

    @ViewInject(R.id.StoreCategoryName)
    TextView StoreCategoryName;//一级分类

    @ViewInject(R.id.Address)
    TextView Address;//店铺地址

    /**
     * Stays null until a StoreInfo reply reports err "0"; while it is null, InitStoreInfo changes
     * nothing and the layout defaults stay on screen.
     */
    StoreBean storeBean = null;


    /**
     * Built once in onCreate, before any onResume fetch can bind the logo, and reused for every
     * bind: circular crop with fade-in.
     */
    ImageOptions options;
    String StoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minestore);

        // Must follow setContentView so the fields and @Event methods are bound to views of this
        // layout.
        x.view().inject(MineStore.this);
        options = new ImageOptions.Builder()
                .setCircular(true)
                .setFadeIn(true)
                .build();

        initView();

    }


    protected void initView() {

    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The store is fetched again on every resume, so changes made in MineStoreEditActivity
        // show once the user comes back.
        getStoreInfo();
    }


    /**
     * Runs on the main thread after a successful fetch and copies storeBean into the widgets; a
     * second call simply overwrites the values already shown.
     */
    public void InitStoreInfo() {
        if (storeBean != null) {

            StoreId = storeBean.getStoreId();

            Collection.setText(storeBean.getCollection());
            Browse.setText(storeBean.getBrowse());
            StoreName.setText(storeBean.getStoreName());
            // An exception from setting the rating is dropped, so the category and address below
            // are still filled.
            try{
                ratingBar.setRating(storeBean.getStoreRate());

            }catch (Exception e){

            }
            StoreCategoryName.setText(storeBean.getStoreCategoryName());
            Address.setText(storeBean.getAddress());
            try{
                // Logo loading goes through the xUtils image loader with the circular options; an
                // exception here is dropped like the rating's.
                x.image().bind(LogoUrl, storeBean.getLogoUrl(), options);
            }catch (Exception e){

            }
        }
    }


    //获取店铺信息
    public void getStoreInfo() {
        // The HTTP post blocks, so it runs on a new thread; each call starts its own thread and
        // nothing orders overlapping replies.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());

                try {
                    final String result = HttpUtils.httpPost("https://api.store.example/User/Store/StoreInfo", map);
                    System.out.println(result);
                    // JSON parsing and widget updates are posted to the main thread, which is also
                    // the only thread that writes storeBean.
                    MineStore.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject postResult = new JSONObject(result);
                                String err = postResult.getString("err");
                                String msg = postResult.getString("msg");
                                // Only err "0" updates the screen; any other code, or a parse
                                // exception, leaves the values already shown.
                                if (err.equals("0")) {
                                    String data = postResult.getString("data");
                                    StoreInfo storeInfo = jsonUtil.getObject(data, StoreInfo.class);
                                    storeBean = storeInfo.getStore();
                                    InitStoreInfo();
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
    }


    @Event(R.id.nameLayout)
    private void onnamelayoutClick(View v) {
        Intent intent = new Intent(MineStore.this, MineStoreEditActivity.class);
        startActivity(intent);
    }

    @Event({R.id.shangjia, R.id.xiajia, R.id.shanchu})
    private void onManagerClick(View v) {
        switch (v.getId()) {
            case R.id.shangjia:
                Intent shangjiaintent = new Intent(MineStore.this, MineStoreProductShelvesActivity.class);
                // The two shelf buttons open the same screen with the user id as StoreId and
                // differ only in IsShow: "1" here, "0" for the other button.
                shangjiaintent.putExtra("StoreId",App.instance.getUserId_2());
                shangjiaintent.putExtra("IsShow","1");
                startActivity(shangjiaintent);

                break;
            case R.id.xiajia:
                Intent xiajiaintent = new Intent(MineStore.this, MineStoreProductShelvesActivity.class);
                xiajiaintent.putExtra("StoreId",App.instance.getUserId_2());
                xiajiaintent.putExtra("IsShow","0");
                startActivity(xiajiaintent);

                break;
            case R.id.shanchu:
                Intent shanchuintent = new Intent(MineStore.this, MineStoreProductDeleteActivity.class);
                shanchuintent.putExtra("StoreId",App.instance.getUserId_2());
                startActivity(shanchuintent);

                break;
            default:
                break;
        }
    }


    /**
     * All six order entries open one list activity, and the State extra picks the filter: "-1" for
     * the full order list, the other codes for the tabs named in the comments.
     */
    @Event({R.id.orderListManager, R.id.dfk, R.id.dfh, R.id.dsh,R.id.dpj,R.id.ywc})
    private void onorderListManagerClick(View v) {

        Intent intent = new Intent(MineStore.this, MineStoreProductOrderListActivity.class);

        switch (v.getId()) {
            case R.id.orderListManager://订单管理
                intent.putExtra("State","-1");
                break;
            case R.id.dfk://待付款
                intent.putExtra("State","0");
                break;
            case R.id.dfh://待发货
                intent.putExtra("State","1");
                break;
            case R.id.dsh://待收货
                intent.putExtra("State","3");
                break;
            case R.id.dpj://待评价
                intent.putExtra("State","4");
                break;
            case R.id.ywc://已完成
                intent.putExtra("State","5");
                break;
            default:
                break;
        }

        startActivity(intent);
    }


    @Event(R.id.manager)
    private void onmanagerLayoutClick(View v) {

        Intent intent = new Intent(MineStore.this, MineStoreProductManagerActivity.class);

        // The product manager gets the same StoreId and IsShow "1" as the first shelf button.
        intent.putExtra("StoreId",App.instance.getUserId_2());
        intent.putExtra("IsShow","1");

        startActivity(intent);
    }



    @Event(R.id.previewStoreBn)
    private void onpreviewStoreBnClick(View v) {

        // The preview opens the buyer-facing store page, keyed by the user id.
        Intent intent = new Intent(MineStore.this, EnterTheStoreActivity.class);
        intent.putExtra("StoreId",App.instance.getUserId_2());
        startActivity(intent);
    }

}
