/*
 * Withdraws the user's balance to a bank card. Each onResume calls GetAmount, whose reply sets
 * withdrawalsInfo, the help link DepositUrl and the card id BankCardId, and fills the balance and
 * card views. A text watcher recomputes the fee from the typed amount and the fee rate in
 * withdrawalsInfo. The submit button checks that an amount and a card are present, then
 * CreateAmount posts the request and opens the success screen with the order number, amount and
 * card summary.
 */
package com.cn.jaldevia.ui.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.NormalSuccessActivity;
import com.cn.jaldevia.WebViewNormalActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.WithdrawalsInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.MathExtend;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseActivity {


    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.WeekIntegral)
    TextView WeekIntegral;
    @ViewInject(R.id.Commission)
    TextView Commission;
    @ViewInject(R.id.WeekCanIntegral)
    TextView WeekCanIntegral;
    @ViewInject(R.id.TakeIntegral)
    EditText TakeIntegralEt;

    @ViewInject(R.id.sureBn)
    Button sureBn;

    @ViewInject(R.id.Noselectbanklayout)
    LinearLayout Noselectbanklayout; //未选中银行卡状态

    @ViewInject(R.id.selectbanklayout)
    LinearLayout selectbanklayout; //已选择银行卡状态
    @ViewInject(R.id.BankTypeDesp)
    TextView BankTypeDesp; //银行类型

    @ViewInject(R.id.BankCardNo)
    TextView BankCardNo; //银行卡号

    @ViewInject(R.id.BankImage)
    ImageView BankImage; //银行图片

    /**
     * Options for the bank logo: a 120dp square with 5dp corners, center-cropped, showing a
     * placeholder while it loads. They are built once in initView.
     */
    ImageOptions imageOptions; //图片加载选项
    /**
     * Set only from a GetAmount reply that contains a card; submit is refused while it is empty.
     */
    String BankCardId;
    /**
     * Null until the first successful GetAmount, so no fee is computed before then.
     */
    WithdrawalsInfo withdrawalsInfo = null;

    /**
     * Raw text of the amount field, captured when submit is tapped and sent unchanged.
     */
    String TakeAmount ;


    /**
     * Null until GetAmount succeeds, so the help screen opened before that receives a null url.
     */
    String DepositUrl; //提现介绍链接
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myincomewithdrawals);
        x.view().inject(this);
        initView();
    }

    /**
     * 页面初始化
     */
    protected void initView() {
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();

        //设置提现金额，和手续费的随之变化
        TakeIntegralEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

               // Fee = typed amount × DepositCommisson, passed with 2 to MathExtend.round: 200 at
               // a rate of 0.006 shows 1.2. Text that is not a number, such as ".", throws and
               // leaves the old fee text, and clearing the field also leaves it unchanged.
               if(!TextUtils.isEmpty(s.toString().trim())){
                    if(withdrawalsInfo!=null){
                        try {
                            double  amount= Double.parseDouble(s.toString());
                            double  DepositCommisson =Double.parseDouble(withdrawalsInfo.getDepositCommisson());
                            Commission.setText("手续费"+ MathExtend.round(amount * DepositCommisson,2)+"元 /次");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //选择提现的银行卡

    @Event(R.id.selectbanklayout)
    private void onselectbanklayoutClick(View view) {
        // Returning from the card list triggers onResume, which refetches, so the card shown
        // afterwards comes from the server reply.
        Intent intente = new Intent(this, BankListActivity.class);
        startActivity(intente);
    }
    //提交
    @Event(R.id.sureBn)
    private void onsureBnClick(View view) {
        TakeAmount = TakeIntegralEt.getText().toString();
        if (TextUtils.isEmpty(TakeAmount)) {
            Toast.makeText(this, "输入要提现的金额", Toast.LENGTH_SHORT).show();
            TakeIntegralEt.requestFocus();
            return;
        }
        // An amount is checked first, so with both missing only the amount prompt appears.
        if (TextUtils.isEmpty(BankCardId)) {
            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        CreateAmount();
    }

    //添加银行卡
    @Event(R.id.Noselectbanklayout)
    private void onNoselectbanklayoutClick(View view) {
        Intent intent = new Intent(this, AddBankActivity.class);
        startActivity(intent);
    }
    //提现说明
    @Event(R.id.imgTip)
    private void onimgTipClick(View view) {
        Intent intent = new Intent(this, WebViewNormalActivity.class);
        intent.putExtra("url", DepositUrl);
        intent.putExtra("name", "提现说明");
        startActivity(intent);
    }

    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }


    /**
     * 界面恢复时获取数据
     */
    @Override
    protected void onResume() {
        //每次恢复都重新获取余额信息
        super.onResume();
        // Runs on first display and after returning from the card list, the add-card screen or the
        // success screen, so the balance and card always come from a fresh reply.
        GetAmount();

    }

    //===================网络条目获取
    /**
     * 获取余额数据
     */
    public void GetAmount() {
        // A null or malformed reply makes the JSON parse throw. That exception and a non-zero err
        // both leave every view and field as it was.
        Thread thread = new Thread(new Runnable() {
            String result;

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                //设置post参数
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());

                try {
                    result = HttpUtils.httpPost("https://api.store.example/User/Deposit/GetAmount", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                if (err.equals("0")) {
                                    String jsonobj = jsonObject.getString("data");
                                   withdrawalsInfo =    jsonUtil.getObject(jsonobj, WithdrawalsInfo.class);
                                   WeekCanIntegral.setText("可提现：￥"+withdrawalsInfo.getAmountIC());
                                   DepositUrl = withdrawalsInfo.getDepositUrl();
                                    //加载银行卡
                                    if (withdrawalsInfo.getBankBack()!=null) {
                                        // With a card in the reply, the selected-card layout
                                        // replaces the add-card prompt and its id becomes the one
                                        // submitted.
                                        Noselectbanklayout.setVisibility(View.GONE);
                                        selectbanklayout.setVisibility(View.VISIBLE);
                                        BankCardId=withdrawalsInfo.getBankBack().getId();
                                        BankCardNo.setVisibility(View.VISIBLE);
                                        BankTypeDesp.setText(withdrawalsInfo.getBankBack().getBankTypeDesp());
                                        BankCardNo.setText(withdrawalsInfo.getBankBack().getBankCardNo());
                                        String BankImageUrl =withdrawalsInfo.getBankBack().getBankImage();
                                        x.image().bind(BankImage,BankImageUrl,imageOptions);
                                    } else {
                                        Noselectbanklayout.setVisibility(View.VISIBLE);
                                        selectbanklayout.setVisibility(View.GONE);
                                    }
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

        });
        thread.start();
    }

    /**
     * Disables the button and shows the dialog before the worker thread starts, which blocks
     * repeat taps while a request is in flight. Both are undone on the UI thread, whether the
     * reply is handled or the network call throws.
     */
    public void CreateAmount() {
        sureBn.setEnabled(false);
        CustomProgressDialog.showDialog(this, "正在提交");

        Thread thread = new Thread(new Runnable() {
            String result;

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                //设置post参数
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("TakeAmount", TakeAmount); //Double 金额
                map.put("BankCardId", BankCardId); //银行卡号id


                try {
                    result = HttpUtils.httpPost("https://api.store.example/User/Deposit/CreateAmount", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sureBn.setEnabled(true);
                                CustomProgressDialog.closeDialog();
                                // An empty reply only closes the dialog and shows nothing to the
                                // user.
                                if (result != null && !result.equals("")) {

                                    JSONObject jsonObject = new JSONObject(result);
                                    String err = jsonObject.getString("err");
                                    String msg = jsonObject.getString("msg");



                                    if (err.equals("0")) {

                                        String data = jsonObject.getString("data");
                                        WithdrawalsInfo depositInfo = jsonUtil.getObject(data, WithdrawalsInfo.class);
                                        BankCardInfo bCixo=depositInfo.getBankBack();
                                        String value1=depositInfo.getNo();
                                        String value2=depositInfo.getTakeAmount();
                                        // Bank name plus the last four characters of the card
                                        // number: for a card number ending in 1234, the summary
                                        // ends with 1234. A number shorter than four characters
                                        // makes substring throw, the catch swallows it and no
                                        // success screen opens.
                                        String value3=bCixo.getBankTypeDesp()+"  尾号"+bCixo.getBankCardNo().substring(bCixo.getBankCardNo().length()-4,bCixo.getBankCardNo().length());



                                        Intent intente = new Intent(WithdrawalsActivity.this, NormalSuccessActivity.class);
                                        intente.putExtra("name","提现");
                                        intente.putExtra("value1",value1);
                                        intente.putExtra("value2",value2);
                                        intente.putExtra("value3",value3);
                                        startActivity(intente);
                                    } else {
                                        // On a non-zero err, the server's msg is shown to the user
                                        // as it is.
                                        ToathUtil.ToathShow(WithdrawalsActivity.this, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sureBn.setEnabled(true);
                            CustomProgressDialog.closeDialog();
                        }
                    });
                }
            }

        });
        thread.start();

    }

}
