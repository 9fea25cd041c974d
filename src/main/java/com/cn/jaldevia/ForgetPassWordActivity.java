/*
 * Resets a forgotten login password in two steps: request an SMS code for the entered phone
 * number, then submit the phone, code and new password. One click listener handles the back,
 * get-code and submit buttons. Each request runs on a new thread and posts its result to the UI
 * thread, and a shared loading dialog is shown before the request and dismissed after it. The
 * input fields are copied into member strings in the click handler and then read by the worker
 * threads. A 60-second countdown locks the get-code button after a code is sent successfully.
 */
package com.cn.jaldevia;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity {

	private String Phone_number; // 手机号码
	private String Vali_code; // 验证码
	private String Pwd; // 密码

	@ViewInject(R.id.Phone_numberEt)
	EditText PhonenumberEt;

	@ViewInject(R.id.Vali_codeEt)
	EditText ValicodeEt;

	@ViewInject(R.id.PwdEt)
	EditText PwdEt;

	@ViewInject(R.id.InviterCode)
	EditText InviterCodeET;

	@ViewInject(R.id.sure_PwdEt)
	EditText confirmPasswordET;

	@ViewInject(R.id.nameEt)
	EditText nameEt;

	Button get_code_btn, register_btn;

	private Button registerBtn;

	private TextView buttonVerificationCode;

	private TextView user_agreement;

	ImageView back;

	private final int HANDLER_AGO = 0x00;
	private final int HANDLER_OVER = 0x01;

	private String operate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		x.view().inject(this);
		// Counts down 60 seconds in 1-second ticks; it is started only after the SMS request
		// reports success.
		time = new TimeCount(60000, 1000);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(clickListener);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(clickListener);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(clickListener);
		// One dialog is created here and reused by both requests.
		progressBar = CustomProgressDialog.createLoadingDialog(this, "正在提交...");
	}

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ForgetPassWordActivity.this.finish();
				break;
			case R.id.get_code_btn:// 获取验证码

				// 获得输入信息并验证
				Phone_number = PhonenumberEt.getText().toString();
				if (Phone_number == null || Phone_number.equals("")) {
					ToathUtil.ToathShow(ForgetPassWordActivity.this, "手机号不能为空！");
					PhonenumberEt.requestFocus();
					return;
				}
				SendSMS();
				break;

			case R.id.register_btn:// 提交新密码
				// 获得输入信息并验证
				Phone_number = PhonenumberEt.getText().toString();
				Vali_code = ValicodeEt.getText().toString();
				Pwd = PwdEt.getText().toString();
				// Checks run in field order, and focus moves to the first empty field, so only one
				// message shows per click.
				if (Phone_number == null || Phone_number.equals("")) {
					ToathUtil.ToathShow(ForgetPassWordActivity.this, "手机号不能为空！");
					PhonenumberEt.requestFocus();
					return;
				}
				if (Vali_code == null || Vali_code.equals("")) {
					ToathUtil.ToathShow(ForgetPassWordActivity.this, "验证码不能为空！");
					ValicodeEt.requestFocus();
					return;
				}
				if (Pwd == null || Pwd.equals("")) {
					ToathUtil.ToathShow(ForgetPassWordActivity.this, "密码不能为空！");
					PwdEt.requestFocus();
					return;
				}
				// The confirmation is compared only after the password is known to be non-empty; a
				// mismatch focuses the confirmation field.
				if (!Pwd.equals(confirmPasswordET.getText().toString())) {
					ToathUtil.ToathShow(ForgetPassWordActivity.this, "两次输入的密码不一致！");
					confirmPasswordET.requestFocus();
					return;
				}
				SetNewPassword();
				break;
			}
		}
	};

	Normal normal = null;
	private TimeCount time;
	private Dialog progressBar;

	/**
	 * 重置登录密码
	 */
	public void SetNewPassword() {
		// The dialog is shown only if it is not already showing, so a repeat click while a request
		// is pending does not show it again.
		if (!progressBar.isShowing()) {
			progressBar.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<>();
				map.put("DeviceKey", "");
				map.put("Phone", Phone_number);
				map.put("SMSCode", Vali_code);
				map.put("NewPwd", Pwd);
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/Account/SetNewPassword", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The dialog is dismissed before parsing, so it closes even if the
								// reply is empty or malformed.
								if (progressBar.isShowing()) {
									progressBar.dismiss();
								}
								if (result != null && !result.equals("")) {
									JSONObject object = new JSONObject(result);
									String err = object.getString("err");
									String msg = object.getString("msg");
									// The server message is shown whether or not the reset worked;
									// only err "0" closes the screen.
									ToathUtil.ToathShow(ForgetPassWordActivity.this, msg);
									if (err.equals("0")) {
										ForgetPassWordActivity.this.finish();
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
							if (progressBar.isShowing()) {
								progressBar.dismiss();
							}
							ToathUtil.ToathShow(ForgetPassWordActivity.this, "网络异常，请稍后重试");
						}
					});
				}
			}
		}).start();
	}

	public void SendSMS() {
		if (!progressBar.isShowing()) {
			progressBar.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<>();
				map.put("Phone", Phone_number);
				map.put("Type", "2");
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/Sms/SendSMS", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (progressBar.isShowing()) {
									progressBar.dismiss();
								}
								if (result != null && !result.equals("")) {
									// The reply is parsed into Normal. Success starts the
									// countdown; an error message or an unparsed reply resets the
									// button label and makes the button clickable again.
									normal = jsonUtil.getObject(result, Normal.class);
									if (normal != null) {
										if (normal.getErr().equals("0")) {
											ToathUtil.ToathShow(ForgetPassWordActivity.this, "验证码已经发送到" + Phone_number + "上了");
											time.start();
										} else {
											ToathUtil.ToathShow(ForgetPassWordActivity.this, normal.getMsg());
											get_code_btn.setText("重新获取");
											get_code_btn.setClickable(true);
										}
									} else {
										get_code_btn.setClickable(true);
										get_code_btn.setText("重新获取");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
					// On a network failure, the dialog is closed and the button is restored, so
					// the user can ask for a code again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressBar.isShowing()) {
								progressBar.dismiss();
							}
							ToathUtil.ToathShow(ForgetPassWordActivity.this, "网络异常，请稍后重试");
							get_code_btn.setText("重新获取");
							get_code_btn.setClickable(true);
						}
					});
				}
			}
		}).start();
	}

	/*
	 * 定时器(获取验证码)
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total duration and the tick interval in milliseconds, as the superclass does.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button label is restored and the button becomes
			// clickable again.
			get_code_btn.setText("重新获取");
			get_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable for the whole countdown, and the remaining whole
			// seconds are shown. For example, 59000 ms left gives "59s后重新获取".
			get_code_btn.setClickable(false);
			get_code_btn.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
