/*
 * Takes an amount from one field and submits it as an income transfer into the account.
 * onsureBtnClick reads the field into TransferAmount, rejects an empty value, and calls
 * InComeTransfer. That method posts the amount with the session user id and code on a background
 * thread. On err "0", the response's No, TransferAmount and Amount are passed to
 * NormalSuccessActivity as value1 to value3; otherwise the server message is shown.
 */
package com.cn.jaldevia.ui.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.NormalSuccessActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntoAccountActivity extends BaseActivity {


	@ViewInject(R.id.text_result)
	EditText textresult;
	/**
	 * Written on the UI thread in onsureBtnClick before the thread starts, then read by that
	 * thread.
	 */
	String TransferAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intoaccount);
		x.view().inject(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void InComeTransfer() {


		// The dialog is closed in both the response callback and the network-failure callback.
		CustomProgressDialog.showDialog(IntoAccountActivity.this, "正在提交");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("TransferAmount",TransferAmount);
				try {
					final String result = HttpUtils
							.httpPost("https://api.shop.example/User/InCome/Transfer", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							try {
								JSONObject jsonObject = new JSONObject(result);
								String err = jsonObject.getString("err");
								if (err.equals("0")) {
									//成功则跳转
									String data = jsonObject.getString("data");
									JSONObject job = new JSONObject(data);
									String No = job.getString("No");
									// This local shadows the field, so the field keeps the amount
									// the user typed.
									String TransferAmount =  job.getString("TransferAmount");
									String Amount =  job.getString("Amount");

									Intent intent = new Intent(IntoAccountActivity.this, NormalSuccessActivity.class);
									intent.putExtra("name", "转入账户");
									intent.putExtra("value1", No);
									intent.putExtra("value2", TransferAmount);
									intent.putExtra("value3", Amount);
									// finish is not called, so this screen stays beneath the
									// success screen.
									startActivity(intent);


								} else {
									String msg = jsonObject.getString("msg");
									ToathUtil.ToathShow(IntoAccountActivity.this, msg);
								}
							} catch (Exception e) {
								// A response that is not valid JSON is only printed; the dialog is
								// already closed and no toast is shown.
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
							ToathUtil.ToathShow(IntoAccountActivity.this, "提交失败，请检查网络");
						}
					});
				}
			}
		}).start();

	}

	@Event(R.id.btn_back)
	private void onBackButtonClick(View view){
		this.finish();
	}


	@Event(R.id.text_sure)
	private void onsureBtnClick(View view){
		TransferAmount =  textresult.getText().toString();
		// Only emptiness is checked here, so a value such as "abc" is sent to the server as typed.
		if(TextUtils.isEmpty(TransferAmount)){
			ToathUtil.ToathShow(IntoAccountActivity.this, "请输入金额");
			textresult.requestFocus();
			return;
		}

			InComeTransfer();

	}





}
