/*
 * Hosts five activities in one TabHost through this ActivityGroup's local activity manager and
 * switches between them with a row of radio buttons. Each tab uses one of the TAB_* strings as
 * both its tag and its indicator text. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy shows or hides the homeback view. Tapping homeback hides it and
 * broadcasts a back-home action.
 */
package com.cn.jaldevia;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.szhighmall.app.R;

public class StevenButtonTabActivity extends ActivityGroup {

	public TabHost mth = null;
	public RadioGroup radioGroup;
	public static RadioButton radioButton0,radioButton1,radioButton2,radioButton3,radioButton4;
	LinearLayout onekeyopendoorBn;
	Button setbn;
	TextView name;
	LinearLayout homeback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		homeback = (LinearLayout)findViewById(R.id.homeback);
		homeback.setOnClickListener(clickListener);
		mth = (TabHost) this.findViewById(R.id.tabhost);
		// setup must get the local activity manager before any addTab whose content is an Intent.
		mth.setup(this.getLocalActivityManager());

		// Tabs are added in the order SC, FL, SD, SA, SM. The radio buttons select by tag, so
		// their order does not have to match.
		TabHost.TabSpec ts1 = mth.newTabSpec(TAB_SC).setIndicator(TAB_SC);
		Intent intent_sc = new Intent(this, SwanHomeActivity.class);
		ts1.setContent(intent_sc);
		mth.addTab(ts1);

		TabHost.TabSpec ts2 = mth.newTabSpec(TAB_FL).setIndicator(TAB_FL);
		Intent intent_sa = new Intent(this, OneKeyOpenShopActivity.class);
		ts2.setContent(intent_sa);
		mth.addTab(ts2);

		TabHost.TabSpec ts4 = mth.newTabSpec(TAB_SD).setIndicator(TAB_SD);
		Intent intent_found = new Intent(this, ShoppingCircleActivity.class);
		ts4.setContent(intent_found);
		mth.addTab(ts4);

		TabHost.TabSpec ts5 = mth.newTabSpec(TAB_SA).setIndicator(TAB_SA);
		Intent intent = new Intent(this, ShoppingCarActivity.class);
		intent.putExtra("tag", "home");
		ts5.setContent(intent);
		mth.addTab(ts5);

		TabHost.TabSpec ts6 = mth.newTabSpec(TAB_SM).setIndicator(TAB_SM);
		Intent intent_main = new Intent(this, MineActivity.class);
		ts6.setContent(intent_main);
		mth.addTab(ts6);


		radioGroup = (RadioGroup) this.findViewById(R.id.main_radio);
		radioButton0 = (RadioButton) this.findViewById(R.id.radio_button0);
		radioButton1 = (RadioButton) this.findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) this.findViewById(R.id.radio_button2);
		radioButton3 = (RadioButton) this.findViewById(R.id.radio_button3);
		radioButton4 = (RadioButton) this.findViewById(R.id.radio_button4);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The mapping is button0 to SC, button1 to SA, button2 to SD, button3 to
						// FL and button4 to SM.
						switch (checkedId) {
							case R.id.radio_button0:
								mth.setCurrentTabByTag(TAB_SC);
								break;
							case R.id.radio_button1:
								mth.setCurrentTabByTag(TAB_SA);
								break;
							case R.id.radio_button2:
								mth.setCurrentTabByTag(TAB_SD);
								break;
							case R.id.radio_button3:
								mth.setCurrentTabByTag(TAB_FL);
								break;
							case R.id.radio_button4:
								mth.setCurrentTabByTag(TAB_SM);
								break;

							default:
								break;
						}
					}
				});


		initBroadCast();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only homeback uses this listener. It hides itself before sending the broadcast.
			int id = v.getId();
			if (id == R.id.homeback) {
				homeback.setVisibility(View.GONE);
				Intent intent = new Intent(
						"android.intent.action.backhome");
				sendBroadcast(intent);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each value is used as both the tab tag and the indicator label, so setCurrentTabByTag must
	 * receive these same strings.
	 */
	public static String TAB_SC = "首页";
	public static final String TAB_SA = "购物车";
	public static final String TAB_SD = "购物圈";
	public static final String TAB_FL = "一键开店";
	public static final String TAB_SM = "我的";
	private ReceiveBroadCast receiveBroadCast;

	public void initBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.BackShowHomeAction");
		intentFilter.addAction("android.intent.action.BackCloseHomeAction");
		// Both actions are delivered to a single receiver instance, which onReceive tells apart by
		// action string.
		registerReceiver(receiveBroadCast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where onCreate did not reach initBroadCast.
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A null action would throw here. The empty catch swallows that and any other
				// exception, leaving the visibility unchanged.
				if (intent.getAction().equals(
						"android.intent.action.BackShowHomeAction")) {
					// The show action makes the back-home button visible again; the close action
					// hides it.
					homeback.setVisibility(View.VISIBLE);
				}else if (intent.getAction().equals(
						"android.intent.action.BackCloseHomeAction")) {
					homeback.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}

	}

}
