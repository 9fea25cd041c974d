/*
 * Loads one staged order from the server by the "Id" intent extra, shows its product, stage count,
 * delivery fee and address, lists pickup store addresses, and submits payment for the stage.
 * onCreate injects the views and calls initView, which starts GetOrderDetail. GetOrderDetail does
 * the HTTP call on a worker thread and fills the views on the UI thread. The buy button checks
 * that a payment option and an address are set, then calls SubmitPayNow, after a password popup if
 * Payment is "11". Id and AddressId are static, so all instances share them.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.PopEnterPassword;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStageReceiveActivity extends BaseActivity {
	/**
	 * Static and set in initView from the intent; GetOrderDetail's worker thread reads it, and
	 * bugBtn submits only when it is non-null.
	 */
	public static String Id; //订单id
	/**
	 * Static and written both by onResume from the app's default address and by GetOrderDetail
	 * from the order's address; whichever runs last decides the id that SubmitPayNow sends.
	 */
	public static String AddressId; //地址id

	public static int width;
	public static int h;

	@ViewInject(R.id.img)
	ImageView img;

	@ViewInject(R.id.productName)
	TextView productName;

	@ViewInject(R.id.OrderNum)
	TextView OrderNum;

	@ViewInject(R.id.DeliveryFee)
	TextView DeliveryFee;

	@ViewInject(R.id.OrderNo)
	TextView OrderNo;

	@ViewInject(R.id.text_address)
	TextView text_address;

	@ViewInject(R.id.Consignee)
	TextView Consignee;

	@ViewInject(R.id.Mobile)
	TextView Mobile;

	@ViewInject(R.id.addressLayout2)
	LinearLayout addressLayout2;

	@ViewInject(R.id.OrderNoLayout)
	LinearLayout OrderNoLayout;

	@ViewInject(R.id.payLayout)
	LinearLayout payLayout;

	@ViewInject(R.id.layoutbottom)
	LinearLayout layoutbottom;

	@ViewInject(R.id.DeliveryFeeLayout)
	LinearLayout DeliveryFeeLayout;

	@ViewInject(R.id.stageAddress)
	LinearLayout stageAddress;

	@ViewInject(R.id.stageZTAddress)
	LinearLayout stageZTAddress;

	/**
	 * Stays null until GetOrderDetail parses a successful reply; showPopupWindow returns without
	 * doing anything while it is null.
	 */
	OrderInfo orderInfo = null;

	List<ShopReceivingAddress> ListAddress;

	ImageOptions imageOptions;

	@ViewInject(R.id.kspsBn)
	TextView kspsBn;

	@ViewInject(R.id.smztBn)
	TextView smztBn;

	public RadioGroup mRadioGroup;
	public RadioButton radioButton0, radioButton1, radioButton2;
	/**
	 * Null until a radio button is checked, which is what bugBtn tests; the listener always sets
	 * Payment and SubPayment together.
	 */
	String Payment;
	String SubPayment;

	/**
	 * Maps the checked button to a pair of codes, e.g. radioButton1 gives Payment "21" and
	 * SubPayment "2102"; an id matching none of the three buttons leaves the previous pair
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == (radioButton0.getId())) {
				Payment = "11";
				SubPayment = "0";
			} else if (checkedId == (radioButton1.getId())) {
				Payment = "21";
				SubPayment = "2102";
			} else if (checkedId == (radioButton2.getId())) {
				Payment = "22";
				SubPayment = "2202";
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before x.view().inject so the injected fields can find their
		// views; the GetOrderDetail callbacks rely on those fields.
		setContentView(R.layout.orderstagedetail);
		App.instance.addActivity(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();

		// Built before initView starts the request, so it is ready when the product image is
		// bound: a 120dp square, cropped, with 5dp rounded corners.
		imageOptions = new ImageOptions.Builder()
				// 设置宽高
				.setSize(DensityUtil.dip2px(120),
						DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true)
				.setPlaceholderScaleType(ImageView.ScaleType.MATRIX).build();

		x.view().inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, for example after the address list
		// opened by onAddressClick, and shows the app's default address if there is one; this text
		// joins region and address, while GetOrderDetail shows the address alone.
		ShopReceivingAddress address = App.instance.getDefaultaddress();
		if (address != null) {
			AddressId = address.getId();
			Consignee.setText(address.getConsignee());
			Mobile.setText(address.getMobile());
			text_address.setText(address.getRegion() + address.getAddress());
		}
	}

	public void initView() {
		// Id must be read before GetOrderDetail, whose worker thread puts it in the request.
		Id = getIntent().getStringExtra("Id");
		//支付方式
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The listener reads radioButton0..2 only when a check changes, so assigning them on the
		// next lines is early enough.
		mRadioGroup.setOnCheckedChangeListener(mChangeRadio);

		radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);

		GetOrderDetail("/User/OrderStage/Receive");
	}

	public void GetOrderDetail(final String InterfaceName) {
		try {
			// The dialog is closed on every path: on the UI thread after a reply, or in the
			// worker's catch if the HTTP call throws.
			CustomProgressDialog.showDialog(this, "正在获取数据信息...");
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("Id", Id);

						String uriAPI = "https://api.shop.example" + InterfaceName;

						final String result = HttpUtils.httpPost(uriAPI, params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// Closing first means an empty reply, an error code or a parse
									// exception does not leave the dialog on screen.
									CustomProgressDialog.closeDialog();
									// A null or empty reply, or any err other than "0", leaves the
									// screen unfilled without a message.
									if (result == null || result.equals("")) {
										return;
									}

									JSONObject jsonBody;
									jsonBody = new JSONObject(result);
									String err = jsonBody.getString("err");
									String msg = jsonBody.getString("msg");
									if (err.equals("0")) {
										String data = jsonBody
												.getString("data");
										orderInfo = jsonUtil
												.getObject(data, OrderInfo.class);

										//收货地址
										ShopReceivingAddress address = orderInfo.getAddress();
										// With no order address the prompt text is shown and
										// addressLayout2 is hidden, but AddressId keeps any value
										// onResume already set.
										if (address != null) {
											AddressId = address.getId();
											text_address.setText(address
													.getAddress());
											Consignee.setText(address
													.getConsignee());
											Mobile.setText(address.getMobile());

											addressLayout2
													.setVisibility(View.VISIBLE);
										} else {
											text_address.setText("请选择收货地址");
											addressLayout2
													.setVisibility(View.GONE);
										}

										//商品信息
										Product product = orderInfo
												.getProduct();
										if (product != null) {
											productName.setText(product
													.getName());
											x.image().bind(
													img,
													product.getDefaultImage(),
													imageOptions);
										}

										// Shows the current stage over the total, e.g. stage 2 of
										// 6 gives "2/6".
										OrderNum.setText(orderInfo
												.getStageNum()
												+ "/"
												+ orderInfo.getSumStageNum());
										DeliveryFee.setText("￥"
												+ orderInfo.getDeliveyFee());

										OrderNo.setText(orderInfo.getNo());

										//自提门店地址
										ListAddress = orderInfo
												.getListAddress();
										// A null list throws here and is caught below, so nothing
										// after this point runs; rows are appended to
										// stageZTAddress, not replaced.
										for (int i = 0; i < ListAddress.size(); i++) {
											// Inflated without a parent, so the layout params are
											// passed explicitly to addView.
											View view1 = LayoutInflater.from(
													OrderStageReceiveActivity.this).inflate(
													R.layout.stageaddressitem,
													null, false);
											ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													ViewGroup.LayoutParams.WRAP_CONTENT);
											TextView tv_address = (TextView) view1
													.findViewById(R.id.text_address);
											TextView tv_Consignee = (TextView) view1
													.findViewById(R.id.Consignee);
											TextView tv_Mobile = (TextView) view1
													.findViewById(R.id.Mobile);

											tv_address.setText(ListAddress
													.get(i).getAddress());
											tv_Consignee.setText(ListAddress
													.get(i).getConsignee());
											tv_Mobile.setText(ListAddress
													.get(i).getMobile());

											stageZTAddress.addView(view1,
													layoutParams);
										}
									}

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

						});
					} catch (Exception ex) {
						ex.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception ex) {
		}
	}

	/**
	 * Posts the chosen payment codes with the order and address ids, then opens the matching
	 * payment path on the UI thread; the order id comes from the intent again, not from the static
	 * Id.
	 */
	public void SubmitPayNow() {
		try {
			CustomProgressDialog.showDialog(this, "正在提交");
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("Id", getIntent().getStringExtra("Id"));
						params.put("Payment", Payment); //支付方式
						params.put("SubPayment", SubPayment);
						params.put("AddressId", AddressId);
						// The password goes into the request only when non-empty; bugBtn clears it
						// for every option other than "11" so an earlier password is not sent.
						if (!TextUtils.isEmpty(PayPwd)) {
							params.put("Paypwd", PayPwd);
						}

						String uriAPI = "https://api.shop.example/Order/ReceivePay";

						final String result = HttpUtils.httpPost(uriAPI, params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result == null || result.equals("")) {
										return;
									}

									JSONObject jsonBody;
									jsonBody = new JSONObject(result);
									String err = jsonBody.getString("err");
									String msg = jsonBody.getString("msg");

									// Stored in App before err is checked, so it is set even when
									// the server rejects the payment.
									PayBody payBody = new PayBody();
									payBody.setFrom("stage");
									App.instance.setPayBody(payBody);

									if (err.equals("0")) {
										// Payment "11" needs no further step and goes straight to
										// the result screen with "success"; "21" and "22" hand the
										// reply data to a payment helper, each only for its
										// matching SubPayment.
										if (Payment.equals("11")) {
											Intent intent = new Intent(
													OrderStageReceiveActivity.this,
													PayOrderStageResultActivity.class);
											intent.putExtra("result", "success");
											intent.putExtra("tag", "stage");
											OrderStageReceiveActivity.this
													.startActivity(intent);
										} else if (Payment.equals("21")) {
											if (SubPayment.equals("2102")) {
												String data = jsonBody.getString("data");
												PayInfo info=jsonUtil.getObject(data, PayInfo.class);
												// This local orderInfo hides the field of the same
												// name and holds only the sign text taken from the
												// reply.
												String orderInfo=info.getPayData().getSignText();
												AliayPayUtil aliayPayUtil = new AliayPayUtil(OrderStageReceiveActivity.this, "stage");
												aliayPayUtil.alipay(orderInfo);
											}
										} else if (Payment.equals("22")) {
											if (SubPayment.equals("2202")) {
												String data = jsonBody.getString("data");
												PayInfo info = jsonUtil.getObject(data, PayInfo.class);

												WxPayUtil wxPayUtil = new WxPayUtil(OrderStageReceiveActivity.this, info);
												wxPayUtil.WXpay();
											}
										}
									} else {
										// A server error is shown with the server's own msg.
										ToathUtil.ToathShow(OrderStageReceiveActivity.this, msg);
									}

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

						});
					} catch (Exception ex) {
						ex.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception ex) {
		}
	}

	@Event(R.id.buy_now_btn)
	private void bugBtn(View v) {
		// Checks run in order: payment option, then address; if Id is null after both pass, the
		// tap does nothing.
		if (Payment == null) {
			ToathUtil.ToathShow(this, "请选择支付方式!");
			return;
		}
		if (TextUtils.isEmpty(AddressId)) {
			ToathUtil.ToathShow(this, "请选择地址!");
			return;
		}
		if (Id != null) {
			//余额支付
			if (Payment.equals("11")) {
				showPopupWindow();
			} else {
				PayPwd = "";
				SubmitPayNow();
			}
		}
	}

	/**
	 * Set by the password popup or cleared by bugBtn, then read on SubmitPayNow's worker thread.
	 */
	String PayPwd = null;

	private void showPopupWindow() {
		// With no pay password recorded (0), the user is sent to set one and nothing is submitted;
		// they must tap buy again afterwards.
		if (AuthoSharePreference.getIsPayPwd(this) == 0) {
			Intent intent = new Intent(this,
					EditAndSetPayPswActivity.class);
			this.startActivity(intent);
		} else {
			if (orderInfo == null) {
				return;
			}
			PayTempInfo payInfo = new PayTempInfo();
			// The amount shown in the popup is the order's delivery fee.
			payInfo.setAmount(orderInfo.getDeliveyFee());
			payInfo.setMechant_name("支付金额");
			App.instance.setPayInfo(payInfo);

			PopEnterPassword popEnterPassword = new PopEnterPassword(
					OrderStageReceiveActivity.this);
			// Submission happens only when the popup reports a finished password, which becomes
			// PayPwd.
			popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
				@Override
				public void onInputFinish(String password) {
					PayPwd = password;
					SubmitPayNow();
				}
			});
			popEnterPassword.showAtLocation(layoutbottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	@Event({R.id.kspsBn, R.id.smztBn })
	private void onTopTabButtonClick(View v) {
		// kspsBn shows the payment, delivery fee, bottom bar and address sections and hides the
		// store list; smztBn does the reverse and also shows the order number, and each swaps the
		// two tab backgrounds.
		switch (v.getId()) {
		case R.id.kspsBn:
			this.OrderNoLayout.setVisibility(View.GONE);
			this.payLayout.setVisibility(View.VISIBLE);
			this.DeliveryFeeLayout.setVisibility(View.VISIBLE);
			this.layoutbottom.setVisibility(View.VISIBLE);
			this.stageAddress.setVisibility(View.VISIBLE);
			this.stageZTAddress.setVisibility(View.GONE);

			kspsBn.setBackgroundResource(R.drawable.icon_xz_stage1);
			smztBn.setBackgroundResource(R.drawable.icon_wxz_stage);
			break;
		case R.id.smztBn:
			this.OrderNoLayout.setVisibility(View.VISIBLE);
			this.payLayout.setVisibility(View.GONE);
			this.DeliveryFeeLayout.setVisibility(View.GONE);
			this.layoutbottom.setVisibility(View.GONE);
			this.stageAddress.setVisibility(View.GONE);
			this.stageZTAddress.setVisibility(View.VISIBLE);

			kspsBn.setBackgroundResource(R.drawable.icon_xz_stage);
			smztBn.setBackgroundResource(R.drawable.icon_wxz_stage1);
			break;
		default:
			break;
		}
	}

	@Event(R.id.addressLayout2)
	private void onAddressClick(View v) {
		Intent intent = new Intent(OrderStageReceiveActivity.this, ShopAddressListActivity.class);
		// Opens the address list; the address chosen there is picked up when onResume runs on
		// return.
		intent.putExtra("from", "out");
		startActivity(intent);
	}

	@Event(R.id.imageView_back)
	private void onBackButtonClick(View v) {
		// Closes only this screen; the shared static Id and AddressId keep their values.
		this.finish();
	}
}
