/*
 * Lets a user recharge an oil card at a discount. On create, the activity fills a grid with fixed
 * amounts and fetches the card holder's details and a discount rate on a worker thread, posting
 * the results to the UI thread. Tapping an amount prices it only after a nonzero discount has
 * arrived. The confirm button validates the inputs and opens a payment-method sheet: the balance
 * option goes through a pay-password popup, and the two online options submit at once.
 * SubmitOilCardPay posts the order from a worker thread and, back on the UI thread, branches on
 * the Payment code to the order list, the Alipay helper or the WeChat helper.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cn.jaldevia.bean.OilDetailBean;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * UI handlers write the string fields below, and the worker thread in SubmitOilCardPay reads them,
 * so each field must be set before the submit that needs it.
 */
public class OilCardRechargeActivity extends BaseActivity {
    @ViewInject(R.id.amount)
    TextView amount;
    @ViewInject(R.id.CardNo)
    EditText CardNo;
    @ViewInject(R.id.Mobile)
    EditText Mobile;
    @ViewInject(R.id.Name)
    EditText Name;
    /**
     * Set only by a grid tap, so it stays null until an amount is chosen; onsureBtnClick uses that
     * to block confirming. It is sent as RechargePrice and holds the undiscounted amount.
     */
    String RechargePriceStr;
    String RechargeAmount;
    /**
     * Snapshot of the name field taken in onsureBtnClick; the request sends this, not the live
     * EditText text.
     */
    String NameStr;
    String CardNoStr;
    String MobileStr;
    /**
     * Stays 0 until a detail fetch returns err "0"; the grid tap treats 0 as "not loaded yet".
     */
    double Discount;
    /**
     * Text form of the chosen amount times Discount; it is shown in the amount label and handed to
     * the password popup as the amount to pay.
     */
    String DiscountPrice;
    /**
     * A grid position indexes straight into this array.
     */
    String[] mListMaps = {"100", "200", "500", "1000"};    //充值金额列表
    MyGridView payvaluesGridView;    //充值金额面板
    /**
     * Filled by the password popup for balance payments; the online options reset it to "" so the
     * Paypwd key is left out of the request.
     */
    String PayPwd = null;
    /**
     * Codes chosen in the payment sheet: account gives "11"/"0", Alipay "21"/"2102", WeChat
     * "22"/"2202". They are read after the response to pick how the result is handled.
     */
    String Payment, SubPayment;

