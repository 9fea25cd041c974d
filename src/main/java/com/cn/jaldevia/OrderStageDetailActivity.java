/*
 * Shows one order stage's product, time and either a logistics trace list or a store-pickup
 * address, then fetches that stage's traces from the server. initView copies the launching
 * intent's extras into static fields, chooses the layout from DeliveryMode and calls
 * GetOrderDetail. GetOrderDetail posts the stage Id on a background thread and, back on the UI
 * thread, either fills the list or shows the no-data label. The static fields are shared by every
 * instance and are overwritten each time the screen opens.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jaldevia.adapter.StageOrderLogisticsAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderStageDetailBean;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStageDetailActivity extends BaseActivity {
    /**
     * Static, so the value lives beyond this instance and is replaced by the next initView.
     */
    public static String Id;
    public static String Name;
    public static String Imgurl;
    public static String DeliveryMode,AddressId;
    @ViewInject(R.id.titlesecond)
    TextView titlesecond;
    @ViewInject(R.id.addressLayout)
    LinearLayout addressLayout;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.Consignee)
    TextView Consignee;
    @ViewInject(R.id.Mobile)
    TextView Mobile;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.LogisticsList)
    ListView LogisticsList;
    @ViewInject(R.id.LogisticsListLayout)
    LinearLayout LogisticsListLayout;
    @ViewInject(R.id.Time)
    TextView TimeTv;
    ImageOptions imageOptions;
    @ViewInject(R.id.productName)
    TextView productName;
    List<OrderStageDetailBean.DataBean.TracesBean> tracesBeans;
    @ViewInject(R.id.Nodata)
    TextView Nodata;
    /**
     * Display size in pixels, read in onCreate. These fields are public and static, so they can be
     * read without an instance.
     */
    public static int width,h;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logisticsorderstagedetail);
        App.instance.addActivity(this);
        Display ds = getWindowManager().getDefaultDisplay();
        width= ds.getWidth();
        h=ds.getHeight();
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .build();
        // Injection must come before initView, which sets text and visibility on the injected
        // views.
        x.view().inject(this);
        initView();
    }
    public void initView(){
        Id=getIntent().getStringExtra("Id");
        Name=getIntent().getStringExtra("Name");
        Imgurl=getIntent().getStringExtra("Imgurl");
        DeliveryMode=getIntent().getStringExtra("DeliveryMode");
        TimeTv.setText(getIntent().getStringExtra("Time"));
        productName.setText(Name);
        x.image().bind(img, Imgurl, imageOptions);
        // DeliveryMode must be present in the intent. "0" shows the trace list and "1" shows the
        // pickup address; any other value leaves the visibility that the layout defines.
        if(DeliveryMode.equals("0")){
            titlesecond.setText("物流跟踪");
            addressLayout.setVisibility(View.GONE);
            LogisticsList.setVisibility(View.VISIBLE);
            LogisticsListLayout.setVisibility(View.VISIBLE);
        }else if(DeliveryMode.equals("1")){
            titlesecond.setText("门店自提地址");
            addressLayout.setVisibility(View.VISIBLE);
            LogisticsList.setVisibility(View.GONE);
            LogisticsListLayout.setVisibility(View.GONE);
        }
        // The trace request is sent whatever the delivery mode is.
        GetOrderDetail("/Logistics/OrderStageDetail");
    }
    public void GetOrderDetail(final String interfaceName){
        try{
            CustomProgressDialog.showDialog(OrderStageDetailActivity.this,"正在获取数据信息...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Map<String,String> map=new HashMap<>();
                        map.put("DeviceKey","");
                        map.put("UserId",App.instance.getUserId_2());
                        map.put("VerifiCode",App.instance.getVerifiCode());
                        map.put("Id",Id);
                        // interfaceName is appended directly to the host, so it must begin with
                        // '/'; for example, "/Logistics/OrderStageDetail" becomes the full
                        // endpoint URL.
                        final String result=HttpUtils.httpPost("https://api.shop.example"+interfaceName,map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    CustomProgressDialog.closeDialog();
                                    if(result!=null&& !result.equals("")){
                                        OrderStageDetailBean orderDetailBean= jsonUtil.getObject(result,OrderStageDetailBean.class);
                                        if(orderDetailBean.getErr().equals("0")){
                                            tracesBeans=orderDetailBean.getData().getTraces();
                                            // The number of traces sets the list's visibility
                                            // here, after initView's mode-based choice. An empty
                                            // list hides it and shows the Nodata label.
                                            if(tracesBeans.size()>0){
                                                Nodata.setVisibility(View.GONE);
                                                LogisticsList.setVisibility(View.VISIBLE);
                                                LogisticsList.setAdapter(new StageOrderLogisticsAdapter(OrderStageDetailActivity.this,tracesBeans));
                                            }else{
                                                LogisticsList.setVisibility(View.GONE);
                                                Nodata.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){
                        // Only an exception shows the failure toast. A reply with a non-"0" err
                        // just closes the dialog and leaves the views as they are.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(OrderStageDetailActivity.this,"获取数据失败");
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){

        }
    }
    @Event(R.id.addressLayout)
    private void onAddressClick(View view){
        ToathUtil.ToathShow(OrderStageDetailActivity.this,"地址列表");
    }
    @Event(R.id.btnBack)
    private void onBackButtonClick(View view){
        finish();
    }
}
