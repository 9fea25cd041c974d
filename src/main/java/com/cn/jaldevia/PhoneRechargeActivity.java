/*
 * Lets the user choose a phone number and a recharge denomination, then pay from the account
 * balance with a payment password, through AliayPayUtil or through WxPayUtil. The number field
 * starts with the logged-in user's phone, and options are fetched for it; typing any 11-character
 * number fetches again. Each reply fills mList and rebuilds MyAdapter for the grid, and picking a
 * cell sets the face value, goods id and discounted price. The confirm button checks the input and
 * opens a payment-method popup that sets Payment and SubPayment and leads to SubmitOilCardPay. The
 * fields below are shared by UI callbacks and by worker threads that read them when they run.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.bean.PhoneRechargeBean;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.MathExtend;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.PopEnterPassword;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneRechargeActivity extends BaseActivity {
    PhoneRechargeBean phoneRechargeBean;
    MyAdapter adapter;
    MyGridView payvaluesGridView;
    @ViewInject(R.id.Mobile)
    EditText Mobile;
    @ViewInject(R.id.amount)
    TextView amount;
    /**
     * Rows of the latest accepted options reply, which getOilcardDetail never leaves null. It
     * stays null until the first reply arrives, and MyAdapter is only created after that.
     */
    List<PhoneRechargeBean.DataBean.ListBean> mList;


    /**
     * Order inputs shared by the grid, the popups and the submit thread. RechargePriceStr stays
     * null until a cell is picked and is cleared by each new options reply. PayPwd starts null, is
     * set to "" for the two external payment methods and holds the typed password for balance
     * payment.
     */
    String MobileStr,RechargeAmount,MobileTypeStr,RechargePriceStr,RemarkStr,Payment,SubPayment,PayPwd=null;
    /**
     * Price multiplier from the last options reply. It is 0.0 until a reply sets it, so every
     * price is scaled by it.
     */
    double Discount ;
    /**
     * Text form of face value times Discount. It is shown in amount and handed to the password
     * popup as the amount to pay.
     */
    String DiscountPrice;
    PopupWindow popupWindow = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonerechargeactivity);
        x.view().inject(this);

        payvaluesGridView=(MyGridView)findViewById(R.id.payvalues);
        MobileStr = App.instance.getUserInfo().getPhone();
        Mobile.setText(MobileStr);
        // Runs once for the prefilled number. setText above does not trigger a second fetch
        // because the TextWatcher is attached later.
        getOilcardDetail();
        payvaluesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                closeInput();
                // The cell's name is the face value and is parsed as a number below. The remark is
                // sent as GoodsId when the order is submitted.
                RechargeAmount = mList.get(position).getName();
                RemarkStr = mList.get(position).getRemark();
                // The undiscounted face value is what is submitted as RechargePrice, while the
                // discounted DiscountPrice is what the user sees.
                RechargePriceStr = RechargeAmount;
                if(phoneRechargeBean!=null&&phoneRechargeBean.getData()!=null) {
                    MobileTypeStr = phoneRechargeBean.getData().getMobileType();
                }
                // Example: name "50" with Discount 0.98 gives the product 49, which is turned into
                // text by string concatenation, so its exact format follows MathExtend's return
                // type.
                DiscountPrice =  MathExtend.multiply(Double.parseDouble(RechargeAmount),Discount)+"";
                amount.setText(DiscountPrice+"");
                adapter.setSelectItem(position);
                // Invalidating makes the grid call getView again for every cell, which repaints
                // the highlight at the new selectItem.
                adapter.notifyDataSetInvalidated();
            }

        });

        Mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Only a length of exactly 11 starts a fetch. At any other length, MobileStr and
                // the options stay those of the last 11-character entry.
                if(phone.length()==11){
                    MobileStr=phone;
                    getOilcardDetail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * A new adapter is built for every reply, so selectItem goes back to -1 and no earlier
     * highlight carries over to the new options.
     */
    public void initdata(){
        adapter = new MyAdapter();
        payvaluesGridView.setAdapter(adapter);
    }

    /**
     * Fetches recharge options for MobileStr on a worker thread and applies them on the UI thread.
     * A new request is started for every call; a reply for a number that is no longer MobileStr is
     * dropped.
     */
    public void getOilcardDetail(){
        // The number is captured before the thread starts so the reply can be matched to the
        // request that produced it.
        final String mobile = MobileStr;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    // The number goes in the query string; the user id and verification code go in
                    // the form body.
                    final String result = HttpUtils.httpPost("https://api.mall.example/mobile/order/gorecharge?mobile="+mobile, params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A later edit may have changed MobileStr while this request was
                                // pending, and such a stale reply must not replace the current
                                // number's options.
                                if (!TextUtils.equals(mobile, MobileStr)) {
                                    return;
                                }
                                if (result != null && !result.equals("")) {
                                    phoneRechargeBean = jsonUtil.getObject(result, PhoneRechargeBean.class);
                                    if (phoneRechargeBean != null) {
                                        // A reply whose data is missing throws here and is caught
                                        // below, which leaves the earlier options and prices in
                                        // place.
                                        Discount = phoneRechargeBean.getData().getDiscount();
                                        mList = phoneRechargeBean.getData().getList();
                                        if (mList == null) {
                                            mList = new ArrayList<PhoneRechargeBean.DataBean.ListBean>();
                                        }
                                        // The grid shows this number's options, even none, and
                                        // the amount picked for an earlier number is cleared.
                                        RechargePriceStr = null;
                                        amount.setText("0.00");
                                        initdata();
                                    }
                                }
                            }
                            catch (Exception e){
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
    /**
     * The balance-payment path. When no payment password is set (flag 0), it opens the setup
     * screen and submits nothing. Otherwise it shows the password pad, and the typed password
     * triggers the submit.
     */
    private void showPopupWindow() {
        if (AuthoSharePreference.getIsPayPwd(PhoneRechargeActivity.this)==0){
            startActivity(new Intent(PhoneRechargeActivity.this, EditAndSetPayPswActivity.class));
        }
        else{
            PayTempInfo payInfo = new PayTempInfo();
            payInfo.setAmount(DiscountPrice);
            payInfo.setMechant_name("支付金额");
            // The amount and label are stored on App before the password popup is built.
            App.instance.setPayInfo(payInfo);
            PopEnterPassword popEnterPassword = new PopEnterPassword(this);
            popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
                @Override
                public void onInputFinish(String result) {
                    PayPwd = result;
                    SubmitOilCardPay();
                }
            });
            popEnterPassword.showAtLocation(amount, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    /**提交支付*/
    public void SubmitOilCardPay(){
        // Every order field is read by the worker thread when it runs, so the values are those
        // current at that moment, not at the time of the click.
        try {
            CustomProgressDialog.showDialog(PhoneRechargeActivity.this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());
                        params.put("MobileType", MobileTypeStr);
                        params.put("Mobile", MobileStr);
                        params.put("RechargePrice",RechargePriceStr);
                        params.put("GoodsId", RemarkStr);
                        params.put("Payment", Payment);
                        params.put("SubPayment",SubPayment);
                        // The external payment methods set PayPwd to "", so the Paypwd parameter
                        // is left out for them.
                        if(!TextUtils.isEmpty(PayPwd)){
                            params.put("Paypwd", PayPwd);
                        }
                        final String result = HttpUtils.httpPost("https://api.mall.example/Order/SubmitMobilePay", params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Closed before parsing so a malformed reply cannot leave the
                                    // dialog open; a failure before reaching the UI thread closes
                                    // it in the catch below.
                                    CustomProgressDialog.closeDialog();
                                    if(result!=null&&!result.equals("")){
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err=jsonObject.getString("err");//0:提交成功   3:未实名,不可支付
                                        String msg=jsonObject.getString("msg");
                                        if(err.equals("0")) {
                                            // Balance payment ("11") is complete when err is 0, so
                                            // the user is sent to the order list.
                                            if (Payment.equals("11")) {
                                                ToathUtil.ToathShow(PhoneRechargeActivity.this, "支付成功");
                                                Intent intent = new Intent(PhoneRechargeActivity.this, PhoneRechargeOrderListActivity.class);
                                                startActivity(intent);
                                            } else if (Payment.equals("21")) {
                                                // For SubPayment "2102", data holds a PayInfo whose
                                                // sign text is passed to AliayPayUtil, tagged
                                                // "phone".
                                                if (SubPayment.equals("2102")) {
                                                    String data = jsonObject.getString("data");
                                                    PayInfo currentOrderInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    String orderInfo = currentOrderInfo.getPayData().getSignText();
                                                    AliayPayUtil aliayPayUtil = new AliayPayUtil(PhoneRechargeActivity.this, "phone");
                                                    aliayPayUtil.alipay(orderInfo);
                                                }
                                            }
                                            else if (Payment.equals("22")) {
                                                if (SubPayment.equals("2202")) {
                                                    // The "phone" origin is stored on App before
                                                    // WxPayUtil starts the payment for the PayInfo in
                                                    // data.
                                                    PayBody payBody = new PayBody();
                                                    payBody.setFrom("phone");
                                                    App.instance.setPayBody(payBody);
                                                    String data = jsonObject.getString("data");
                                                    PayInfo currentOrderInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    WxPayUtil wxutil = new WxPayUtil(PhoneRechargeActivity.this, currentOrderInfo);
                                                    wxutil.WXpay();
                                                }
                                            }
                                        }
                                        else if (err.equals("3")){
                                            Intent intent=new Intent(PhoneRechargeActivity.this,UserCertificationActivity.class);
                                            startActivity(intent);
                                        }
                                        else{
                                            ToathUtil.ToathShow(PhoneRechargeActivity.this, msg);
                                        }
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        // A failure on the worker thread never reaches the UI-thread runnable
                        // above, so the dialog is closed here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        }
        catch (Exception e){

        }
    }
    @Event(R.id.btn_left)
    private void onBackButtonClick(View v) {
        closeInput();
        finish();
    }
    @Event(R.id.recordlayout)
    private void onrecordlayoutbottomButtonClick(View v) {
        Intent intent =new Intent(this,PhoneRechargeOrderListActivity.class);
        startActivity(intent);
    }
    /**
     * A new popup is built on each call and replaces the popupWindow field. Each of the three
     * payment options dismisses it, sets Payment and SubPayment, and then moves on to payment.
     */
    public void showPopupWindow(final View v) {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.pay_pop_layout, null);
        LinearLayout alipayLayout = (LinearLayout) popView .findViewById(R.id.alipayLayout);
        LinearLayout weixinLayout = (LinearLayout) popView .findViewById(R.id.weixinLayout);
        LinearLayout AccountLayout = (LinearLayout) popView .findViewById(R.id.AccountLayout);
        AccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned below before the popup is shown, so it is set by the
                // time any of these clicks can happen.
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                Payment="11";
                SubPayment="0";
                // This calls the no-argument overload, which asks for the payment password or
                // sends the user to set one first.
                showPopupWindow();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // An empty password means the submit adds no Paypwd parameter.
                PayPwd="";
                Payment="21";
                SubPayment="2102";
                SubmitOilCardPay();
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                PayPwd="";
                Payment="22";
                SubPayment="2202";
                SubmitOilCardPay();
            }
        });
        LinearLayout canclebn = (LinearLayout) popView.findViewById(R.id.canclebn);
        canclebn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(PhoneRechargeActivity.this);//创建PopWindow对象
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置PopWindow背景
        popupWindow.setTouchable(true);//设置PopWindow可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);//设置PopWindow可获得焦点
        popupWindow.setContentView(popView);//载入PopWindow视图
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//设置PopWindow宽度
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//设置PopWindow高度
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.showAtLocation(v, Gravity.BOTTOM,0,0); }


    @Event(R.id.sure)
    private void onsureBtnClick(View v)
    {
        // The number is read from the field at confirm time, whatever its length, while the
        // options and prices come from the last fetch.
        MobileStr = Mobile.getText().toString();
        if (TextUtils.isEmpty(MobileStr)) {
            ToathUtil.ToathShow(this,"请输入手机号!");
            Mobile.requestFocus();
            return;
        }
        // This blocks confirmation until a grid cell has been picked after the latest options
        // reply.
        if(TextUtils.isEmpty(RechargePriceStr)) {
            ToathUtil.ToathShow(this, "请选择充值金额!");
            return;
        }
        showPopupWindow(v);
    }
    /**
     * Grid adapter over mList that highlights the cell at selectItem, where -1 means no cell is
     * selected.
     */
    private class MyAdapter extends BaseAdapter{
        private int selectItem=-1;
        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the ListBean at that position.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View contentview, ViewGroup parent) {
            // A fresh cell is inflated on every call and the recycled contentview is not used.
            View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView textView=(TextView)view.findViewById(R.id.item_RadioText);
            textView.setText("￥"+mList.get(position).getName());
            textView.getPaint().setFakeBoldText(true);//加粗
            // Only the background marks the selected cell; the text colour is the same in both
            // branches.
            if(position == selectItem ){
                textView.setBackgroundResource(R.drawable.bord_line_all_yellow);
                textView.setTextColor(Color.parseColor("#000000"));

            }
            else{
                textView.setBackgroundResource(R.drawable.bord_line_all_white);
                textView.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }
}
