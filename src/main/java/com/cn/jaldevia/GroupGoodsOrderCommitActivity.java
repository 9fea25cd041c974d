/*
 * Shows the order confirmation screen for a group-buy product and submits the order. onCreate
 * takes the order data from a static field of GroupMallGoodsDetailActivity and renders it through
 * initView. onResume then shows the app's default address if one is set. The +/- buttons change
 * BuyNum and call OrderBuyNow, which re-prices the order on a background thread and re-renders
 * with initView(1). The buy button requires an AddressId, then CreateBuyNow posts the order and
 * opens GroupGoodsOrderPayActivity with the returned number and order data.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductOrder;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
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

/**
 * The fields below are read by the background request threads and rewritten by the callbacks that
 * run on the UI thread.
 */
public class GroupGoodsOrderCommitActivity extends BaseActivity {

	@ViewInject(R.id.detail)
	TextView detail;

	@ViewInject(R.id.Discount)
	TextView Discount;

	@ViewInject(R.id.ReduceAmount)
	TextView ReduceAmount;

	@ViewInject(R.id.Integral)
	TextView Integral;

	@ViewInject(R.id.img)
	ImageView img;
	@ViewInject(R.id.Name)
	TextView Name;
	@ViewInject(R.id.price)
	TextView pricetv;
	@ViewInject(R.id.count)
	TextView count;

	@ViewInject(R.id.Amount)
	TextView Amount;

	@ViewInject(R.id.SumPrice)
	TextView SumPrice;

	@ViewInject(R.id.Consignee)
	TextView Consignee;
	@ViewInject(R.id.Mobile)
	TextView Mobile;
	@ViewInject(R.id.IDCard)
	TextView IDCard;
	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;

	@ViewInject(R.id.text_address)
	TextView text_address;

	@ViewInject(R.id.DeliveryFee)
	TextView DeliveryFee;

	@ViewInject(R.id.orderAmount)
	TextView orderAmount;

	@ViewInject(R.id.countchangeLayout)
	LinearLayout countchangeLayout;

	@ViewInject(R.id.bottomTotalPrice)
	TextView bottomTotalPrice;
	@ViewInject(R.id.couponvalue)
	TextView couponvalue;
	@ViewInject(R.id.shoucang)
	TextView shoucang;

	@ViewInject(R.id.Gradelayout)
	LinearLayout Gradelayout;
	@ViewInject(R.id.grade1)
	TextView grade1;
	@ViewInject(R.id.grade2)
	TextView grade2;
	@ViewInject(R.id.grade3)
	TextView grade3;
	
	
	@ViewInject(R.id.mjlayout)
	LinearLayout mjlayout;
	

	@ViewInject(R.id.addressAdd)
	LinearLayout addressAdd;

	@ViewInject(R.id.addressItemName)
	TextView addressItemName;

	@ViewInject(R.id.productNumber)
	TextView productNumber;

	@ViewInject(R.id.couponSelect)
	LinearLayout couponSelectLayout;

	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;

	/**
	 * Built once in onCreate and used in initView to load the product image at 120dp square with a
	 * 5dp corner radius.
	 */
	ImageOptions imageOptions;

	public RadioGroup mRadioGroup;
	public RadioButton radioButton0;
	public RadioButton radioButton1;
	public RadioButton radioButton2;
	public RadioButton radioButton3;

	ProductOrder productOrder;

	int IsFullReduce;

	/**
	 * Id, PromotionId, ProductSpecId and BuyNum are copied from the product in initView and sent
	 * as request parameters by both OrderBuyNow and CreateBuyNow.
	 */
	String Id;
	String PromotionId = "0";
	String ProductSpecId = "";
	int BuyNum = 1;
	/**
	 * Stays null until an address comes from the order data or the app default; bugBtn refuses to
	 * submit while it is null.
	 */
	String AddressId;// 收货地址
	String Payment;
	String SubPayment;

	String CouponId = "0";