    //充值支付方式
    PopupWindow popupWindow = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oilcardrechargeactivity);
        // Fills the @ViewInject fields and binds the @Event handlers, so it must run before any
        // injected view is used; the grid has no annotation and is looked up by hand.
        x.view().inject(this);
        payvaluesGridView = (MyGridView) findViewById(R.id.payvalues);
        initdata();
        getOilcardDetail();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initdata() {
        //绑定一个匿名监听器
        final MyAdapter adapter = new MyAdapter();
        payvaluesGridView.setAdapter(adapter);
        payvaluesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                closeInput();
                // Without a discount the price would come out as zero, so the tap is refused and
                // the fetch is started again instead.
                if (Discount == 0) {
                    ToathUtil.ToathShow(OilCardRechargeActivity.this, "正在获取油卡信息，请稍后再试");
                    getOilcardDetail();
                    return;
                }
                //记录选中的充值金额并计算折后价格
                RechargeAmount = mListMaps[position];
                RechargePriceStr = RechargeAmount;
                // For example, position 1 gives "200"; with Discount 0.95 the label shows the
                // result of MathExtend.multiply(200.0, 0.95) as text.
                DiscountPrice = MathExtend.multiply(Double.parseDouble(RechargeAmount), Discount) + "";
                amount.setText("￥" + DiscountPrice);
                // Record the index first, then invalidate, so every cell is redrawn and only the
                // tapped one gets the selected border.
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
            }

        });
    }

    /**
     * Draws the fixed amount list and tracks the single selected index.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * -1 matches no position, so no cell looks selected before the first tap.
         */
        private int selectItem = -1;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            return mListMaps.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the amount; the click handler reads mListMaps itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取自定义的search_grid_item的布局文件
            View cv = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);
            TextView iconText = (TextView) cv.findViewById(R.id.item_RadioText);
            // 将金额文字设置到TextView
            iconText.setText("￥" + mListMaps[position]);
            iconText.getPaint().setFakeBoldText(true); //加粗
            // Both states set black text; only the background drawable marks the selection.
            if (position == selectItem) {   //选中状态
                iconText.setBackgroundResource(R.drawable.bord_line_all_yellow_black);
                iconText.setTextColor(Color.parseColor("#000000"));
            } else {   //未选中状态

                iconText.setBackgroundResource(R.drawable.bord_line_all_yellow);
                iconText.setTextColor(Color.parseColor("#000000"));

            }
            return cv;
        }

    }

    /**
     * Runs on every create and again on each grid tap while Discount is 0, and each call starts a
     * new thread. The views are written inside runOnUiThread because only the UI thread may touch
     * them.
     */
    public void getOilcardDetail() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String url = "https://api.vendor.example/Oilcard/Order/GoRecharge";
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        String result = null;
                        try {
                            // If the post throws, result stays null and the UI runnable below does
                            // nothing.
                            result = HttpUtils.httpPost(url, map);
                            System.out.println(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalResult = result;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String err;
                                    // A null or empty body is ignored; a body that fails to parse
                                    // is caught and logged, and Discount keeps its old value.
                                    if (finalResult != null && !finalResult.equals("")) {
                                        OilDetailBean oilDetailBean = null;
                                        try {
                                            oilDetailBean = jsonUtil.getObject(finalResult, OilDetailBean.class);
                                            err = oilDetailBean.getErr();
                                            // Only err "0" fills the fields. Any other code leaves
                                            // Discount at 0, so the grid keeps asking the user to
                                            // wait.
                                            if (err.equals("0")) {
                                                // Prefills the form from the server; the user can
                                                // still edit these fields, because onsureBtnClick
                                                // reads them only at confirm time.
                                                Name.setText(oilDetailBean.getData().getCard().getName());
                                                CardNo.setText(oilDetailBean.getData().getCard().getCardNo());
                                                Mobile.setText(oilDetailBean.getData().getCard().getMobile());
                                                Discount = oilDetailBean.getData().getDiscount();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
            }).start();
        } catch (Exception e) {

        }
    }


    /**
     * Balance-payment step. With no pay password set (flag 0) it opens the setup screen and
     * submits nothing; otherwise it stores the discounted amount in App and asks for the password.
     */
    private void showPopupWindow() {
        if (AuthoSharePreference.getIsPayPwd(this) == 0) {
            Intent intent = new Intent(OilCardRechargeActivity.this, EditAndSetPayPswActivity.class);
            startActivity(intent);
        } else {
            PayTempInfo info = new PayTempInfo();
            info.setAmount(DiscountPrice);
            info.setMechant_name("支付金额");
            App.instance.setPayInfo(info);

            final PopEnterPassword popEnterPassword = new PopEnterPassword(OilCardRechargeActivity.this);
            popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
                @Override
                public void onInputFinish(String pwd) {
                    // Store the password before submitting, because the worker thread reads the
                    // field, not this argument.
                    PayPwd = pwd;
                    SubmitOilCardPay();
                }
            });
            popEnterPassword.showAtLocation(amount, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Shows a progress dialog, posts the order from a worker thread, and handles the reply on the
     * UI thread.
     */
    public void SubmitOilCardPay() {
        try {
            CustomProgressDialog.showDialog(OilCardRechargeActivity.this, "正在提交");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        final String url = "https://api.vendor.example/Order/SubmitOilCardPay";
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // These values come from the snapshot taken in onsureBtnClick, not from
                        // the live fields.
                        map.put("Name", NameStr);
                        map.put("CardNo", CardNoStr);
                        map.put("Mobile", MobileStr);
                        map.put("RechargePrice", RechargePriceStr);
                        map.put("OpenId", "");
                        map.put("Payment", Payment);
                        map.put("SubPayment", SubPayment);
                        // Online payments set PayPwd to "", so only the balance path sends Paypwd.
                        if (!TextUtils.isEmpty(PayPwd)) {
                            map.put("Paypwd", PayPwd);
                        }

                        String result = null;
                        try {
                            result = HttpUtils.httpPost(url, map);
                            System.out.println(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalResult = result;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Closed before the result is checked, so the dialog also goes
                                    // away when the post failed and the result is null.
                                    CustomProgressDialog.closeDialog();
                                    String err, msg;
                                    if (finalResult != null && !finalResult.equals("")) {
                                        try {
                                            JSONObject jsobject = new JSONObject(finalResult);
                                            err = jsobject.getString("err");
                                            msg = jsobject.getString("msg");
                                            if (err.equals("0")) {
                                                // Branch on the chosen method. "11" pays from the
                                                // balance and opens the order list. "21" with "2102"
                                                // passes the sign text from data to the Alipay
                                                // helper. "22" with "2202" records an "oilcard"
                                                // PayBody in App, then starts WeChat pay with the
                                                // parsed PayInfo.
                                                if (Payment.equals("11")) {
                                                    ToathUtil.ToathShow(OilCardRechargeActivity.this, "支付成功");
                                                    Intent intent = new Intent(OilCardRechargeActivity.this, OilCardOrderListActivity.class);
                                                    startActivity(intent);
                                                } else if (Payment.equals("21")) {

                                                    if (SubPayment.equals("2102")) {
                                                        PayInfo Payinfo = jsonUtil.getObject(jsobject.getString("data"), PayInfo.class);
                                                        String pars = Payinfo.getPayData().getSignText();
                                                        AliayPayUtil aliayPayUtil = null;
                                                        aliayPayUtil = new AliayPayUtil(OilCardRechargeActivity.this, "oilcard");
                                                        aliayPayUtil.alipay(pars);
                                                    }
                                                } else if (Payment.equals("22")) {

                                                    if (SubPayment.equals("2202")) {
                                                        PayBody body = new PayBody();
                                                        body.setFrom("oilcard");
                                                        App.instance.setPayBody(body);
                                                        PayInfo Payinfo = jsonUtil.getObject(jsobject.getString("data"), PayInfo.class);
                                                        WxPayUtil wxPayUtil = new WxPayUtil(OilCardRechargeActivity.this,
                                                                Payinfo);
                                                        wxPayUtil.WXpay();
                                                    }
                                                }
                                            } else if (err.equals("3")) {   //认证
                                                Intent intent = new Intent(OilCardRechargeActivity.this, UserCertificationActivity.class);
                                                startActivity(intent);
                                            } else {
                                                ToathUtil.ToathShow(OilCardRechargeActivity.this, msg);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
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
            }).start();
        } catch (Exception e) {

        }
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View view) {
        // Hide the keyboard before finishing so it does not stay on the next screen.
        closeInput();
        finish();
    }

    @Event(R.id.recordlayoutbottom)
    private void onrecordlayoutbottomButtonClick(View view) {
        Intent intent = new Intent(OilCardRechargeActivity.this, OilCardOrderListActivity.class);
        startActivity(intent);
    }

    //显示弹出窗口
    public void showPopupWindow(View v) {

        // 获取自定义布局文件pay_pop_layout的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pay_pop_layout, null,
                false);
        // This overload, which takes a View, builds the payment-method sheet; the no-argument
        // overload is the password step for balance payments.
        LinearLayout alipayLayout = (LinearLayout) popupWindow_view.findViewById(R.id.alipayLayout);    //在线支付
        LinearLayout weixinLayout = (LinearLayout) popupWindow_view.findViewById(R.id.weixinLayout);    //在线支付
        LinearLayout AccountLayout = (LinearLayout) popupWindow_view.findViewById(R.id.AccountLayout);    //余额支付
        // Balance payment sets its codes and then goes through the password step instead of
        // submitting directly.
        AccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popupWindow field is assigned further down, before the sheet is shown, so it
                // is set by the time any of these listeners can fire.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Payment = "11";
                SubPayment = "0";
                showPopupWindow();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Clear any earlier password so the online request carries no Paypwd, then submit
                // at once.
                PayPwd = "";
                Payment = "21";
                SubPayment = "2102";
                SubmitOilCardPay();
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                PayPwd = "";
                Payment = "22";
                SubPayment = "2202";
                SubmitOilCardPay();
            }
        });
        LinearLayout canclebn = (LinearLayout) popupWindow_view.findViewById(R.id.canclebn);
        canclebn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(this);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupWindow_view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mystyle);
        // Anchored to the confirm button's window and pinned to the bottom of the screen.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {
        // Snapshot the three inputs before validating; the checks run in order, and the first
        // empty one gets focus and stops the flow.
        NameStr = Name.getText().toString();
        CardNoStr = CardNo.getText().toString();
        MobileStr = Mobile.getText().toString();
        if (TextUtils.isEmpty(NameStr)) {
            ToathUtil.ToathShow(OilCardRechargeActivity.this, "请输入姓名!");
            Name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(CardNoStr)) {
            ToathUtil.ToathShow(OilCardRechargeActivity.this, "请输入油卡号!");
            CardNo.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(MobileStr)) {
            ToathUtil.ToathShow(OilCardRechargeActivity.this, "请输入手机号!");
            Mobile.requestFocus();
            return;
        }
        // RechargePriceStr is empty until a grid amount has been tapped with a loaded discount.
        if (TextUtils.isEmpty(RechargePriceStr)) {
            ToathUtil.ToathShow(OilCardRechargeActivity.this, "请选择充值金额!");
            return;
        }

        // The confirm button itself is passed in as the popup's anchor.
        showPopupWindow(view);
    }

}
