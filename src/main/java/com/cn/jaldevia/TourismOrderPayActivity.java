/*
 * Shows a submitted tourism order for payment and sends the chosen payment method to the server.
 * initView reads the order from the intent or from a static field on TourismSureOrderActivity,
 * fills the price labels and adds one row per traveler. The radio group listener sets Payment and
 * SubPayment, and the confirm button requires them before SubmitPayNow posts the request on a
 * background thread. The reply is handled on the UI thread. A PayBody is stored in App. A balance
 * payment then opens PayResultActivity, and the two app-pay codes pass the server's data to
 * AliayPayUtil or WxPayUtil.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.TravelerInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 正式付款页面 
* 旅游
* */
public class TourismOrderPayActivity extends BaseActivity {
	@ViewInject(R.id.productName)
	TextView productName;
	@ViewInject(R.id.Date)
	TextView Date;
	@ViewInject(R.id.SumPrice)
	TextView SumPrice;
	@ViewInject(R.id.Discount)
	TextView Discount;
	@ViewInject(R.id.SumAdditivePrce)
	TextView SumAdditivePrce;
	@ViewInject(R.id.SumRoomPrice)
	TextView SumRoomPrice;
	@ViewInject(R.id.bottomTotalPrice)
	TextView bottomTotalPrice;
	@ViewInject(R.id.SumNumber)
	TextView SumNumber;
	@ViewInject(R.id.chuxingrenLayout)
	LinearLayout chuxingrenLayout;
	@ViewInject(R.id.trueName)
	EditText trueName;
	@ViewInject(R.id.Phone)
	EditText Phone;
	@ViewInject(R.id.Amount)
	TextView Amount;
	@ViewInject(R.id.Integral)
	TextView Integral;
	public RadioGroup mRadioGroup;
	public RadioButton radioButton0;
	public RadioButton radioButton1;
	public RadioButton radioButton2;
	public RadioButton radioButton3;

	/**
	 * Only mChangeRadio assigns this. It stays null until a method is chosen, and onsureBtnClick
	 * will not submit while it is null.
	 */
	String Payment;// 币种 11余额支付 21支付宝 22微信
	/**
	 * Always set together with Payment. For example, checking radioButton1 gives Payment "21" and
	 * SubPayment "2102", which is the pair the reply handler needs to reach the app-pay branch.
	 */
	String SubPayment; // 子币种 0 2102 2202

