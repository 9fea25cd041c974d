/*
 * Lets the user either set a first payment password or change an existing one, with the mode taken
 * from a flag kept in preferences. The save button checks the form for the current mode and then
 * posts it on a background thread. The reply is parsed on the UI thread, its message is shown and,
 * on success, the flag is stored as 1 and the screen closes. In change mode the user first
 * requests an SMS code on a separate thread; once it is sent, a 60-second countdown runs on the
 * code button. The click handlers fill Phone, valueCode and NewPayPwd before the worker threads
 * read them.
 */
package com.cn.jaldevia;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditAndSetPayPswActivity extends BaseActivity {

	@ViewInject(R.id.newpsw)
	EditText newpswEd;
	@ViewInject(R.id.surenewpsw)
	EditText surenewpswEd;
	@ViewInject(R.id.get_code_btn)
	TextView get_code_btn;
	@ViewInject(R.id.phone)
	EditText phoneEt;
	@ViewInject(R.id.valueCode)
	EditText valueCodeEt;
	String valueCode;
	String Phone;
	@ViewInject(R.id.topname)
	TextView topnameTv;
	/**
	 * Read from preferences in initView; SetOrEditPayPwd sends any value other than 1 to the set
	 * endpoint.
	 */
	int IsPayPwd=0;//0设置密码、1修改密码
	/**
	 * Holds the last parsed server reply, written by both the submit and SMS callbacks on the UI
	 * thread.
	 */
	Normal normal = null;
	String NewPayPwd,SureNewPayPwd;
	String result = null;
	@ViewInject(R.id.oldLayout)
	LinearLayout oldLayout;
	private Dialog progressBar;
	/**
	 * Created once in onCreate and started only after the SMS request succeeds.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editandsetpaypsw);
		x.view().inject(this);
		// 60000 ms counted in 1000 ms steps, so the button shows about 60 seconds of countdown.
		time=new TimeCount(60000, 1000);
		// Used only by SendSMS; the submit flow uses CustomProgressDialog.showDialog and
		// closeDialog instead.
		progressBar=CustomProgressDialog.createLoadingDialog(EditAndSetPayPswActivity.this, "正在提交...");
		initView();
	}
	 protected void initView() {
		 // Mode 0 hides the old-password layout and mode 1 shows it, so the layout matches what
		 // the save handler validates.
		 IsPayPwd=AuthoSharePreference.getIsPayPwd(this);
		 if (IsPayPwd==0) {
			topnameTv.setText("设置支付密码");
			oldLayout.setVisibility(View.GONE);
		}else if (IsPayPwd==1) {
			topnameTv.setText("修改支付密码");
			oldLayout.setVisibility(View.VISIBLE);
		}
		
	}

//	 确定修改或支付密码按钮
		@Event(R.id.btn_save)
		private void onOvenBnClick(View view) {
			// Each check shows a toast, usually focuses the field at fault and returns, so only
			// the first failure is reported.
			if (IsPayPwd==0) {//设置密码
				NewPayPwd = newpswEd.getText().toString();
				SureNewPayPwd = surenewpswEd.getText().toString();
				if (TextUtils.isEmpty(NewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "请输入新密码");
					newpswEd.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(SureNewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "请输入确认密码");
					surenewpswEd.requestFocus();
					return;
				}
				if (!NewPayPwd.equals(SureNewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "新密码和确认密码不一致");
					surenewpswEd.requestFocus();
					return;
				}
				// Length is checked after equality, so entering "12345" in both fields passes the
				// earlier checks and is rejected here.
				if (NewPayPwd.length()!=6||SureNewPayPwd.length()!=6) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "密码必须为6位的纯数字");
					return;
				}
				
			}else if (IsPayPwd==1) {//修改密码
				// Change mode also needs the phone and SMS code, checked in that order before the
				// password fields.
				valueCode=valueCodeEt.getText().toString();
				NewPayPwd = newpswEd.getText().toString();
				SureNewPayPwd = surenewpswEd.getText().toString();
				Phone=phoneEt.getText().toString();
				if (Phone == null || Phone.equals("")) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "手机号不能为空！");
					phoneEt.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(valueCode)) {
					ToathUtil.ToathShow(this, "请输入验证码");
					valueCodeEt.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(NewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "请输入密码");
					newpswEd.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(SureNewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "请输入确认密码");
					surenewpswEd.requestFocus();
					return;
				}
				if (!NewPayPwd.equals(SureNewPayPwd)) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "密码和确认密码不一致");
					surenewpswEd.requestFocus();
					return;
				}
				if (NewPayPwd.length()!=6||SureNewPayPwd.length()!=6) {
					ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "密码必须为6位的纯数字");
					return;
				}
			}
			
			
			// Reached only when every check for the current mode has passed.
			SetOrEditPayPwd();
			
			
		}
		public void SetOrEditPayPwd() {
			CustomProgressDialog.showDialog(EditAndSetPayPswActivity.this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("DeviceKey","");
					params.put("UserId", App.instance.getUserId_2());
					params.put("VerifiCode", App.instance.getVerifiCode());
					// A final local is needed so the inner Runnable can capture it; it shadows the
					// result field.
					final String result;
					if (IsPayPwd==1) {//修改
						params.put("Phone", Phone);
						params.put("SMSCode", valueCode+"");
						params.put("NewPayPwd",NewPayPwd+"" );
						// Change mode sends the phone, SMS code and new password; set mode sends
						// only the new password, under the key Paypwd.
						result = HttpUtils.httpPost("https://api.shop.example/Account/EditPayPwdV2", params);
					}else {//设置
						params.put("Paypwd",NewPayPwd+"" );
						result = HttpUtils.httpPost("https://api.shop.example/Account/SetPayPwd", params);
					}
					try {
						System.out.println(result);
						// The dialog is closed before the reply is handled, so it closes even when
						// the reply is empty.
						CustomProgressDialog.closeDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// A null or empty reply shows nothing and leaves the screen
									// open for another try.
									if (result != null && !result.equals("")) {
										normal = jsonUtil.getObject(result, Normal.class);
										if (normal != null) {
											ToathUtil.ToathShow(EditAndSetPayPswActivity.this, normal.getMsg());
											// Err "0" is treated as success; storing 1 makes the
											// next visit open in change mode.
											if (normal.getErr().equals("0")) {
												AuthoSharePreference.putIsPayPwd(EditAndSetPayPswActivity.this, 1);
												finish();
											}
										} else {
											ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "设置失敗");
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
	
	@Event(R.id.backbutton)
	private void onBackButtonClick(View view) {
		this.finish();
	}
	@Event(R.id.get_code_btn)
	private void ongetcodeClick(View view) {
		// Phone is stored in the field here because SendSMS reads it on its worker thread and in
		// the success toast.
		Phone=phoneEt.getText().toString();
		if (Phone == null || Phone.equals("")) {
			ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "手机号不能为空！");
			phoneEt.requestFocus();
			return;
		}
		SendSMS();
	}
	public void SendSMS() {
		// Showing only when not already visible stops repeated taps from stacking the dialog.
		if (!progressBar.isShowing()) {
			progressBar.show();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Phone", Phone);
				params.put("Type","2");
				try {
					String result = HttpUtils.httpPost("https://api.shop.example/Sms/SendSMS", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (progressBar.isShowing()) {
									progressBar.dismiss();
								}
								// On success the countdown starts; on an error reply the button is
								// reset for another try; an empty reply leaves the button
								// unchanged.
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result, Normal.class);
									if (normal != null) {
										if (normal.getErr().equals("0")) {
											ToathUtil.ToathShow(EditAndSetPayPswActivity.this, "验证码已经发送到" + Phone + "上了");
											time.start();
										} else {
											ToathUtil.ToathShow(EditAndSetPayPswActivity.this, normal.getMsg());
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
				}
				
			}
		}).start();
		
		
	}
	/**
	 * Inner class, so its callbacks update get_code_btn directly on the thread that started it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			get_code_btn.setText("重新获取");
			get_code_btn.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Disables the button on every tick so no new code can be requested during the
			// countdown.
			get_code_btn.setClickable(false);
			// For example, 59000 ms remaining gives 59000 / 1000 = 59, shown as "59s".
			get_code_btn.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
