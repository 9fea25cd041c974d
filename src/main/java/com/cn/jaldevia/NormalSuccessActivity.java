/*
 * Shows a confirmation screen after a money operation, filling up to three label and value rows
 * from the launching Intent. onCreate reads the "name" extra to pick one of two layouts. The
 * transfer-in case labels the rows as order number, amount transferred and current account
 * balance. The withdrawal case labels them as order number, amount withdrawn and debit card, and
 * both cases hide the fourth row. The phone button opens the dialer, and every other button closes
 * the screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.szhighmall.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NormalSuccessActivity extends BaseActivity{
    @ViewInject(R.id.operatedes)
    TextView operatedes;
    @ViewInject(R.id.tag1Layout)
    LinearLayout tag1Layout;
    @ViewInject(R.id.tag1name)
    TextView tag1name;
    @ViewInject(R.id.tag1value)
    TextView tag1value;
    @ViewInject(R.id.tag2Layout)
    LinearLayout tag2Layout;
    @ViewInject(R.id.tag2name)
    TextView tag2name;
    @ViewInject(R.id.tag2value)
    TextView tag2value;
    @ViewInject(R.id.tag3Layout)
    LinearLayout tag3Layout;
    @ViewInject(R.id.tag3name)
    TextView tag3name;
    @ViewInject(R.id.tag3value)
    TextView tag3value;
    @ViewInject(R.id.tag4Layout)
    LinearLayout tag4Layout;
    @ViewInject(R.id.tag4name)
    TextView tag4name;
    @ViewInject(R.id.tag4value)
    TextView tag4value;

    @ViewInject(R.id.sureBtn)
    Button sureBtn;

    @ViewInject(R.id.backhome_btn)
    Button backhomebtn;

    @ViewInject(R.id.backmain_btn)
    Button backmainbtn;

    String name;
    String value1;
    String value2;
    String value3;
String phone="400-000-0000";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normalsuccess);
        x.view().inject(this);
 name=getIntent().getStringExtra("name");
        // Any name other than the two matched here leaves the layout's own texts and the fourth
        // row as they are.
        if(name.equals("转入账户")){
            // The three values are shown exactly as passed in the "value1" to "value3" extras,
            // with no formatting applied here.
            value1=getIntent().getStringExtra("value1");
            value2=getIntent().getStringExtra("value2");
            value3=getIntent().getStringExtra("value3");
            operatedes.setText("转入成功");
            tag1name.setText("订单编号");
            tag2name.setText("转入金额");
            tag3name.setText("当前账户金额");
            tag1value.setText(value1);
            tag2value.setText(value2);
            tag3value.setText(value3);
        tag4Layout.setVisibility(View.GONE);
        }else if(name.equals("提现")){
            value1=getIntent().getStringExtra("value1");
            value2=getIntent().getStringExtra("value2");
            value3=getIntent().getStringExtra("value3");
            operatedes.setText("提现成功");
            tag1name.setText("订单编号");
            tag2name.setText("提现金额");
            tag3name.setText("储蓄卡");
            tag1value.setText(value1);
            tag2value.setText(value2);
            tag3value.setText(value3);
            tag4Layout.setVisibility(View.GONE);
        }
    }
    /**
     * Formats the current time with a 24-hour clock and seconds, in the device's default time zone
     * and locale. A new formatter is made on each call, so calls from several threads never share
     * one.
     */
    public static String getStringDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }
    @Event(R.id.phonebtn)
    private void phoneBtn(View v) {
        // Turns a null number into an empty string, so the URI becomes "tel:" rather than
        // "tel:null".
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        call(phone);
    }
    private void call(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user must still
        // place the call, so no call permission is needed here.
        Intent myIntentDial = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + phoneNumber));
        // NEW_TASK makes the dialer start in a task of its own.
        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntentDial);
    }
    @Event(R.id.sureBtn)
    private void onsureBtnClick(View v){
        finish();
    }
    @Event(R.id.backmain_btn)
    private void onbackmain_btnClick(View v) {
        finish();
    }
    @Event(R.id.backhome_btn)
    private void onbackhome_btnClick(View v){
        finish();
    }
    @Event(R.id.event_back)
    private void onBackButtonClick(View v){
        finish();
    }
}