	/**
	 * No holds the order number taken in initView. It is sent as the "No" form field and copied
	 * into PayBody.
	 */
	String Id, No, RealName, Mobile;
	OrderCommitInfo orderCommitInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourismorderpay);
		App.instance.addActivity(this);
		x.view().inject(this);

		initView();
	}

	protected void initView() {
		// The intent extra takes priority, and the static field is the fallback. If both are null,
		// the activity finishes before any view is filled.
		orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
		if (orderCommitInfo == null) {
			orderCommitInfo = TourismSureOrderActivity.orderCommitInfo;
		}
		if (orderCommitInfo == null) {
			finish();
			return;
		}
		No = orderCommitInfo.getNo();
		productName.setText(orderCommitInfo.getProduct().getProductName());
		Date.setText(orderCommitInfo.getDate());
		SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
		Discount.setText("x" + orderCommitInfo.getDiscount());
		SumAdditivePrce.setText("￥" + orderCommitInfo.getSumAdditivePrce());
		SumRoomPrice.setText("￥" + orderCommitInfo.getSumRoomPrice());
		// The amount for PayBody is later read back from this label's text, so that amount carries
		// the ￥ prefix.
		bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());

		// With no account, the balance and points labels keep their layout defaults.
		AccountInfo accountInfo = orderCommitInfo.getAccount();
		if (accountInfo != null) {
			Amount.setText("当前余额：￥" + accountInfo.getAmount());
			Integral.setText("当前积分：" + accountInfo.getIntegral());
		}
		List<TravelerInfo> mList = orderCommitInfo.getTravelerList();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				// Each traveler gets a freshly inflated row appended to chuxingrenLayout, so the
				// rows appear in list order.
				View view = LayoutInflater.from(this).inflate(R.layout.item_trabeler, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView phone = (TextView) view.findViewById(R.id.phone);
				TextView idcard = (TextView) view.findViewById(R.id.idcard);

				name.setText("真实姓名：" + mList.get(i).getRealName());
				phone.setText("手机号码：" + mList.get(i).getMobile());
				idcard.setText("身份证号：" + mList.get(i).getIDCard());
				chuxingrenLayout.addView(view);
			}
		}

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The listener compares against radioButton0 to radioButton3, which are assigned just
		// below. It only fires on later check changes, and by then they are set.
		mRadioGroup.setOnCheckedChangeListener(mChangeRadio);

		radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
	}

	@Event(R.id.topReturn)
	private void onBackButtonClick(View view) {
		finish();
	}

	@Event(R.id.sureBtn)
	private void onsureBtnClick(View view) {
		// This guard blocks submission until a method is picked, and again after radioButton3
		// clears the choice.
		if (Payment == null) {
			ToathUtil.ToathShow(TourismOrderPayActivity.this, "请选择支付方式!");
			return;
		}
		SubmitPayNow();
	}

	/*
	 * 立即支付
	 */
	public void SubmitPayNow() {
		try {
			// 启动进度
			CustomProgressDialog.showDialog(TourismOrderPayActivity.this, "正在提交");
			// The HTTP post runs off the main thread. Every UI change, including closing the
			// progress dialog, goes back through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// DeviceKey is always sent as an empty string. The user id and code come
						// from the App singleton.
						String DeviceKeyStr = "";
						String UserIdStr = App.instance.getUserId_2();
						String VerifiCodeStr = App.instance.getVerifiCode();

						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", DeviceKeyStr);
						map.put("UserId", UserIdStr);
						map.put("VerifiCode", VerifiCodeStr);

						map.put("No", No);
						map.put("Payment", Payment);
						map.put("SubPayment", SubPayment);
						final String result = HttpUtils.httpPost("https://api.store.example/Order/SubmitPayTrip", map);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply only closes the dialog, with no
									// message shown.
									if (result != null && !result.equals("")) {
										JSONObject jobj = new JSONObject(result);

										// getString throws if "err" or "msg" is missing. The catch
										// below only logs it, and the dialog is already closed.
										String err = jobj.getString("err");
										String msg = jobj.getString("msg");

										// This is stored before err is checked, so every parsed
										// reply replaces App's PayBody, whether the payment
										// succeeded or not.
										PayBody body = new PayBody();
										body.setFrom("tourism");
										body.setNo(No);
										body.setAmount(bottomTotalPrice.getText().toString());
										body.setPayType(SubPayment);
										App.instance.setPayBody(body);
										if (err.equals("0")) {
											// A balance payment is completed by this request
											// alone, so success goes straight to the result
											// screen.
											if (Payment.equals("11")) {
												Intent intent = new Intent(TourismOrderPayActivity.this, PayResultActivity.class);
												intent.putExtra("result", "success");
												intent.putExtra("tag", "tourism");
												startActivity(intent);
											} else if (Payment.equals("21")) {
												// Only SubPayment "2102" is handled. The "data"
												// field is parsed into PayInfo, and its SignText is
												// handed to the payment helper.
												if (SubPayment.equals("2102")) { // 支付宝app支付
													PayInfo payInfo = jsonUtil.getObject(jobj.getString("data"), PayInfo.class);
													String SignText = payInfo.getPayData().getSignText();
													AliayPayUtil appalipay = new AliayPayUtil(TourismOrderPayActivity.this, "tourism");
													appalipay.alipay(SignText);

												}
											} else if (Payment.equals("22")) {
												if (SubPayment.equals("2202")) { // 微信APP支付
													// This replaces the PayBody set above with one that
													// carries only the "tourism" source, before
													// WxPayUtil starts.
													PayBody payBody = new PayBody();
													payBody.setFrom("tourism");
													App.instance.setPayBody(payBody);

													PayInfo payinfo11 = jsonUtil.getObject(jobj.getString("data"), PayInfo.class);
													new WxPayUtil(TourismOrderPayActivity.this, payinfo11).WXpay();
												}
											}
										} else {
											// On failure, only the balance method opens the result
											// screen with "fail". Every failure also shows the
											// server's msg as a toast.
											if (Payment.equals("11")) {
												Intent intent = new Intent(TourismOrderPayActivity.this, PayResultActivity.class);
												intent.putExtra("result", "fail");
												intent.putExtra("tag", "tourism");
												startActivity(intent);
											}
											ToathUtil.ToathShow(TourismOrderPayActivity.this, msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						// Any exception during the request or thread setup is logged, and the
						// dialog is closed on the UI thread so the screen does not stay blocked.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();

		} catch (Exception e) {
		}
	}

	/**
	 * Maps each radio button to a payment code pair: "11"/"0", "21"/"2102" and "22"/"2202".
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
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
				// 此支付方式不设置币种
				Payment = null;
				// Together with the null Payment, this returns the screen to the unchosen state,
				// so the confirm button shows the choose-a-method toast again.
				SubPayment = null;
			}
		}
	};

}
