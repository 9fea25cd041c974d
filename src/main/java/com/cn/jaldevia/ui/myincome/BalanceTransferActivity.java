/*
 * Lets the user move their available balance to another account. The balance is fetched on every
 * resume, the receiver account is looked up 1.5 seconds after it reaches 11 characters, and the
 * submit button checks the form before posting the transfer. Each network call runs on a new
 * thread and returns its response through runOnUiThread, where the progress dialog opened before
 * the call is closed. The parsed balance in balanceAmountStr is the upper limit checked in
 * onsureBtnClick, so a submit made before the balance arrives is compared against 0. Failures go
 * through onRequestFailed, which closes the dialog and shows a network error toast.
 */
package com.cn.jaldevia.ui.myincome;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BalanceTransferActivity extends BaseActivity {


	/**
	 * CardNoTip and its layout show the account lookup result: the nickname in black on success,
	 * or the server message in red on failure. They are hidden again on every edit of the account
	 * field.
	 */
	@ViewInject(R.id.CardNoTip)
	TextView CardNoTip;
	@ViewInject(R.id.CardNoTipLayout)
	LinearLayout CardNoTipLayout;
	/**
	 * Shows the looked-up member's avatar as a circular image, and is hidden when the lookup
	 * returns an error.
	 */
	@ViewInject(R.id.userphoto)
	ImageView userphoto;

	/**
	 * Filled with the raw data string from getInCome; validation uses the numeric copy in
	 * balanceAmountStr, not this field's text.
	 */
	@ViewInject(R.id.balanceAmount)
	EditText balanceAmount;//可用余额

	@ViewInject(R.id.receiverAccount)
	EditText receiverAccount;//收款人账号
	/**
	 * These String fields are captured from the EditTexts in onsureBtnClick and later read by the
	 * background thread in SubmitTransferToOther, so they must be set before that method runs.
	 */
	String receiverAccountStr;


	@ViewInject(R.id.transferAmount)
	EditText transferAmount;//转账金额
	String transferAmountStr;


	@ViewInject(R.id.payPwd)
	EditText payPwd;
	String payPwdStr;

	String TransferAmount;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before injection so the @ViewInject fields can be found by id;
		// every view field is null until then.
		setContentView(R.layout.balancetrabsferactivity);
		x.view().inject(this);

		receiverAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the previous lookup result first, so a nickname never stays next to an
				// account the user has since changed.
				CardNoTip.setText("");
				CardNoTipLayout.setVisibility(View.GONE);
				//处于数据加载状态时 edittext数据改变时 移除掉之前的 并未执行加载的handler操作
				if (delayRun != null) {

					//每次editText有变化的时候，则移除上次发出的延迟线程
					handler.removeCallbacks(delayRun);

				}
				editString = s.toString();//获得editText中的值


				// Each edit removes the pending callback above, so only the last 11-character
				// entry that stays unchanged for 1500 ms triggers a lookup. For example, typing
				// the 11th digit and pausing runs delayRun once. Deleting back to 10 characters
				// leaves nothing scheduled.
				if(editString.length()==11) {
					//重新发出延迟线程
					handler.postDelayed(delayRun,1500);
				}



			}
		});




	}




	/**
	 * The latest account text, written by the watcher and read by delayRun when it fires.
	 */
	String editString;
	boolean GoOnAdd = true;
	/**
	 * Created when the activity is constructed on the main thread, so delayRun runs on the UI
	 * thread and can open the progress dialog directly.
	 */
	private Handler handler = new Handler();
	private Runnable delayRun=new Runnable() {
		@Override
		public void run() {
			// The length is checked again when the callback fires, against the text as it is at
			// that moment.
			if (!TextUtils.isEmpty(editString)) {
				//判断账号的长度是否为会11位

				if (editString.length()==11) {//如果是的话则开始进行搜索，否则的话就不用进行操作了。
					GoOnAdd = true;
					GetUserByAccount(editString);
				} else {
					GoOnAdd = false;
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start after onCreate and on every return to this screen, so the
		// balance limit is refreshed each time.
		getInCome();
	}
	/**
	 * Starts at 0 and changes only when the balance request returns err "0" with non-empty data.
	 */
	double balanceAmountStr =0;
	public void getInCome() {
		CustomProgressDialog.showDialog(BalanceTransferActivity.this, "正在获取余额信息,请稍等...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// DeviceKey is sent empty, while UserId and VerifiCode come from the App session;
				// all three requests in this file use this same base.
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());

				try {
					final String result = HttpUtils
							.httpPost("https://api.shop.example/MiniPro/InCome/TransferToOther", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String err = jsonObject.getString("err");
								if (err.equals("0")) {
									String data = jsonObject.getString("data");
									if (!TextUtils.isEmpty(data)) {
										// Parsing happens before setText, so non-numeric data
										// throws into the catch below and leaves both the number
										// and the field unchanged.
										balanceAmountStr = Double.parseDouble(data);
										balanceAmount.setText(data);
									}
								}else{
									String msg = jsonObject.getString("msg");
									ToathUtil.ToathShow(BalanceTransferActivity.this, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onRequestFailed();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed();
				}
			}
		}).start();

	}
	public void GetUserByAccount(final String account){
		CustomProgressDialog.showDialog(BalanceTransferActivity.this, "正在获取用户信息");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("account",account);
				try {
					final String result = HttpUtils
							.httpPost("https://api.shop.example/MiniPro/InCome/GetUserByAccount", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String err = jsonObject.getString("err");
								if (err.equals("0")) {
									String data = jsonObject.getString("data");
									// On empty data the tip stays hidden, as afterTextChanged left
									// it.
									if(TextUtils.isEmpty(data)){
										return;
									}
									MemberInfo memberInfo = jsonUtil.getObject(data, MemberInfo.class);
									// Any exception while binding the avatar or nickname, for
									// example from a null memberInfo, is caught here, so the tip
									// simply stays hidden.
									try {
										ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
										x.image().bind(userphoto, memberInfo.getAvatar(),imageOptions);
										CardNoTip.setText(memberInfo.getNickname());
										CardNoTip.setTextColor(Color.BLACK);
										userphoto.setVisibility(View.VISIBLE);
										CardNoTipLayout.setVisibility(View.VISIBLE);
									}catch (Exception e){
									}

								} else {
									String msg = jsonObject.getString("msg");
									CardNoTip.setText(msg);
									CardNoTip.setTextColor(Color.RED);
									userphoto.setVisibility(View.GONE);

									CardNoTipLayout.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								onRequestFailed();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed();
				}
			}
		}).start();

	}

	@Event(R.id.btn_back)
	private void onBackButtonClick(View view){
		this.finish();
	}
	/**
	 * Checks in this order: account, amount and password must be non-empty, then the amount must
	 * parse and not exceed the balance. The first failure shows a toast, focuses that field and
	 * returns. With a balance of 100.5, "120" is rejected, "abc" fails parsing, and "50" goes on
	 * to submit.
	 */
	@Event(R.id.text_sure)
	private void onsureBtnClick(View view){
		receiverAccountStr = receiverAccount.getText().toString();
		transferAmountStr = transferAmount.getText().toString();
		payPwdStr = payPwd.getText().toString();
		if(TextUtils.isEmpty(receiverAccountStr)){
			ToathUtil.ToathShow(BalanceTransferActivity.this, "请输入收款账号");
			receiverAccount.requestFocus();
			return;
		}
		if(TextUtils.isEmpty(transferAmountStr)){
			ToathUtil.ToathShow(BalanceTransferActivity.this, "请输入转账金额");
			transferAmount.requestFocus();
			return;
		}
		if(TextUtils.isEmpty(payPwdStr)){
			ToathUtil.ToathShow(BalanceTransferActivity.this, "请输入支付密码");
			payPwd.requestFocus();
			return;
		}

		double amount;
		try {
			amount = Double.parseDouble(transferAmountStr);
		} catch (NumberFormatException e) {
			ToathUtil.ToathShow(BalanceTransferActivity.this, "请输入正确的转账金额");
			transferAmount.requestFocus();
			return;
		}
		if(amount > balanceAmountStr){
			ToathUtil.ToathShow(BalanceTransferActivity.this, "转账金额不能大于账户余额");
			transferAmount.requestFocus();
			return;
		}
		// Only the raw strings are sent, so the server receives the amount exactly as typed, e.g.
		// "50.00", not the parsed double.
		SubmitTransferToOther();
	}

	public void SubmitTransferToOther(){

		CustomProgressDialog.showDialog(BalanceTransferActivity.this, "正在提交");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("receiverAccount",receiverAccountStr);
				params.put("transferAmount",transferAmountStr);
				params.put("payPwd",payPwdStr);

				try {
					final String result = HttpUtils
							.httpPost("https://api.shop.example/MiniPro/InCome/SubmitTransferToOther", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String err = jsonObject.getString("err");
								// Whatever err holds, the server message is shown and the screen
								// closes.
								String msg = jsonObject.getString("msg");
								ToathUtil.ToathShow(BalanceTransferActivity.this, msg);
								BalanceTransferActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
								onRequestFailed();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed();
				}
			}
		}).start();

	}

	/**
	 * Can be called from the background thread or from inside a UI callback, because it posts its
	 * work through runOnUiThread; it also closes any open progress dialog.
	 */
	private void onRequestFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomProgressDialog.closeDialog();
				ToathUtil.ToathShow(BalanceTransferActivity.this, "网络异常,请稍后重试");
			}
		});
	}


}
