/*
 * Shows the signed-in user's convenience store dashboard and routes each tile to a child screen.
 * onCreate inflates the layout and injects the annotated views. onResume starts a background
 * request for the store record each time the screen comes to the front. The reply is parsed on the
 * UI thread into storeBean, and InitStoreInfo copies it into the views. Click handlers, bound by
 * @Event, start the add-product, edit, detail, category, shelf, delete, order-list and
 * product-manager screens. Most of them pass the user id from App.instance as the "StoreId" extra.
 * The fee dialog uses the StoreId field set by the last successful load and reloads the store
 * after the update.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.StoreInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.ui.lifestore.LifeStoreDetailActivity;
import com.cn.jaldevia.utils.ConvenienceStoreOrderUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConvenienceStore extends BaseActivity {
    /**
     * The annotated view fields are assigned by x.view().inject in onCreate, so they are null
     * until setContentView and inject have both run.
     */
    @ViewInject(R.id.StoreName)
    TextView StoreName;
    @ViewInject(R.id.StoreCategoryName)
    TextView StoreCategoryName;
    @ViewInject(R.id.Browse)
    TextView Browse;
    @ViewInject(R.id.Collection)
    TextView Collection;
    @ViewInject(R.id.Address)
    TextView Address;

    @ViewInject(R.id.ratingBar)
    RatingBar ratingBar;
    @ViewInject(R.id.LogoUrl)
    ImageView LogoUrl;

    /**
     * Stays null until the first reply with err "0" arrives; while it is null, InitStoreInfo
     * leaves every view untouched.
     */
    StoreBean storeBean=null;
    ImageOptions options;
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means changes made in the child screens appear when the user comes back.
        getStoreInfo();
    }
    /**
     * Set only by InitStoreInfo from the loaded store; it is null until a load succeeds, and
     * onsetmoneyClick sends it as is.
     */
    String StoreId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conveniencestore);
        x.view().inject(this);
        // Circular, fading options used when the logo is bound in InitStoreInfo; they must exist
        // before the first reply, so they are built before initView and before onResume runs.
        options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
        initView();

    }

    protected void initView() {



    }

    public void InitStoreInfo()
    {
        if (storeBean!=null) {
            // Keeps the store id from the server so the fee update targets that store instead of
            // the user id used by the other screens.
            StoreId=storeBean.getStoreId();
            Collection.setText(storeBean.getCollection());
            Browse.setText(storeBean.getBrowse());
            StoreName.setText(storeBean.getStoreName());
            // Wrapped so that a failure while setting the rating does not skip the category and
            // address lines below it.
            try {
                ratingBar.setRating(storeBean.getStoreRate());
            } catch (Exception e) {
            }

            StoreCategoryName.setText(storeBean.getStoreCategoryName() );
            Address.setText(storeBean.getAddress());
            // Loads the logo asynchronously with the circular options; any exception is swallowed
            // so the rest of the screen stays filled.
            try {
                x.image().bind(LogoUrl, storeBean.getLogoUrl(), options);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Does the HTTP post on a new thread because the network call blocks, then posts the parsing
     * to the UI thread, since views may only be touched there.
     */
    public void getStoreInfo()
    {
        new Thread( new Runnable() {
            @Override
            public void run() {
                Map<String, String> param=new HashMap<String, String>();
                param.put("DeviceKey", "");
                param.put("UserId",App.instance.getUserId_2());
                param.put("VerifiCode",App.instance.getVerifiCode());
                try {
                    final String result= HttpUtils.httpPost("https://api.shop.example/User/ConvenienceStore/StoreInfo",param);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                JSONObject jsonObject2 = new JSONObject(result);
                                String err = jsonObject2.getString("err");
                                String msg  = jsonObject2.getString("msg");
                                // Only err "0" updates the screen; for any other code msg is read
                                // but not shown, and the previous store data stays visible.
                                if (err.equals("0")) {
                                    String data = jsonObject2.getString("data");
                                    // The data field is itself a JSON string holding a StoreInfo
                                    // whose store member becomes storeBean.
                                    StoreInfo storeInfo= jsonUtil.getObject(data, StoreInfo.class);
                                    storeBean=storeInfo.getStore();
                                    InitStoreInfo();
                                }

                            }
                            catch (Exception ex)
                            {
                                // Malformed JSON or a missing key ends up here; the screen keeps
                                // whatever it showed before.
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network failures are only printed, so the dashboard keeps its previous
                    // values without telling the user.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Event(R.id.btn_add)
    private void onbtn_addClick(View v)
    {
        Intent intent=new Intent(ConvenienceStore.this,ConvenienceStoreProductAddActivity.class);
        // The "StoreId" extra holds the user id, not the loaded StoreId field.
        intent.putExtra("StoreId", App.instance.getUserId_2());
        startActivity(intent);
    }
    @Event(R.id.LogoUrl)
    private void onLogoUrlClick(View v)
    {
        Intent intent=new Intent(ConvenienceStore.this,ConvenienceStoreEditActivity.class);
        startActivity(intent);
    }
    //返回键监听
    @Event(R.id.back_button)
    private void onBackButtonClick(View v)
    {
        finish();
    }
    @Event(R.id.namelayout)
    private void onnamelayoutClick(View v)
    {
        Intent intent=new Intent(ConvenienceStore.this,LifeStoreDetailActivity.class);
        intent.putExtra("StoreId", App.instance.getUserId_2());
        startActivity(intent);

    }
    @Event(R.id.setcategory)
    private void onsetcategoryClick(View v)
    {
        Intent intent=new Intent(ConvenienceStore.this,ConvenienceCategoryActivity.class);
        intent.putExtra("StoreId", App.instance.getUserId_2());
        startActivity(intent);
    }
    @Event(R.id.setmoney)
    private void onsetmoneyClick(View v)
    {
        // The dialog hands back minimum price and delivery charge, which are passed to SetFeePrice
        // with the delivery charge first.
        CustomProgressDialog.showSetFeePriceDialog(this, new CustomProgressDialog.CallBackDialogListener() {
            @Override
            public void finish(boolean isdelete, String minimumPrice,String deliveryCharges)
            {
                ConvenienceStoreOrderUtils.SetFeePrice(ConvenienceStore.this, StoreId, deliveryCharges, minimumPrice, new ConvenienceStoreOrderUtils.CallBackListener() {
                    @Override
                    public void finish(boolean isSuccess,String msg)
                    {
                        ToathUtil.ToathShow(ConvenienceStore.this, msg);
                        // Reloads the store after every reply, successful or not, so the screen
                        // shows the values the server now holds.
                        getStoreInfo();
                    }
                });
            }
        });

    }
    @Event({ R.id.shangjia, R.id.xiajia, R.id.shanchu })
    private void onManagerClick(View v)
    {
        switch (v.getId())
        {
            case R.id.shangjia://商品上架
                // intent is declared in this case and reused by the later cases; this works
                // because the whole switch body is one scope.
                Intent intent=new Intent(ConvenienceStore.this,ConveniceStoreProductShelvesActivity.class);
                intent.putExtra("StoreId", App.instance.getUserId_2());
                // IsShow "1" opens the shelf screen for listing products and "0" for delisting
                // them; both cases open the same activity.
                intent.putExtra("IsShow","1");
                startActivity(intent);
                break;
            case R.id.xiajia://商品下架
                intent=new Intent(ConvenienceStore.this,ConveniceStoreProductShelvesActivity.class);
                intent.putExtra("StoreId", App.instance.getUserId_2());
                intent.putExtra("IsShow","0");
                startActivity(intent);
                break;
            case R.id.shanchu://商品删除
                intent=new Intent(ConvenienceStore.this,ConveniceStoreProductDeleteActivity.class);
                intent.putExtra("StoreId", App.instance.getUserId_2());
                startActivity(intent);
                break;

        }
    }
    @Event({ R.id.orderListManager, R.id.dfk, R.id.dfh, R.id.dsh, R.id.dpj, R.id.ywc })
    private void onorderListManagerClick(View v)
    {
        Intent intent=new Intent(ConvenienceStore.this,ConvenienceStoreProductOrderListActivity.class);
        // The State codes -1 to 4 are the ones the order list maps onto its tabs in initTagSelect.
        switch (v.getId()) {
            // 全部订单
            case R.id.orderListManager:
                intent.putExtra("State", "-1");
                break;
            // 待付款
            case R.id.dfk:
                intent.putExtra("State", "0");
                break;
            // 待发货
            case R.id.dfh:
                intent.putExtra("State", "1");
                break;
            // 待收货
            case R.id.dsh:
                intent.putExtra("State", "2");
                break;
            // 待评价
            case R.id.dpj:
                intent.putExtra("State", "3");
                break;
            // 已完成
            case R.id.ywc:
                intent.putExtra("State", "4");
                break;
            // With no State extra, the order list treats the missing value as "-1" and shows every
            // order.
            default:
                break;
        }
        intent.putExtra("StoreId", App.instance.getUserId_2());
        startActivity(intent);
    }
    @Event(R.id.manager_layout)
    private void onmanagerLayoutClick(View v)
    {
        // Opens the product manager preset to IsShow "1", the same flag the listing shortcut
        // sends.
        Intent intent=new Intent(ConvenienceStore.this,ConvenienceProductManagerActivity.class);
        intent.putExtra("StoreId", App.instance.getUserId_2());
        intent.putExtra("IsShow","1");
        startActivity(intent);
    }

}
