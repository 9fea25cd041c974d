/*
 * Shows the signed-in user's balance and points and links to recharge, withdrawal, financing, two
 * log lists and two help pages. getMyCapital posts the user's credentials on a worker thread. On
 * success it fills both amounts and stores the two help-page addresses. It runs from onResume, so
 * the figures refresh each time the screen comes back to the front. A dropdown panel, itemLayout,
 * is opened by the more button and closed by tapping the panel or either log entry.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MyCapital;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineAssetsActivity extends BaseActivity  {

    @ViewInject(R.id.itemLayout)
    RelativeLayout itemLayout;

    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.Integral)
    TextView Integral;


    /**
     * AmountUrl and IntegralUrl stay null until a fetch succeeds. A help link tapped before then
     * passes a null url extra.
     */
    String  AmountUrl;
    String IntegralUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineassets);

        x.view().inject(this);

        initView();



    }




    @Override
    protected void onResume() {
        super.onResume();

        // The fetch runs here rather than in onCreate so balances changed on the recharge or
        // withdrawal screens show when the user returns.
        getMyCapital();
    }

    @Event(R.id.onBackButton)
    private void onBackButtonClick(View view){

        finish();
    }

    @Event(R.id.torechargeBtn)
    private void ontorechargeBtnClick(View view){

        startActivity(new Intent(MineAssetsActivity.this,MineAssetsToRechargeActivity.class));
    }

    @Event(R.id.tobugBtn)
    private void ontobugBtnClick(View view){

        // Broadcasts the mall action, then checks the first tab through the static radio button on
        // StevenButtonTabActivity. Finishing afterwards leaves the user on that tab.
        sendBroadcast(new Intent("android.intent.action.GoToSwanMall"));


        StevenButtonTabActivity.radioButton0.setChecked(true);

        finish();
    }

    @Event(R.id.moreLayout)
    private void onmoreLayoutClick(View view){

        // Opens the dropdown panel of log entries.
        itemLayout.setVisibility(View.VISIBLE);

    }
    /**
     * Tapping the panel itself closes it.
     */
    @Event(R.id.itemLayout)
    private void onitemLayoutClick(View view){

        itemLayout.setVisibility(View.GONE);

    }
    @Event(R.id.jifenzhandan)
    private void onjifenzhandanClick(View view){

        // The panel is hidden before navigating, so it is already closed when the user comes back.
        itemLayout.setVisibility(View.GONE);

        startActivity(new Intent(MineAssetsActivity.this,IntegralLogListActivity.class));

    }

    @Event(R.id.yuezhandan)
    private void onyuezhandanClick(View view){

        itemLayout.setVisibility(View.GONE);


        startActivity(new Intent(MineAssetsActivity.this,AmountLogListActivity.class));

    }


    @Event(R.id.toLiCaiBtn)
    private void ontoLiCaiBtnClick(View view){

        startActivity(new Intent(MineAssetsActivity.this,FinancingHomeActivity.class));
    }

    @Event(R.id.toWithdrawalsBtn)
    private void ontoWithdrawalsBtnClick(View view){

         startActivity(new Intent(MineAssetsActivity.this,MineAssetsToWithdrawalsActivity.class));
    }
    @Event(R.id.zhanhuguanli)
    private void onzhanhuguanliClick(View view){

        Intent intent = new Intent(MineAssetsActivity.this,WebViewNormalActivity.class);
        intent.putExtra("url",AmountUrl);
        intent.putExtra("name","账户管理说明");
        startActivity(intent);
    }

    @Event(R.id.huoqujifen)
    private void onhuoqujifenClick(View view){

        Intent intent = new Intent(MineAssetsActivity.this,WebViewNormalActivity.class);
        intent.putExtra("url",IntegralUrl);
        intent.putExtra("name","如何获取积分");
        startActivity(intent);
    }





    protected void initView() {





    }

    /**
     * Loads the balance, points and help addresses. A non-zero err leaves the views unchanged, and
     * network or parse errors are only printed.
     */
    public void getMyCapital(){
        new Thread(new Runnable(){
            @Override
            public void run(){
                Map<String, String> params = new HashMap<String, String>();
                // DeviceKey is always sent empty. The user id and verification code come from
                // App.instance.
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());

                String result;
                try {
                    result = HttpUtils.httpPost("https://api.mall.example/User/Home/MyCapital", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try{

                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                // Only err "0" updates the screen. A missing key makes getString
                                // throw, which the catch swallows.
                                if(err.equals("0")){

                                    String data = jsonObject.getString("data");

                                    MyCapital myCapital = jsonUtil.getObject(data, MyCapital.class);

                                    Amount.setText(myCapital.getAmount());
                                    Integral.setText(myCapital.getIntegral());


                                    AmountUrl = myCapital.getAmountUrl();
                                    IntegralUrl = myCapital.getIntegralUrl();

                                }
                            }catch(Exception e){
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



}
