/*
 * Lets the user pick between two store screens: one click handler opens MineStore for the
 * mineStore button and ConvenienceStore for the other, and the back button closes this screen.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.jaldevia.BaseActivity;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 我的店铺：选择进入店铺或便利店
 */
public class SelectStore extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectstore);
        x.view().inject(this);
    }

    @Event({R.id.mineStore, R.id.convenienceStore})
    private void onStoreClick(View v) {
        startActivity(new Intent(this, v.getId() == R.id.mineStore ? MineStore.class : ConvenienceStore.class));
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        finish();
    }
}
