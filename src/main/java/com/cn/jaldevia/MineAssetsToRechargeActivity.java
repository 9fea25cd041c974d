/*
 * Lets the user pick a recharge amount, from the preset grid or by typing, and a payment method,
 * then submits a recharge order. The radio listener maps the checked button to Payment and
 * SubPayment codes. onsureBtnClick checks both and calls OrderRecharge, which posts on a worker
 * thread and handles the reply on the UI thread. On err "0" the reply is routed by Payment to the
 * result screen, AliayPayUtil or WxPayUtil.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineAssetsToRechargeActivity extends BaseActivity {

	public RadioButton radioButton0,radioButton1,radioButton2,radioButton3;
	public RadioGroup mRadioGroup;
	@ViewInject(R.id.amount)
	EditText amountEt;
	/**
	 * Shared by the listeners and the worker thread: the amount comes from the grid or edit text,
	 * and both codes come from the radio group.
	 */
	String RechargeAmount,Payment,SubPayment;
	MyGridView payvaluesGridView;
	/**
	 * Positions map one-to-one to grid cells; getView appends the "元" suffix for display.
	 */
	String[] mListMaps = {"100", "300", "500", "800", "1000", "2000", "5000", "10000" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mineassetstorecharge);
		x.view().inject(this);
		payvaluesGridView = (MyGridView) this.findViewById(R.id.payvalues);
		initView();
	}

	protected void initView() {
		final MyAdapter adapter = new MyAdapter();
		payvaluesGridView.setAdapter(adapter);
		payvaluesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				closeInput();
				// The preset is also written into the edit text, and onsureBtnClick re-reads that
				// text, so edits typed after a tap take precedence.
				RechargeAmount = mListMaps[position];
				amountEt.setText(RechargeAmount);
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
			}
		});

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
		radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);

	}

	/**
	 * button0 gives 11/0, button1 gives 21/2102 and button2 gives 22/2202. button3 clears both
	 * codes, so submitting then shows the choose-a-payment-method toast.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == radioButton0.getId()) {
				Payment = "11";
				SubPayment = "0";
			} else if (checkedId == radioButton1.getId()) {
				Payment = "21";
				SubPayment = "2102";
			} else if (checkedId == radioButton2.getId()) {
				Payment = "22";
				SubPayment = "2202";
			} else if (checkedId == radioButton3.getId()) {
				Payment = null;
				SubPayment = null;
			}

		}
	};

	//GridView适配器
	private class MyAdapter extends BaseAdapter {
		/**
		 * Starts at -1 and is updated by setSelectItem when a grid cell is tapped.
		 */
		private int selectItem=-1;

		@Override
		public int getCount() {
			return mListMaps.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call without reusing convertView, and every cell
			// gets the same border and text colour.
			convertView = LayoutInflater.from(MineAssetsToRechargeActivity.this.getApplicationContext()).inflate(R.layout.search_grid_item, null);
			TextView ItemRadioText =(TextView)convertView.findViewById(R.id.item_RadioText);
			ItemRadioText.setText(mListMaps[position] + "元");
			ItemRadioText.setBackgroundResource(R.drawable.bord_line_all_black);
			ItemRadioText.setTextColor(Color.parseColor("#F1CD26"));
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	/**
	 * Shows a progress dialog, then posts amount and codes from a worker thread. Each path that
	 * reaches the UI thread closes the dialog before doing anything else.
	 */
	public void OrderRecharge() {
		try {
			CustomProgressDialog.showDialog(MineAssetsToRechargeActivity.this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("RechargeAmount", RechargeAmount);
						params.put("Payment", Payment);
						params.put("SubPayment",SubPayment);
						final String url = "https://api.shop.example/Order/Recharge";
						try {
							final String result = HttpUtils.httpPost(url, params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										CustomProgressDialog.closeDialog();
										if (result != null && !result.equals("")) {
											JSONObject jObject = new JSONObject(result);
											String err = jObject.getString("err");
											String msg = jObject.getString("msg");
											// The PayBody is stored in App.instance for every
											// non-empty reply, before err is checked.
											final PayBody payBody = new PayBody();
											payBody.setFrom("recharge");
											payBody.setAmount(RechargeAmount);
											payBody.setPayType(SubPayment);
											App.instance.setPayBody(payBody);
											if (err.equals("0")) {
												// Payment is non-null here only because
												// onsureBtnClick refuses to submit without it. Code
												// "11" opens the result screen directly with
												// success, amount and tag extras.
												if (Payment.equals("11")){
													Intent intent = new Intent(MineAssetsToRechargeActivity.this,PayResultActivity.class);
													intent.putExtra("result","success");
													intent.putExtra("amount",RechargeAmount);
													intent.putExtra("tag","recharge");
													MineAssetsToRechargeActivity.this.startActivity(intent);

												} else if (Payment.equals("21")){//支付宝
													// Only the SubPayment the radio listener pairs with
													// each Payment is handled; any other pair does
													// nothing.
													if (SubPayment.equals("2102")) {
														String	dataString = jObject.getString("data");
														PayInfo payInfo = jsonUtil.getObject(dataString,PayInfo.class);
														String	info = payInfo.getPayData().getSignText();
														new AliayPayUtil(MineAssetsToRechargeActivity.this,"recharge",RechargeAmount).alipay(info);
													}
												} else if (Payment.equals("22")){//微信
													if (SubPayment.equals("2202")) {
														App.instance.setPayBody(payBody);
														PayInfo payInfo = jsonUtil.getObject(jObject.getString("data"),PayInfo.class);
														new WxPayUtil(MineAssetsToRechargeActivity.this,payInfo).WXpay();
													}
												}

											}else {
												// A non-zero err shows the server's message and
												// stays on this screen.
												ToathUtil.ToathShow(MineAssetsToRechargeActivity.this,msg);
											}


										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// If the HTTP call throws, the dialog is closed and nothing else is
							// shown.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CustomProgressDialog.closeDialog();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}catch (Exception e){

		}
	}


	@Event(value = R.id.btn_to_recharge)
	private void onsureBtnClick(View view) {
		// Read from the edit text, so a typed value overrides a tapped preset; only emptiness is
		// checked.
		RechargeAmount = amountEt.getText().toString();
		if (TextUtils.isEmpty(RechargeAmount)){
			Toast.makeText(MineAssetsToRechargeActivity.this, "输入要充值的金额", Toast.LENGTH_SHORT).show();
			amountEt.requestFocus();
			return;
		}

		if (Payment == null){
			ToathUtil.ToathShow(MineAssetsToRechargeActivity.this,"请选择支付方式!");
			return;
		}

		OrderRecharge();
	}

	@Event(value=R.id.btn_back)
	private void onBackButtonClick(View view){
		this.finish();
	}
}
