/*
 * Resets the login password using the phone number and an SMS code. The get-code button checks
 * that the phone field is filled, then SendSMS posts it with Type "2" on a background thread. On
 * success it starts a 60-second TimeCount that keeps the button disabled and shows the seconds
 * left. The reset button checks phone, code and password in that order, then SetNewPassword posts
 * all three. On err "0" it clears the stored user, calls exitApp and opens LoginActivity. Worker
 * threads read the Rg* fields and hand every result back through runOnUiThread.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeLoginPswActivity extends BaseActivity {

	@ViewInject(R.id.registerPhone)
	EditText registerPhoneEt;

	@ViewInject(R.id.Vali_codeEt)
	EditText ValicodeEt;

	@ViewInject(R.id.registerpassword)
	EditText registerpasswordEt;

	@ViewInject(R.id.get_code_btn)
	Button get_code_btn;

	/**
	 * Hold the latest field contents; the worker threads read them when building the request, so
	 * the click handlers must set them before SendSMS or SetNewPassword runs.
	 */
	String Rgaccount, RgValicode, Rgpsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeloginpsw);
		// The timer runs 60000 ms in 1000 ms steps; it is only started after a successful SMS
		// response.
		time = new TimeCount(60000, 1000);
		// Binds the @ViewInject fields and @Event handlers; the fields are null before this call.
		x.view().inject(this);
		initView();
	}

	protected void initView() {

	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	@Event(R.id.get_code_btn)
	private void ongetcodebtnClick(View view) {
		Rgaccount = registerPhoneEt.getText().toString();
		// Only emptiness is checked; the number's format is left to the server.
		if (Rgaccount == null || Rgaccount.equals("")) {
			ToathUtil.ToathShow(this, "手机号不能为空！");
			registerPhoneEt.requestFocus();
			return;
		}

		// The Type value is sent to the SMS endpoint exactly as given.
		SendSMS("2");

	}

	/**
	 * 重置密码按钮事件
	 * 
	 * @param view
	 */
	@Event(R.id.register_btn)
	private void onOvenBnClick(View view) {
		Rgaccount = registerPhoneEt.getText().toString();
		RgValicode = ValicodeEt.getText().toString();
		Rgpsw = registerpasswordEt.getText().toString();
		// The first empty field stops the request, shows a toast and takes focus.
		if (Rgaccount == null || Rgaccount.equals("")) {
			ToathUtil.ToathShow(this, "手机号不能为空！");
			registerPhoneEt.requestFocus();
			return;
		}

		if (RgValicode == null || RgValicode.equals("")) {
			ToathUtil.ToathShow(this, "验证码不能为空！");
			ValicodeEt.requestFocus();
			return;
		}

		if (Rgpsw == null || Rgpsw.equals("")) {
			ToathUtil.ToathShow(this, "密码不能为空！");
			registerpasswordEt.requestFocus();
			return;
		}

		SetNewPassword();

	}

	/**
	 * 设置新密码
	 */
	public void SetNewPassword() {

		// The dialog opens on the UI thread; both the response path and the exception path close
		// it through runOnUiThread.
		CustomProgressDialog.showDialog(ChangeLoginPswActivity.this, "正在重置密码");

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> parmas = new HashMap<>();
				parmas.put("DeviceKey", "");
				parmas.put("Phone", Rgaccount);
				parmas.put("SMSCode", RgValicode);
				parmas.put("NewPwd", Rgpsw);
				try {
					// httpPost blocks, which is why it runs off the UI thread.
					final String result = HttpUtils
							.httpPost("https://api.store.example/Account/SetNewPassword", parmas);

					System.out.println(result);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								CustomProgressDialog.closeDialog();
								if (result != null && !result.equals("")) {

									JSONObject obj = new JSONObject(result);
									// getString throws if a key is missing; the catch below only
									// prints it, and the dialog has already been closed.
									String err = obj.getString("err");
									String msg = obj.getString("msg");

									// The server message is shown whether or not the reset
									// succeeded.
									ToathUtil.ToathShow(
											ChangeLoginPswActivity.this, msg);
									// Only err "0" counts as success. The stored user is cleared
									// and exitApp is called before LoginActivity is started.
									if (err.equals("0")) {

										App.instance.setUserInfo(null);

										// 退出应用
										App.instance.exitApp();

										startActivity(new Intent(
												ChangeLoginPswActivity.this,
												LoginActivity.class));

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							ToathUtil.ToathShow(ChangeLoginPswActivity.this,
									"网络异常，请稍后重试");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 请求验证码
	 * 
	 * @param Type
	 */
	public void SendSMS(final String Type) {

		CustomProgressDialog.showDialog(this, "正在请求验证码");

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> parmas = new HashMap<>();
				parmas.put("Phone", Rgaccount);
				parmas.put("Type", Type);

				try {
					final String result = HttpUtils.httpPost(
							"https://api.store.example/Sms/SendSMS", parmas);

					System.out.println(result);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								CustomProgressDialog.closeDialog();
								// An empty or null body only closes the dialog; the button is left
								// as it was.
								if (result != null && !result.equals("")) {

									Normal m = jsonUtil.getObject(result,
											Normal.class);
									if (m != null) {
										if (m.getErr().equals("0")) {
											ToathUtil.ToathShow(
													ChangeLoginPswActivity.this,
													"验证码已经发送到" + Rgaccount
															+ "上了");
											// From here onTick disables the button until onFinish
											// re-enables it.
											time.start();
										} else {
											ToathUtil.ToathShow(
													ChangeLoginPswActivity.this,
													m.getMsg());
											// A failed request re-enables the button at once with
											// the retry label, since no countdown is running.
											get_code_btn.setText("重新获取");
											get_code_btn.setClickable(true);
										}
									} else {
										get_code_btn.setText("重新获取");
										get_code_btn.setClickable(true);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							ToathUtil.ToathShow(ChangeLoginPswActivity.this,
									"网络异常，请稍后重试");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 计时器,修改Button控件显示内容
	 */
	private TimeCount time;

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code_btn.setText("重新获取");
			get_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick, so the button stays unclickable for the whole countdown.
			get_code_btn.setClickable(false);
			// Integer division drops the remainder, e.g. 12,700 ms left shows "12s后重新获取".
			get_code_btn.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}

	/**
	 * 返回键响应事件
	 * 
	 * @param view
	 */
	@Event(R.id.back_btn)
	private void onBackButtonClick(View view) {
		finish();
	}

}
