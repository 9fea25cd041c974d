/*
 * Shows the account security screen: onCreate sets the layout, lets xUtils bind the back handler
 * and calls initView, which is empty; back finishes the activity.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.View;

import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class AccountSafeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        x.view().inject(this);
        initView();
    }

    protected  void initView(){

    }
    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }
}
