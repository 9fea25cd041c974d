/*
 * Shows the payment result screen. It inflates its layout, registers itself with the shared App
 * instance and lets xUtils bind its click handlers. The back image, the back-home button and the
 * Back or Home key all call App.instance.FinishActivity() and then close this screen.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn.jaldevia.application.App;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

//支付结果页面
public class PayOrderStageResultActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paystageresultactivity);
		App.instance.addActivity(this);
		// Injection runs after setContentView so that the @Event ids resolve against the inflated
		// layout.
		x.view().inject(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Event(R.id.backbuttonimage)
	private void back(View v)
	{
		App.instance.FinishActivity();
		finish();
	}

	@Event(R.id.backHome)
	private void backHome(View v)
	{
		App.instance.FinishActivity();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			App.instance.FinishActivity();
			finish();
			break;
		default:
			// Returning false passes other keys on to the default handling.
			return false;
		}
		return true;
	}
}
