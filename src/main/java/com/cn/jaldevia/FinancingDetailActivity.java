/*
 * Shows one points-finance product and lets the user buy it. onCreate reads the product Id from
 * the launching Intent, and getIntegralFinanceInto fetches the details on a worker thread and
 * fills the text views on the UI thread. The buy button calls IntegralFinanceBuy, which posts the
 * same Id. On success it stores a PayBody on the App instance and opens the pay result screen;
 * otherwise it shows the server message.
 */
package com.cn.jaldevia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.FinancingBean;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FinancingDetailActivity extends BaseActivity{
    /**
     * Loading dialog built in onCreate. The detail callback dismisses it only if it is showing,
     * while purchases use the shared CustomProgressDialog instead.
     */
    private Dialog progressBar;
    @ViewInject(R.id.Profit)
    TextView Profit;//	获利比例

    @ViewInject(R.id.MinIntegral)
    TextView MinIntegral;//	最小起购
    @ViewInject(R.id.UserIntegral)
    TextView UserIntegral;//	当前积分
    @ViewInject(R.id.ProfitIntegral)
    TextView ProfitIntegral;//	获利收益
    @ViewInject(R.id.ExpireDate)
    TextView ExpireDate;//	期限

    @ViewInject(R.id.btn_next)
    Button btn_next;
    /**
     * Sent as Id in both requests. getStringExtra returns null when the launching Intent has no
     * "Id" extra, and that null replaces this default.
     */
    String Id="";//	积分理财ID
    String Amount;//	投入数量
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financingdetail);
        x.view().inject(this);
        progressBar = CustomProgressDialog.createLoadingDialog(this, "正在提交...");
        Id = getIntent().getStringExtra("Id");
        // The detail load starts only after injection, because its callback writes to the injected
        // views.
        getIntegralFinanceInto();
    }
    ///     立即购买
    @Event(value = R.id.btn_next)
    private void onlayout_naozhong_contentButtonClick(View view) {
        if (view.getId() == R.id.btn_next) {

            IntegralFinanceBuy();
        }
    }
    /**
     * Profit gets a percent sign and ProfitIntegral a points suffix; the other three values are
     * passed to setText unchanged.
     */
    public void setFinancingInit(FinancingBean bean){
        Profit.setText(bean.getProfit() + "%");//获利比率
        MinIntegral.setText(bean.getMinIntegral());
        UserIntegral.setText(bean.getUserIntegral());
        ProfitIntegral.setText(bean.getProfitIntegral()+"积分");
        ExpireDate.setText(bean.getExpireDate());
    }
    /**
     * Only a parsed reply with err "0" fills the views. An empty reply, any other err or an
     * exception leaves the layout's own text in place and shows nothing to the user.
     */
    public void getIntegralFinanceInto(){

        new Thread(new Runnable(){
            @Override
            public void run(){
                Map<String,String> params = new HashMap<String,String>();
                params.put("DeviceKey","");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode",App.instance.getVerifiCode());
                params.put("Id",Id);
                try{

                    final String BASE_URL = "https://api.store.example";
                    String urlPUT = "/User/IntegralFinance/Into";
                    final String url_register = BASE_URL + urlPUT;
                    final String result = HttpUtils.httpPost(url_register, params);
                    System.out.println(result);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run(){

                            try{

                                if(progressBar.isShowing()){
                                    progressBar.dismiss();
                                }

                                if(result!=null&&!result.equals("")){
                                    JSONObject jsonObject = new JSONObject(result);
                                    String err = jsonObject.getString("err");
                                    String msg = jsonObject.getString("msg");
                                    if(err.equals("0")){
                                        FinancingBean mMine = jsonUtil.getObject(jsonObject.getString("data"), FinancingBean.class);
                                        setFinancingInit(mMine);
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

                }catch(Exception e1){
                    e1.printStackTrace();

                }
            }

        }).start();
    }
    /**
     * The request carries only the product Id and the user's credentials; no amount is sent.
     */
    public void IntegralFinanceBuy(){
        try{

            CustomProgressDialog.showDialog(FinancingDetailActivity.this, "正在提交");
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{



                        Map<String,String> params = new HashMap<String,String>();
                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());
                        params.put("Id",Id);
                        try{

                            final String BASE_URL = "https://api.store.example";
                            String urlPUT = "/User/IntegralFinance/Buy";
                            final String url_register = BASE_URL + urlPUT;
                            final String result = HttpUtils.httpPost(url_register, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){

                                    try{
                                        // The shared progress dialog is closed before parsing, so
                                        // it goes away even if the response is malformed. If the
                                        // request itself throws, the catch below closes it.
                                        CustomProgressDialog.closeDialog();

                                        if(result!=null&&!result.equals("")){
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");

                                            if(err.equals("0"))
                                            {
                                                PayBody payBody = new PayBody();
                                                payBody.setFrom("financing");
                                                // The amount for the result screen is read from the
                                                // displayed minimum purchase, so a MinIntegral text
                                                // of 100 becomes 100 followed by the points suffix.
                                                // It is stored on App.instance, while the Intent
                                                // carries only the success result and the financing
                                                // tag.
                                                payBody.setAmount(MinIntegral.getText() + "积分");
                                                payBody.setPayType("");
                                                App.instance.setPayBody(payBody);
                                                Intent intent = new Intent(FinancingDetailActivity.this,PayResultActivity.class);
                                                intent.putExtra("result", "success");
                                                intent.putExtra("tag","financing");
                                                startActivity(intent);
                                            }else
                                            {
                                                // For any other err the server's msg is shown and
                                                // the user stays on this screen to retry.
                                                ToathUtil.ToathShow(FinancingDetailActivity.this,msg);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }catch(Exception e1){
                            // A request exception closes the dialog and shows a submit-failed
                            // toast, both posted to the UI thread because this catch runs on the
                            // worker.
                            e1.printStackTrace();
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){
                                    CustomProgressDialog.closeDialog();
                                    ToathUtil.ToathShow(FinancingDetailActivity.this,"提交失败");
                                }
                            });

                        }
                    }catch(Exception e)

                    {
                        e.printStackTrace();

                    }

                }

            }).start();
        }catch(Exception e){

        }
    }
//    退出
    @Event(R.id.imgBtnBack)
    private void onBackButtonClick(View view){
        this.finish();
    }
}
