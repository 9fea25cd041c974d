/*
 * Acts as a menu of order types: each of six buttons either opens an order list activity or, for
 * two of them, shows a short notice through ToathUtil.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class MineOrderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineorderactivity);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base onResume; the screen holds no data that would need refreshing.
        super.onResume();
    }

    @Event({R.id.qbdd, R.id.scdd, R.id.xjdd, R.id.dzdd, R.id.yxdd, R.id.tzdd})
    private void onlayout_naozhong_contentButtonClick(View v) {
        // qbdd, scdd, xjdd and dzdd each open a different list activity; yxdd and tzdd show the
        // same notice and stay on this screen.
        switch (v.getId()) {

            case R.id.qbdd:
                startActivity(new Intent(MineOrderActivity.this, AllOrderListActivity.class));

                break;
            case R.id.scdd:
                startActivity(new Intent(MineOrderActivity.this, OrderListActivity.class));
                break;
            case R.id.xjdd:
                startActivity(new Intent(MineOrderActivity.this, XJ_OrderListActivity.class));
                break;
            case R.id.dzdd:
                startActivity(new Intent(MineOrderActivity.this, TourismOrderListActivity.class));
                break;
            case R.id.yxdd:
                ToathUtil.ToathShow(MineOrderActivity.this, "暂未开放");
                break;
            case R.id.tzdd:
                ToathUtil.ToathShow(MineOrderActivity.this, "暂未开放");
                break;
            default:
                break;
        }
    }

    /***************************************************
     * 返回
     */
    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        // Closes only this screen, returning to whatever started it.
        finish();
    }

}
