/*
 * Runs the screen for withdrawing points to a bank card. Each time the screen resumes, a
 * background thread fetches the balance, weekly cap, fee, withdrawable amount, help-page URL and
 * bound card, then fills the views on the UI thread. The card id it keeps is posted with the typed
 * amount when the user confirms, and a successful reply is passed on to WithdrawalsResultActivity.
 * Picking a card opens MineAssetsBankListActivity, and the onResume reload shows the new card on
 * return.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.WithdrawalsInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineAssetsToWithdrawalsActivity extends BaseActivity{

	@ViewInject(R.id.BankTypeDesp)
	TextView BankTypeDesp;
	@ViewInject(R.id.BankCardNo)
	TextView BankCardNo;
	@ViewInject(R.id.Integral)
	TextView Integral;
	@ViewInject(R.id.WeekCanIntegral)
	TextView WeekCanIntegral;
	@ViewInject(R.id.TakeIntegral)
	EditText TakeIntegralEt;
	@ViewInject(R.id.WeekIntegral)
	TextView WeekIntegral;
	@ViewInject(R.id.Commission)
	TextView Commission;
	@ViewInject(R.id.BankImage)
	ImageView BankImage;
	
	/**
	 * Help-page URL from the last successful GetIntegral reply; it stays null until one arrives
	 * and is then passed to the web view as is.
	 */
	String DepositUrl;
	
	ImageOptions imageOptions;
	WithdrawalsInfo withdrawalsInfo = null;
	/**
	 * Id of the bound card from the last fetch; it stays null if the reply had no card, and is
	 * still put into the withdrawal request.
	 */
	String BankCardId;
	/**
	 * Raw text of the amount field, copied on confirm so the worker thread in CreateIntegral reads
	 * a plain string rather than the view.
	 */
	String TakeIntegral;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mineassetstowithdrawals);
		// Must follow setContentView, since it binds the @ViewInject fields and the @Event click
		// handlers to views in this layout.
		x.view().inject(this); 
		initView();
	}

	protected void initView() {
		// Built once and reused for every bank logo load: a 120dp square, 5dp corner radius,
		// centre crop, and a placeholder drawable while loading.
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.shop_pic_default)
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the card after the user returns from the
		// bank list screen.
		GetIntegral();
	}

	public void GetIntegral() {
		// HttpUtils.httpPost blocks, so it runs on a new thread, and every view update is posted
		// back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/User/Deposit/GetIntegral", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject json = new JSONObject(result);
								String err = json.getString("err");
								String msg = json.getString("msg");
								// Only err "0" updates the screen; any other code, and any parse
								// failure caught below, leaves the previous text in place with no
								// message.
								if (err.equals("0")) {
									String data = json.getString("data");
									WithdrawalsInfo object = jsonUtil.getObject(data, WithdrawalsInfo.class);
									Integral.setText("当前积分：" + object.getIntegral());
									WeekIntegral.setText("封顶金额：￥" + object.getWeekIntegral() + "/周");
									Commission.setText("手续费" + object.getCommission() + "元 /次");
									WeekCanIntegral.setText("可提现金额：￥" + object.getWeekCanIntegral());

									DepositUrl = object.getDepositUrl();
									
									// With no card in the reply, the type label asks the user to
									// choose one and the card number row is hidden.
									if (object.getBankBack() != null) {
										BankCardId = object.getBankBack().getId();
										BankCardNo.setVisibility(View.VISIBLE);
										BankTypeDesp.setText(object.getBankBack().getBankTypeDesp());
										BankCardNo.setText(object.getBankBack().getBankCardNo());
										String str = object.getBankBack().getBankImage();
										x.image().bind(BankImage, str, imageOptions);
									}else {
										BankTypeDesp.setText("请选择银行卡");
										BankCardNo.setVisibility(View.GONE);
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
	}
	
	public void CreateIntegral() {
		// The dialog opens before the thread starts and is closed on both the reply path and the
		// network-failure path.
		CustomProgressDialog.showDialog(this, "正在提交");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("TakeIntegral", TakeIntegral);
				map.put("BankCardId", BankCardId);
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/User/Deposit/CreateIntegral", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								CustomProgressDialog.closeDialog();
								// A null or empty reply closes the dialog and shows nothing.
								if (result != null && !result.equals("")) {
									JSONObject json = new JSONObject(result);
									String err = json.getString("err");
									String msg = json.getString("msg");
									// On success the reply's data object goes to the result screen
									// as the "object" extra; this screen stays on the back stack.
									if (err.equals("0")) {
										String data = json.getString("data");
										WithdrawalsInfo object = jsonUtil.getObject(data, WithdrawalsInfo.class);
										
										Intent intent = new Intent(MineAssetsToWithdrawalsActivity.this,WithdrawalsResultActivity.class);
										intent.putExtra("object", object);
										startActivity(intent);
										
									} else {
										ToathUtil.ToathShow(MineAssetsToWithdrawalsActivity.this, msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					// A failed request only closes the dialog; no message is shown.
					e.printStackTrace();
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

	@Event(value = { R.id.onselectbanklayout })
	private void onselectbanklayoutClick(View view) {
		startActivity(new Intent(MineAssetsToWithdrawalsActivity.this, MineAssetsBankListActivity.class));
	}
	
	@Event(value = { R.id.onsureBn })
	private void onsureBnClick(View view) {
		
		TakeIntegral = TakeIntegralEt.getText().toString();
		// Only emptiness is checked here; any other text, numeric or not, is sent unchanged and
		// left for the server to judge.
		if (TextUtils.isEmpty(TakeIntegral)) {
			Toast.makeText(MineAssetsToWithdrawalsActivity.this, "输入要提现的金额", Toast.LENGTH_SHORT).show();
			TakeIntegralEt.requestFocus();
			return;
		}

		CreateIntegral();

	}

	@Event(value = { R.id.imgTip })
	private void onimgTipClick(View view) {
		Intent intent = new Intent(MineAssetsToWithdrawalsActivity.this, WebViewNormalActivity.class);
		intent.putExtra("url", DepositUrl);
		intent.putExtra("name", "提现说明");
		startActivity(intent);
	}
	
	@Event(value = { R.id.onBackButton })
	private void onBackButtonClick(View view) {
		finish();
	}

}
