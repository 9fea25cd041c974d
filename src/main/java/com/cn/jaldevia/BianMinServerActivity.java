/*
 * Shows a convenience-services screen: the back button closes it, and the oil-card and phone tiles
 * open their recharge screens only when App.instance.isUserLogin returns true. Click handlers are
 * bound through xUtils @Event annotations.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.jaldevia.application.App;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 便民服务
 */
public class BianMinServerActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bianmingserveractivity);
        // Injection must follow setContentView so the @Event handlers find their views in the
        // inflated layout.
        x.view().inject(this);
        initView();
    }

    @Event(R.id.backBt)
    private void backBn(View view){
        finish();
    }

    /**
     * 进入加油卡充值
     */
    @Event(R.id.oilLayout)
    private void oilLayout(View view){
        // When the check fails, this handler starts no screen.
        if (App.instance.isUserLogin(this)) {
            Intent oneIntent = new Intent(BianMinServerActivity.this,OilCardRechargeActivity.class);
            startActivity(oneIntent);
        }
    }

    /**
     * 进入手机充值页面
     */
    @Event(R.id.phoneLayout)
    private void phoneLayout(View view){
        if (App.instance.isUserLogin(this)) {
            Intent oneIntent = new Intent(BianMinServerActivity.this,PhoneRechargeActivity.class);
            startActivity(oneIntent);
        }
    }


    public void initView(){

    }
}
