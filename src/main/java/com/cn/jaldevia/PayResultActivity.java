/*
 * Shows the result of a payment held as a PayBody in App, filling label/value rows and picking
 * title, rows and buttons by the PayBody's source tag. onCreate reads the shared PayBody once and
 * stores its tag, which the order-list button later reads to choose which order list to open. The
 * back button, the Back/Home keys, the home button and the order-list button all call
 * App.instance.FinishActivity(). After the screen is filled, a one-time open-store dialog may be
 * shown.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.ui.mystore.ConvenienceStoreProductOrderListActivity;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayResultActivity extends BaseActivity {
	@ViewInject(R.id.titlename)
	TextView titlename;
	@ViewInject(R.id.resultIcon)
	ImageView resultIcon;
	@ViewInject(R.id.operatedes)
	TextView operatedes;
	@ViewInject(R.id.resultname)
	TextView resultname;
	@ViewInject(R.id.tag1name)
	TextView tag1name;
	@ViewInject(R.id.tag1value)
	TextView tag1value;
	@ViewInject(R.id.tag2name)
	TextView tag2name;
	@ViewInject(R.id.tag2value)
	TextView tag2value;
	@ViewInject(R.id.tag3name)
	TextView tag3name;
	@ViewInject(R.id.tag3value)
	TextView tag3value;
	@ViewInject(R.id.tag4name)
	TextView tag4name;
	@ViewInject(R.id.tag4value)
	TextView tag4value;
	@ViewInject(R.id.checkorderList)
	Button checkorderList;
	@ViewInject(R.id.backHome)
	Button backHome;// 返回首页
	// 从那个页面进入支付结果页面， 因为进入支付结果页面的页面很多，但跳转到查询订单列表
	// 时需要根据不同页面类型进入各自的页面
	String tag;
	String result;
	@ViewInject(R.id.tag1Layout)
	LinearLayout tag1Layout;
	@ViewInject(R.id.tag2Layout)
	LinearLayout tag2Layout;
	@ViewInject(R.id.tag3Layout)
	LinearLayout tag3Layout;
	@ViewInject(R.id.tag4Layout)
	LinearLayout tag4Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresultactivity);

		App.instance.addActivity(this);
		// Injection must come after setContentView so that the @ViewInject fields find their views
		// in the inflated layout; every view access below depends on it.
		x.view().inject(this);
		PayBody payBody = App.instance.getPayBody();
		// Without the PayBody set by the paying screen (for example after the process was
		// restored), this screen closes. The tag and the pay type are used without a null check.
		if (payBody == null) {
			finish();
			return;
		}
		tag = payBody.getFrom();
		String amount = payBody.getAmount();
		String paytype = payBody.getPayType();
		String orderNo = payBody.getNo();
		// 支付成功的文字描述需要根据来源进行变化。
		tag1name.setText("订单编号");
		tag2name.setText("支付金额");
		tag3name.setText("支付方式");
		// There are three layouts by tag: "recharge" sets the title, hides the order-number row
		// and both buttons; "vm" fills the order row but hides both buttons; any other tag keeps
		// every row and button visible. Row 4 is never filled in any branch.
		if (tag.equals("recharge")) {
			// 充值结果
			titlename.setText("充值成功");
			operatedes.setText("充值成功");
			// An empty amount leaves row 2's value as the layout set it, and for a recharge it
			// also keeps the default row titles.
			if (!TextUtils.isEmpty(amount)) {
				tag2value.setText(amount);
				tag2name.setText("充值金额");
				tag3name.setText("充值方式");
			}
			// Pay-type codes "0", "2102" and "2202" each map to a fixed label; any other code
			// leaves tag3value as the layout set it. The same mapping is repeated in the other two
			// branches.
			if (paytype.equals("0")) {
				tag3value.setText("账户余额");
			} else if (paytype.equals("2102")) {
				tag3value.setText("支付宝");
			} else if (paytype.equals("2202")) {
				tag3value.setText("微信支付");
			}
			tag1Layout.setVisibility(View.GONE);
			backHome.setVisibility(View.GONE);
			checkorderList.setVisibility(View.GONE);
		} else if (tag.equals("vm")) {
			tag1value.setText(orderNo);
			if (!TextUtils.isEmpty(amount)) {
				tag2value.setText(amount);
			}
			if (paytype.equals("0")) {
				tag3value.setText("账户余额");
			} else if (paytype.equals("2102")) {
				tag3value.setText("支付宝");
			} else if (paytype.equals("2202")) {
				tag3value.setText("微信支付");
			}
			backHome.setVisibility(View.GONE);
			checkorderList.setVisibility(View.GONE);
		} else {
			tag1value.setText(orderNo);
			if (!TextUtils.isEmpty(amount)) {
				tag2value.setText(amount);
			}
			if (paytype.equals("0")) {
				tag3value.setText("账户余额");
			} else if (paytype.equals("2102")) {
				tag3value.setText("支付宝");
			} else if (paytype.equals("2202")) {
				tag3value.setText("微信支付");
			}
		}
		
		// The flag is cleared before the dialog is shown, so the dialog appears once per time the
		// flag is set, even if this screen is created again.
		if(App.instance.isOpenStore())
		{
			App.instance.setOpenStore(false);
			CustomProgressDialog.showOpenShopDialog(this, App.instance.getOpenStoreTipImage());
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Event(R.id.back)
	private void back(View v) {
		App.instance.FinishActivity();
		finish();
	}

	@Event(R.id.checkorderList)
	private void checkorderList(View v) {
		// Routes by the tag stored in onCreate. A tag not listed here, such as "recharge" or "vm"
		// (whose button is hidden), opens nothing. Unlike the other exits, this handler does not
		// call finish() on this screen.
		if (tag.equals("swan"))// swan主商城
			startActivity(new Intent(this, OrderListActivity.class));
		else if (tag.equals("integral"))// 积分
			startActivity(new Intent(this, IntegralOrderListActivity.class));
		else if (tag.equals("tourism"))// 旅游
			startActivity(new Intent(this, TourismOrderListActivity.class));
		else if (tag.equals("xijia"))
			this.startActivity(new Intent(this, XJ_OrderListActivity.class));
		else if (tag.equals("financing"))// 理财
			startActivity(new Intent(this, FinancingOrderListActivity.class));
		else if (tag.equals("swangroup"))
			startActivity(new Intent(this, GroupOrderListActivity.class));
		else if (tag.equals("swanpresale"))
			startActivity(
					new Intent(this, PreSaleOrderListActivity.class));
		else if (tag.equals("lifestore"))
			startActivity(new Intent(this,ConvenienceStoreProductOrderListActivity.class));
		App.instance.FinishActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed by returning true after closing. Any other key returns false
		// without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			App.instance.FinishActivity();
			finish();
			return true;
		}
		return false;
	}

	@Event(R.id.backHome)
	private void backHome(View v) {
		// 返回首页
		App.instance.FinishActivity();
		finish();
	}

}