	CouponInfo couponInfo = null;// 优惠卷
	OrderCommitInfo orderCommitInfo = null;
	/**
	 * Order number returned by CreateBuyGroup and passed to the payment screen.
	 */
	String No;
	/**
	 * OrderBuyNow sends MergeNo only when MergeType equals "2".
	 */
	String MergeType;
	String MergeNo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.goodsordercommit);
		App.instance.addActivity(this);
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();

		x.view().inject(this);

		// The static field must be set before this activity starts; if it is null, initView shows
		// a toast and leaves every view unfilled.
		orderCommitInfo = GroupMallGoodsDetailActivity.orderCommitInfo;

		// Argument 0 lets this first render also take the address from the order data.
		initView(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return to this screen, for example from
		// ShopAddressListActivity, so a default address set in the app replaces the one shown by
		// initView.
		ShopReceivingAddress shopReceivingAddress = App.instance.getDefaultaddress();
		if (shopReceivingAddress != null) {
			AddressId = shopReceivingAddress.getId();
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(shopReceivingAddress.getConsignee());
			Mobile.setText(shopReceivingAddress.getMobile());
			IDCard.setText(shopReceivingAddress.getIDCard());
			text_address.setText(shopReceivingAddress.getRegion() + shopReceivingAddress.getAddress());
		}
	}

	public void initView(int OrderBuyNow) {

		if (orderCommitInfo == null) {
			ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, "商品信息不能为空");
			return;
		}

		productOrder = orderCommitInfo.getProduct();
		MergeType = orderCommitInfo.getMergeType();
		MergeNo = orderCommitInfo.getMergeNo();
		// 赋值
		Id = productOrder.getId();
		PromotionId = productOrder.getPromotionId();

		// A blank spec value means no spec was chosen, so the spec id is cleared; the request
		// methods later send it as "0".
		if (TextUtils.isEmpty(productOrder.getSpecValue().trim())) {
			ProductSpecId = "";

			detail.setText("");
			detail.setVisibility(View.GONE);
		} else {
			ProductSpecId = productOrder.getSpecId();

			detail.setText(productOrder.getSpecValue());
		}
		productNumber.setVisibility(View.VISIBLE);
		productNumber.setText("x" + productOrder.getBuyNum());
		// BuyNum is reset from the server's quantity on each render, so the +/- handlers always
		// start from the last accepted count.
		BuyNum = Integer.parseInt(productOrder.getBuyNum());

		count.setText(BuyNum + "");

		x.image().bind(img, productOrder.getDefaultImage(), imageOptions);

		Name.setText(productOrder.getName());

		pricetv.setText("￥" + productOrder.getPrice());
		
		IsFullReduce=orderCommitInfo.getIsFullReduce();
		// Both branches set the reduction text; only the visibility of the full-reduction row
		// depends on IsFullReduce.
		if (IsFullReduce!=0) {
			mjlayout.setVisibility(View.VISIBLE);
			ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
		} else {
			ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
			mjlayout.setVisibility(View.GONE);
		}

		if (orderCommitInfo.getDeliveryFee().equals("0")) {
			DeliveryFee.setText("包邮");
		} else {
			DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());
		}

		// Re-renders after a quantity change pass 1, so the address the user already has on screen
		// is kept.
		if (OrderBuyNow == 0) {
			ShopReceivingAddress shopReceivingAddress = orderCommitInfo.getAddress();
			if (shopReceivingAddress != null) {
				AddressId = shopReceivingAddress.getId();
				addressItemName.setText("收货信息");
				layout_address_info.setVisibility(View.VISIBLE);
				Consignee.setText(shopReceivingAddress.getConsignee());
				Mobile.setText(shopReceivingAddress.getMobile());
				IDCard.setText(shopReceivingAddress.getIDCard());
				text_address.setText(shopReceivingAddress.getRegion() + shopReceivingAddress.getAddress());
			}
		}
		shoucang.setText("共计" + orderCommitInfo.getSumNumber() + "商品，合计：");
		bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());
		// The same bottom price text is rewritten from the parsed double, so a pay price of "128"
		// ends up shown as "￥128.0".
		Calculation(Double.parseDouble(orderCommitInfo.getPayPrice()));
	}

	/**
	 * Re-prices the order for the current BuyNum; the HTTP call runs on a new thread and its
	 * result is applied on the UI thread.
	 */
	public void OrderBuyNow() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("ProductId", Id);
						params.put("BuyNum", BuyNum + "");
						// The field itself is replaced with "0", so every later request also sends
						// "0".
						if (TextUtils.isEmpty(ProductSpecId)) {
							ProductSpecId = "0";
						}
						params.put("ProductSpecId", ProductSpecId);
						params.put("MergeType", MergeType);
						if (MergeType.equals("2")) {
							params.put("MergeNo", MergeNo);
						} else {
							params.put("MergeNo", "");

						}
						params.put("PromotionId", PromotionId);

						final String result = HttpUtils.httpPost("https://api.shop.example/Order/GroupBuyNow", params);
						System.out.println(result);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// A null or empty response is ignored and leaves the screen
									// unchanged.
									if (result != null && !result.equals("")) {
										JSONObject jsonObject = new JSONObject(result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");
										// On success the returned data replaces orderCommitInfo
										// and the whole screen is re-rendered.
										if (err.equals("0")) {
											String data = jsonObject.getString("data");
											orderCommitInfo = jsonUtil.getObject(data,
													OrderCommitInfo.class);
											initView(1);

										} else {
											// On failure BuyNum rolls back to the last accepted
											// quantity, e.g. from 4 back to 3 after a rejected tap
											// on +.
											BuyNum = Integer.parseInt(productOrder.getBuyNum());
											ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, msg);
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
		} catch (Exception e) {

		}
	}

	// 参团
	public void CreateBuyNow() {
		try {
			// The dialog is closed in the UI callback before the result is checked, and again on
			// the exception path, so it does not stay open after the request ends.
			CustomProgressDialog.showDialog(GroupGoodsOrderCommitActivity.this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("ProductId", Id);
						params.put("BuyNum", BuyNum + "");
						if (TextUtils.isEmpty(ProductSpecId)) {
							ProductSpecId = "0";
						}
						params.put("ProductSpecId", ProductSpecId);
						params.put("PromotionId", PromotionId);
						// bugBtn has already checked that AddressId is not null before this runs.
						params.put("AddressId", AddressId);
						params.put("MergeType", MergeType);
						params.put("MergeNo", MergeNo);

						final String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyGroup", params);
						System.out.println(result);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result != null && !result.equals("")) {
										JSONObject jsonObject = new JSONObject(result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");
										if (err.equals("0")) {
											String data = jsonObject.getString("data");

											JSONObject jsonBalanceObject = new JSONObject(data);
											// The order number is read before the same data is
											// mapped into OrderCommitInfo; both are passed to the
											// payment screen.
											No = jsonBalanceObject.getString("No");
											
											
											// Once the order exists, the quantity controls are
											// hidden.
											countchangeLayout.setVisibility(View.GONE);
											orderCommitInfo = jsonUtil.getObject(data,
													OrderCommitInfo.class);

											// Stores the order's IsPayPwd value in shared
											// preferences before the payment screen opens.
											AuthoSharePreference.putIsPayPwd(GroupGoodsOrderCommitActivity.this,
													orderCommitInfo.getIsPayPwd());
											Intent intent = new Intent(GroupGoodsOrderCommitActivity.this,
													GroupGoodsOrderPayActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderCommitInfo);
											startActivity(intent);
										} else {
											ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
						// A request or parsing failure on the worker thread closes the dialog and
						// shows a network error toast on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
								ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, "网络异常，请稍后重试");
							}
						});
					}
				}

			}).start();
		} catch (Exception e) {

		}
	}

	@Event(R.id.back_butotn)
	private void onBackButtonClick(View view) {
		finish();
	}

	@Event(R.id.addressAdd)
	private void addressAdd(View view) {
		Intent itent = new Intent(this, ShopAddressListActivity.class);
		// The list opens with "from" set to "out"; when it closes, onResume shows whatever default
		// address the app now holds.
		itent.putExtra("from", "out");
		startActivity(itent);

	}

	@Event(R.id.buybtn)
	private void bugBtn(View view) {
		// Only a null AddressId blocks submission.
		if (AddressId == null) {
			ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, "收货地址不能为空!");
			return;
		}

		CreateBuyNow();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Overwrites the bottom total with the given amount.
	 */
	public void Calculation(double payAmount) {
		bottomTotalPrice.setText("￥" + payAmount);

	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked radio button to a pair of Payment and SubPayment codes, e.g.
			// radioButton1 gives "21" and "2102".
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
				Payment = "23";
				SubPayment = "2301";

			}

		}

	};

	@Event(R.id.jian)
	private void onjianClick(View view) {
		BuyNum--;
		// Clamps at 1, but the request is still sent: 1 becomes 0, is set back to 1, and the order
		// is re-priced with 1.
		if (BuyNum < 1) {
			BuyNum = 1;
		}

		OrderBuyNow();
	}

	@Event(R.id.jia)
	private void onjiaClick(View view) {
		// No upper limit is set here; if the server rejects the count, OrderBuyNow rolls it back.
		BuyNum++;
		OrderBuyNow();
	}

	@Event(R.id.couponSelect)
	private void onCouponSelectClick(View view) {
		// The coupon list needs the current pay price, so this waits until order data exists.
		if (orderCommitInfo == null) {
			ToathUtil.ToathShow(GroupGoodsOrderCommitActivity.this, "商品信息不能为空");
			return;
		}
		Intent intent = new Intent(this, MineCouponListActivity.class);
		intent.putExtra("from", "swan");
		// The coupon list receives the current pay price as a string and is started with request
		// code 20.
		intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
		startActivityForResult(intent, 20);
	}

}
