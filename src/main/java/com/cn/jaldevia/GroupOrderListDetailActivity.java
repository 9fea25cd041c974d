/*
 * Shows one group order's details. It reads the order number from the launching intent and posts
 * it with the user's id and verification code on a background thread. On the UI thread it parses
 * the JSON reply into an OrderInfo, which setInitData binds to the layout. The order state picks a
 * status label, a banner and a list of action labels, and initTagSelect turns these into buttons
 * that pay, cancel, confirm receipt or open related screens. Paying repeats the
 * post-then-UI-thread pattern against a pay endpoint and forwards the result to the payment
 * screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderPayInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupOrderListDetailActivity extends BaseActivity {

	@ViewInject(R.id.No)
	TextView Notext;// 订单号
	@ViewInject(R.id.ordertext)
	TextView ordertext;// 订单状态
	@ViewInject(R.id.CreateTime)
	TextView CreateTime;
	@ViewInject(R.id.DeliveyNo)
	TextView DeliveyNo;
	@ViewInject(R.id.SumPrice)
	TextView SumPrice;
	@ViewInject(R.id.DiscountPrice)
	TextView DiscountPrice;
	@ViewInject(R.id.Discount)
	TextView Discount;
	@ViewInject(R.id.DeliveryFee)
	TextView DeliveryFee;
	@ViewInject(R.id.AccountCoupon)
	TextView AccountCoupon;
	@ViewInject(R.id.Payment)
	TextView Payment;
	@ViewInject(R.id.PayPrice)
	TextView PayPrice;
	@ViewInject(R.id.Consignee)
	TextView Consignee;
	@ViewInject(R.id.Mobile)
	TextView Mobile;
	@ViewInject(R.id.RealName)
	TextView RealName;
	@ViewInject(R.id.IDCard)
	TextView IDCard;
	@ViewInject(R.id.text_address)
	TextView text_address;
	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;
	@ViewInject(R.id.layoutbottom)
	LinearLayout layoutbottom;
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.orderpaylayout)
	LinearLayout orderpaylayout;
	@ViewInject(R.id.orderstateicon)
	LinearLayout orderstateicon;
	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;
	@ViewInject(R.id.addressItemName)
	TextView addressItemName;
	
	/**
	 * Set only from a successful detail reply; setInitData treats null as a missing order, shows a
	 * message and closes the screen.
	 */
	OrderInfo orderInfo = null;
	/**
	 * Holds the parsed pay reply just before it is handed to the payment screen.
	 */
	OrderCommitInfo orderCommitInfo = null;
	/**
	 * Static, so every instance of this screen shares it and the last one opened overwrites it;
	 * the detail request reads it from the worker thread.
	 */
	public static String No;// 订单号
	ImageOptions imageOptions;
	/**
	 * Screen size in pixels, set in onCreate; initTagSelect uses width / 5 as each action button's
	 * width.
	 */
	public static int width, h;
	/**
	 * Replaced by the order's service number once details load; the dial button reads it.
	 */
	String phone="400-000-0000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistdetail);
		App.instance.addActivity(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();// 手机宽度
		h = display.getHeight();// 手机高度
		// Shared by every product thumbnail: 120dp square, cropped, 5dp rounded corners, with a
		// placeholder drawable while loading.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120),
						DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setPlaceholderScaleType(
						ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(
						R.drawable.default_img_bg)
				.build();
		// Injection must come after setContentView so the annotated views exist, and before
		// initView, whose reply handler writes to them.
		x.view().inject(this);
		initView();
	}

	public void initView() {
		Intent intent = getIntent();
		No = intent.getStringExtra("No");// 订单号
		GetOrderDetail("/User/Order/Detail");
	}

	public void GetOrderDetail(final String InterfaceName) {
		try {
			CustomProgressDialog.showDialog(GroupOrderListDetailActivity.this,
					"正在提交");
			// The network call runs off the main thread; every view update and the dialog close
			// are posted back with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey",
								"");// 设备KEY
						map.put("UserId", App.instance
								.getUserId_2());
						map.put("VerifiCode", App.instance
								.getVerifiCode());
						map.put("No", No);// 订单号
						final String result = HttpUtils.httpPost(
								"https://api.shop.example"
										+ InterfaceName, map);
						System.out.println(result);
						GroupOrderListDetailActivity.this
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											CustomProgressDialog
													.closeDialog();
											// A null or empty reply, or an err other than "0",
											// only closes the dialog and leaves the screen
											// unfilled, with no message shown.
											if (result != null
													&& !result
															.equals("")) {
												JSONObject jsonObject = new JSONObject(
														result);
												String err = jsonObject
														.getString("err");
												String msg = jsonObject
														.getString("msg");
												if (err.equals("0")) {
													String data = jsonObject
															.getString("data");
													orderInfo = jsonUtil
															.getObject(
																	data,
																	OrderInfo.class);
													setInitData();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

					} catch (Exception e) {
						e.printStackTrace();
						// On a request failure the dialog is still closed so the screen is not
						// left blocked behind it.
						runOnUiThread(new Runnable() {
							@Override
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
	 * Binds the loaded order to the views; it must run on the UI thread after orderInfo has been
	 * set.
	 */
	private void setInitData() {
		if (orderInfo == null) {
			ToathUtil.ToathShow(GroupOrderListDetailActivity.this, "订单信息不存在");
			finish();
			return;
		}
		// The service number may come back null or empty here; the dial handler then falls back to
		// an empty number.
		phone=orderInfo.getServiceTel();
		List<OrderProduct> products = orderInfo.getOrderProductList();
		// One item row is inflated per product and appended; goodslistlayout is not cleared first.
		for (int j = 0; j < products.size(); j++) {
			final View mView = LayoutInflater.from(
					GroupOrderListDetailActivity.this).inflate(
					R.layout.item_goods, null);
			TextView tname = (TextView) mView.findViewById(R.id.Name);// 名字
			TextView tprice = (TextView) mView
					.findViewById(R.id.price);// 售价
			TextView tdescription = (TextView) mView.findViewById(R.id.detail);// 详情
			TextView tproductNumber = (TextView) mView
					.findViewById(R.id.productNumber);// 数量
			ImageView item_goods_logo = (ImageView) mView
					.findViewById(R.id.img);
			tproductNumber.setVisibility(View.VISIBLE);
			// Rows without a spec description hide the description line instead of leaving a blank
			// gap.
			if (TextUtils.isEmpty(products.get(j).getSpecDesp())) {
				tdescription.setText("");
				tdescription.setVisibility(View.GONE);
			} else {
				tdescription.setText(products.get(j).getSpecDesp());
			}
			tproductNumber.setText("x" + products.get(j).getBuyNumber());
			// 加载产品图片
			x.image().bind(
					item_goods_logo,
					products.get(j)
							.getProductImage(),
					imageOptions);
			tname.setText(products.get(j)
					.getProductName());// 名字
			tprice.setText("￥"
					+ products.get(j).getSalePrice());// 售价
			goodslistlayout.addView(mView);
		}

		ShopReceivingAddress address = orderInfo.getAddress();
		// The address block is made visible only when the order carries an address.
		if (address != null) {
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			// 收件人
			Consignee.setText(address.getConsignee());
			// 手机号码
			Mobile.setText(address.getMobile());
			// 真实名字
			RealName.setText(address.getRealName());
			// 身份证
			IDCard.setText(address.getIDCard());
			// 地址
			text_address.setText(address.getRegion()
					+ address.getAddress());
		}

		Notext.setText("订单编号：" + orderInfo.getNo());
		CreateTime.setText("下单时间：" + orderInfo.getCreateTime());
		DeliveyNo.setText("物流单号：" + orderInfo.getDeliveyNo());
		SumPrice.setText("￥" + orderInfo.getSumPrice());
		DiscountPrice.setText("-￥" + orderInfo.getDiscountPrice());
		// The discount is shown as a multiplier, so a value of 0.8 reads "x0.8".
		Discount.setText("x" + orderInfo.getDiscount());
		DeliveryFee.setText("￥" + orderInfo.getDeliveryFee());

		OrderPayInfo orderpay = orderInfo.getOrderPay();
		// The pay block, with the account coupon deduction, appears only when the order has pay
		// info.
		if (orderpay != null) {
			orderpaylayout.setVisibility(View.VISIBLE);
			AccountCoupon.setText("-￥" + orderpay.getAccountCoupon());
		}
		String payment = orderInfo.getPayment();
		// Code "11" shows member account payment, "21" and "22" show the two third-party payment
		// labels; any other code leaves the label as laid out.
		if ("11".equals(payment)) {
			Payment.setText("会员账户支付");
		} else if ("21".equals(payment)) {
			Payment.setText("支付宝支付");
		} else if ("22".equals(payment)) {
			Payment.setText("微信支付");
		}
		PayPrice.setText("￥" + orderInfo.getPayPrice());
		try {
			// Cleared first so a second bind does not stack old action buttons.
			taglayout.removeAllViews();
			List<String> list = new ArrayList<String>();
			// State 0 offers pay and cancel, 3 confirm receipt and logistics, 4 review and
			// logistics, 5 after-sales and buy again; 1 gets no actions, and 6 or any other value
			// hides the bottom bar.
			switch (orderInfo.getState()) {
			case 0:
				// 待付款
				ordertext.setText("待付款");

				// No tracking number exists before shipping, so states 0 and 1 hide that line.
				DeliveyNo.setVisibility(View.GONE);
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_dfk_top);
				list.add("立即付款");
				list.add("取消订单");
				break;
			case 1:
				ordertext.setText("待发货");
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_dfh_top);
				DeliveyNo.setVisibility(View.GONE);
				break;
			case 3:
				ordertext.setText("待确认");
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_dsh_top);
				list.add("确认收货");
				list.add("物流详情");
				break;
			case 4:
				ordertext.setText("待评价");
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_dpj_top);
				list.add("去评价");
				list.add("物流详情");
				break;
			case 5:
				ordertext.setText("交易完成");
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_jywc_top);
				list.add("申请售后");
				list.add("再次购买");
				break;
			case 6:
				// 关闭
				orderstateicon
						.setBackgroundResource(R.drawable.ddxq_jygb_top);
				ordertext.setText("交易关闭");
				layoutbottom.setVisibility(View.GONE);
				break;
			// Unhandled states such as 2 keep the layout's default status text and banner.
			default:
				layoutbottom.setVisibility(View.GONE);
				break;
			}

			// Refund states 10, 12, 20, 30, 31 and 32 append the server's refund description in
			// parentheses, e.g. "待发货" becomes "待发货(" + description + ")"; other values leave the
			// text unchanged.
			int radio = orderInfo.getRefundState();// 退款状态
			switch (radio) {
			case 10:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			case 12:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			case 20:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			case 30:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			case 31:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			case 32:
				ordertext.setText(ordertext.getText().toString() + "("
						+ orderInfo.getRefundStateDesp() + ")");
				break;
			default:
				break;
			}
			// An empty action list hides the bottom bar, which is how state 1 ends up with no
			// buttons.
			if (list.size() > 0) {
				initTagSelect(orderInfo, taglayout, list);
			} else {
				layoutbottom.setVisibility(View.GONE);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Adds one button per label to select, each width / 5 pixels wide with 10px side margins, and
	 * wires its click to the matching order action.
	 */
	private void initTagSelect(final OrderInfo detail,
			final LinearLayout select, final List<String> strings) {
		final View[] tagViews = new View[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			View view = new View(GroupOrderListDetailActivity.this);
			final View mView = LayoutInflater.from(GroupOrderListDetailActivity.this)
					.inflate(R.layout.order_grid_item, null);
			// The loop index is stored as the view id so the shared click listener can look up its
			// label with strings.get(v.getId()).
			mView.setId(i);
			tagViews[i] = mView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(10, 0, 10, 0);
			TextView iv_select_item = (TextView) mView
					.findViewById(R.id.item_RadioText);
			iv_select_item.setText(strings.get(i).toString());
			select.addView(tagViews[i], layoutParams);
			String text = strings.get(i).toString();

			if (text.equals("立即付款")) {

			} else if (text.equals("取消订单")) {
				// Only the cancel button gets the price color; other labels keep the item layout's
				// default color.
				iv_select_item.setTextColor(getResources().getColor(
						R.color.price_textcolor));
			} else if (text.equals("确认收货")) {

			} else if (text.equals("退款")) {

			} else if (text.equals("物流详情")) {

			} else if (text.equals("查询详情")) {

			} else if (text.equals("去评价")) {

			}
			tagViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatch is by label text, so these strings must match the labels added in
					// setInitData exactly.
					String str = strings.get(v.getId()).toString();
					if (str.equals("立即付款")) {
						OrderBuyNow();
					} else if (str.equals("取消订单")) {
						// Cancel and confirm both show the server message either way and close
						// this screen only on success.
						OrderUtils.OrderCancel(
								GroupOrderListDetailActivity.this,detail.getNo(),
								new OrderUtils.CallBackListener() {

									@Override
									public void finish(boolean isSuccess,
											String msg) {
										ToathUtil.ToathShow(GroupOrderListDetailActivity.this, msg);
										if(isSuccess){
											GroupOrderListDetailActivity.this.finish();
										}

										
									}
								});
					} else if (str.equals("确认收货")) {
						OrderUtils.OrderSure(GroupOrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
							
							@Override
							public void finish(boolean isSuccess, String msg) {
								ToathUtil.ToathShow(GroupOrderListDetailActivity.this, msg);
								if(isSuccess){
									GroupOrderListDetailActivity.this.finish();
								}
							}
						});
					} else if (str.equals("退款") || str.equals("申请售后")) {
						Intent intent = new Intent(GroupOrderListDetailActivity.this,
								OrderCustomerServiceActivity.class);
						// The whole order travels as the "object" extra, so OrderInfo must be
						// Serializable or Parcelable.
						intent.putExtra("object", detail);
						// Request code 20 is shared by the after-sales, logistics and review
						// screens.
						startActivityForResult(intent, 20);
					} else if (str.equals("物流详情")) {
						Intent intent = new Intent(GroupOrderListDetailActivity.this,
								OrderLogisticsDetailActivity.class);
						intent.putExtra("object", detail);
						startActivityForResult(intent, 20);
					} else if (str.equals("去评价")) {
						Intent intent = new Intent(GroupOrderListDetailActivity.this,
								OrderShowCommentActivity.class);
						intent.putExtra("object", detail);
						startActivityForResult(intent, 20);

					} else if (str.equals("再次购买")) {
						// Buy again opens only the first product, so it relies on the order having
						// at least one product.
						Intent intent = new Intent(GroupOrderListDetailActivity.this,
								GroupMallGoodsDetailActivity.class);
						intent.putExtra("Id",
								detail.getOrderProductList().get(0)
										.getProductId());
						startActivity(intent);
					}

				}
			});

		}
	}

	/**
	 * 再单去结算
	 * 
	 */
	public void OrderBuyNow() {
		try {
			CustomProgressDialog.showDialog(GroupOrderListDetailActivity.this,"正在提交");
			final String orderNo = getIntent().getStringExtra("No");// 订单号
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");// 设备KEY
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						// The order number from this screen's own intent is the order to pay.
						map.put("No", orderNo);// 订单号
						final String result = HttpUtils.httpPost("https://api.shop.example/Order/PayGroup", map);
						System.out.println(result);
						GroupOrderListDetailActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											CustomProgressDialog.closeDialog();
											// Only err "0" opens the payment screen; any other
											// reply just closes the dialog silently.
											if (result != null && !result.equals("")) {
												JSONObject jsonObject = new JSONObject(result);
												String err = jsonObject.getString("err");
												String msg = jsonObject.getString("msg");
												if (err.equals("0")) {
													String data = jsonObject.getString("data");
													orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
													// The order number and the parsed pay info go to the
													// payment screen; this screen stays open behind it.
													Intent intent = new Intent(GroupOrderListDetailActivity.this, GroupGoodsOrderPayActivity.class);
													intent.putExtra("No", orderNo);
													intent.putExtra("object", orderCommitInfo);
													startActivity(intent);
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
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	private void call(String num) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Event(R.id.ll_navigate_layout_right_image)
	private void onphoneBnClick(View v) {
		// A null service number becomes empty, so the dialer opens with "tel:" and no digits
		// instead of "tel:null".
		if (TextUtils.isEmpty(phone)) {
			phone="";
		}
		call(phone);
	}
	
	@Event(R.id.ll_navigate_layout_back_image)
	private void onBackButtonClick(View v) {
		finish();
	}
}
