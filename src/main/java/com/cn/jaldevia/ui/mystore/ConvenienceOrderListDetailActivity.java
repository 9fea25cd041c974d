/*
 * Shows the details of one convenience-store order and offers action buttons that depend on its
 * state. onCreate measures the screen, builds the image options, injects the views and calls
 * initView, which stores the intent's order number in the static No and starts GetOrderDetail.
 * That request runs on a background thread, and its reply is parsed on the UI thread into
 * orderInfo, after which setInitData fills the product rows, address, prices and state header and
 * passes a list of button labels to initTagSelect. The dispatch, price-change and cancel buttons
 * call ConvenienceStoreOrderUtils and, on success, request the detail again so the screen redraws
 * from fresh data.
 */
package com.cn.jaldevia.ui.mystore;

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

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderListCommitActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderPayInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ConvenienceStoreOrderUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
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

public class ConvenienceOrderListDetailActivity extends BaseActivity {

	/**
	 * Being static, this is shared by every instance of this screen: initView overwrites it each
	 * time one is created, and GetOrderDetail sends whatever value it holds when the request
	 * thread runs.
	 */
	public static String No = null;

	@ViewInject(R.id.No)
	TextView Notext;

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

	@ViewInject(R.id.StoreMobile)
	TextView StoreMobile;

	@ViewInject(R.id.Payment)
	TextView Payment;

	@ViewInject(R.id.PayPrice)
	TextView PayPrice;

	@ViewInject(R.id.AccountCoupon)
	TextView AccountCoupon;

	/**
	 * Null until a detail request succeeds and parses; setInitData and the phone button both read
	 * it.
	 */
	OrderInfo orderInfo = null;

	/**
	 * Holds the parsed PayNow reply that is passed on to OrderListCommitActivity.
	 */
	OrderCommitInfo orderCommitInfo = null;

	@ViewInject(R.id.text_address)
	TextView text_address;

	ImageOptions imageOptions;

	@ViewInject(R.id.Mobile)
	TextView Mobile;

	@ViewInject(R.id.RealName)
	TextView RealName;

	@ViewInject(R.id.IDCard)
	TextView IDCard;

	@ViewInject(R.id.Consignee)
	TextView Consignee;

	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;

	@ViewInject(R.id.orderstateicon)
	LinearLayout orderstateicon;

	@ViewInject(R.id.orderpaylayout)
	LinearLayout orderpaylayout;

	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;

	@ViewInject(R.id.layoutbottom)
	LinearLayout layoutbottom;

	@ViewInject(R.id.addressItemName)
	TextView addressItemName;

	@ViewInject(R.id.ordertext)
	TextView ordertext;

	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;

	/**
	 * Screen width in pixels, set in onCreate; initTagSelect gives each action button a fifth of
	 * it.
	 */
	public static int width;

	public static int h;

	/**
	 * Replaced by the service phone when details load, and by the store mobile when the phone
	 * button is pressed.
	 */
	String phone = "400-000-0000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenienceorderlistdetail);
		App.instance.addActivity(ConvenienceOrderListDetailActivity.this);
		// Read before any request starts, so width is already set by the time a button row is laid
		// out.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		h = mDisplay.getHeight();

		// Product images are shown at 120dp square, cropped, with 5dp rounded corners and a
		// loading drawable until they arrive.
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
		// Must run after setContentView, which supplies the views to bind, and before initView,
		// whose reply handler writes into them.
		x.view().inject(this);
		initView();
	}

	public void initView() {
		// If the launching intent has no No extra, this is null and goes into the request map as
		// is.
		No = getIntent().getStringExtra("No");
		GetOrderDetail("/User/CSOrder/Detail");
	}

	/**
	 * Posts the user id, verification code and order number to the given path, then on success
	 * replaces orderInfo and redraws. The network call runs off the UI thread, and the progress
	 * dialog is closed on the UI thread in both the reply branch and the failure branch. An empty
	 * or null body, or any err other than "0", leaves the screen as it was.
	 */
	public void GetOrderDetail(final String interfaceName) {
		try {
			CustomProgressDialog.showDialog(ConvenienceOrderListDetailActivity.this, "正在提交");
			Thread thread = new Thread(new Runnable() {

				public void run() {
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("DeviceKey", "");
						param.put("UserId", App.instance.getUserId_2());
						param.put("VerifiCode", App.instance.getVerifiCode());
						param.put("No", No);
						String result = HttpUtils.httpPost("https://api.shop.example" + interfaceName, param);
						System.out.println(result);
						// Views may only be changed on the UI thread, so parsing and redrawing are
						// posted back there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result != null && !result.equals("")) {
										JSONObject job = new JSONObject(result);
										// A reply without err or msg makes getString throw
										// JSONException, which the catch below prints, so the
										// screen stays unchanged.
										String err = job.getString("err");
										String msg = job.getString("msg");
										if (err.equals("0")) {
											String data = job.getString("data");
											orderInfo = jsonUtil.getObject(data, OrderInfo.class);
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
						// Without this, a network or parameter failure would leave the progress
						// dialog showing.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			});
			thread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the screen from orderInfo; the product and button containers are cleared first, so
	 * calling it again after an action does not stack duplicate rows.
	 */
	private void setInitData() {

		// Reached when the data field parses to null: the user is told and the screen closes.
		if (orderInfo == null) {
			ToathUtil.ToathShow(ConvenienceOrderListDetailActivity.this, "订单信息不存在");
			finish();
			return;
		}

		phone = orderInfo.getServiceTel();
		goodslistlayout.removeAllViews();
		// One item_goods row is inflated per product; the list must be non-null because size() is
		// called on it directly.
		List<OrderProduct> carList = orderInfo.getOrderProductList();
		for (int i = 0; i < carList.size(); i++) {

			View child = LayoutInflater.from(ConvenienceOrderListDetailActivity.this).inflate(R.layout.item_goods, null);
			TextView Name = (TextView) child.findViewById(R.id.Name);
			TextView price = (TextView) child.findViewById(R.id.price);
			TextView detail = (TextView) child.findViewById(R.id.detail);
			TextView productNumber = (TextView) child.findViewById(R.id.productNumber);
			ImageView img = (ImageView) child.findViewById(R.id.img);
			productNumber.setVisibility(View.VISIBLE);
			// Rows without a spec description hide the detail line so it takes no space.
			if (TextUtils.isEmpty(carList.get(i).getSpecDesp())) {
				detail.setText("");
				detail.setVisibility(View.GONE);
			} else {
				detail.setText(carList.get(i).getSpecDesp());
			}
			// A buy number of 3 is shown as "x3".
			productNumber.setText("x" + carList.get(i).getBuyNumber());
			x.image().bind(img, carList.get(i).getProductImage(), imageOptions);
			Name.setText(carList.get(i).getProductName());
			price.setText("￥" + carList.get(i).getSalePrice());
			goodslistlayout.addView(child);

		}

		// With no address, the address block keeps the visibility it already had and its fields
		// keep any earlier text.
		ShopReceivingAddress shopReceivingAddress = orderInfo.getAddress();
		if (shopReceivingAddress != null) {
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(shopReceivingAddress.getConsignee());
			Mobile.setText(shopReceivingAddress.getMobile());
			RealName.setText(shopReceivingAddress.getRealName());
			IDCard.setText(shopReceivingAddress.getIDCard());
			// Region and street address are joined with no separator.
			text_address.setText(shopReceivingAddress.getRegion() + shopReceivingAddress.getAddress());
		}

		Notext.setText("订单编号：" + orderInfo.getNo());
		CreateTime.setText("下单时间：" + orderInfo.getCreateTime());
		DeliveyNo.setText("物流单号：" + orderInfo.getDeliveyNo());
		SumPrice.setText("￥" + orderInfo.getSumPrice());
		DiscountPrice.setText("-￥" + orderInfo.getDiscountPrice());
		Discount.setText("x" + orderInfo.getDiscount());
		DeliveryFee.setText("￥" + orderInfo.getDeliveryFee());
		StoreMobile.setText(orderInfo.getStoreMobile());

		OrderPayInfo orderPayInfo = orderInfo.getOrderPay();
		// The coupon row is shown only when pay info exists, and the coupon is prefixed with a
		// minus sign because it reduces the total.
		if (orderPayInfo != null) {
			orderpaylayout.setVisibility(View.VISIBLE);
			AccountCoupon.setText("-￥" + orderPayInfo.getAccountCoupon());
		}

		String payment = orderInfo.getPayment();

		// Only codes 11, 21 and 22 get a label; any other code, or a null payment, leaves the
		// Payment text unchanged.
		if ("11".equals(payment)) {
			Payment.setText("会员账户支付");
		} else if ("21".equals(payment)) {
			Payment.setText("支付宝支付");
		} else if ("22".equals(payment)) {

			Payment.setText("微信支付");
		}

		PayPrice.setText("￥" + orderInfo.getPayPrice());

		// Labels collected here become buttons in initTagSelect. States 0 and 1 add labels and
		// hide the tracking number because nothing has been shipped yet; states 2 to 5 and any
		// other value add no labels and hide the bottom bar.
		try {

			List<String> tags = new ArrayList<>();
			switch (orderInfo.getState()) {
			case 0:
				ordertext.setText("未支付");

				DeliveyNo.setVisibility(View.GONE);

				orderstateicon.setBackgroundResource(R.drawable.bld_dfk);
				tags.add("取消订单");
				tags.add("修改价格");
				break;
			case 1:
				ordertext.setText("未配送");
				orderstateicon.setBackgroundResource(R.drawable.bld_wps);
				DeliveyNo.setVisibility(View.GONE);
				tags.add("立即配送");

				break;

			case 2:
				ordertext.setText("配送中");
				orderstateicon.setBackgroundResource(R.drawable.bld_xsz);
				layoutbottom.setVisibility(View.GONE);
				break;
			case 3:
				ordertext.setText("买家关闭交易");
				orderstateicon.setBackgroundResource(R.drawable.ddxq_jywc_top);
				layoutbottom.setVisibility(View.GONE);
				break;
			case 4:
				ordertext.setText("店铺关闭交易");
				orderstateicon.setBackgroundResource(R.drawable.ddxq_jywc_top);
				layoutbottom.setVisibility(View.GONE);
				break;
			case 5:
				orderstateicon.setBackgroundResource(R.drawable.ddxq_jywc_top);
				ordertext.setText("退款成功关闭");
				layoutbottom.setVisibility(View.GONE);
				break;

			default:
				layoutbottom.setVisibility(View.GONE);
				break;
			}

			// Clearing first makes a refresh replace the buttons rather than append to them; with
			// no labels the row simply ends up empty.
			taglayout.removeAllViews();
			initTagSelect(orderInfo, taglayout, tags);
		} catch (Exception e) {
		}

	}

	/**
	 * Inflates one button per label into tagsgrid, stores each label's index as the view id and
	 * routes clicks by label text. For example, with a width of 1080 px each button is 216 px wide
	 * with 10 px margins on both sides, so the two buttons of an unpaid order take 472 px.
	 */
	private void initTagSelect(final OrderInfo detail, LinearLayout tagsgrid, final List<String> tags) {

		final View[] views = new View[tags.size()];
		for (int i = 0; i < tags.size(); i++) {

			View tagView = new View(this);
			View view = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
			view.setId(i);
			views[i] = view;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(10, 0, 10, 0);
			TextView topics = (TextView) view.findViewById(R.id.item_RadioText);
			topics.setText(tags.get(i).toString());
			tagsgrid.addView(views[i], layoutParams);

			String text = tags.get(i).toString();

			// The cancel label gets a different text color; the other branches leave the default
			// look.
			if (text.equals("立即付款")) {
			} else if (text.equals("取消订单")) {
				topics.setTextColor(getResources().getColor(R.color.price_textcolor));
			} else if (text.equals("确认收货")) {

			} else if (text.equals("退款申请") || text.equals("申请售后")) {

			} else if (text.equals("物流详情")) {

			} else if (text.equals("查询详情")) {

			} else if (text.equals("去评价")) {

			}
			// Every button shares this listener's captured tags list, so the index read back from
			// the view id always finds the label set on that view.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// the view id is the tag's index in the list
					int id = v.getId();
					final String topic = tags.get(id).toString();
					if (topic.equals("立即付款")) {
						OrderBuyNow();
					} else if (topic.equals("立即配送")) {
						// On success the detail is fetched again, so the new state and its buttons
						// replace the current ones.
						ConvenienceStoreOrderUtils.Distribution(ConvenienceOrderListDetailActivity.this, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean issuccess, String msg) {
								ToathUtil.ToathShow(ConvenienceOrderListDetailActivity.this, msg);
								if (issuccess) {
									GetOrderDetail("/User/CSOrder/Detail");
								}
							}
						});
					} else if (topic.equals("修改价格")) {

						// The dialog returns the new pay amount and shipping fee as strings, which
						// go straight to ChangePayPrice together with the order number.
						CustomProgressDialog.showChangePriceDialog(ConvenienceOrderListDetailActivity.this, new CustomProgressDialog.CallBackDialogListener() {

							@Override
							public void finish(boolean sure, String pAYINFOAmount, String sHIPPINGFEE) {
								ConvenienceStoreOrderUtils.ChangePayPrice(ConvenienceOrderListDetailActivity.this, detail.getNo(), pAYINFOAmount, sHIPPINGFEE, new ConvenienceStoreOrderUtils.CallBackListener() {
									@Override
									public void finish(boolean issuccess, String msg) {
										ToathUtil.ToathShow(ConvenienceOrderListDetailActivity.this, msg);
										if (issuccess) {
											GetOrderDetail("/User/CSOrder/Detail");
										}
									}
								});

							}
						});

					} else if (topic.equals("取消订单")) {
						ConvenienceStoreOrderUtils.OrderCancel(ConvenienceOrderListDetailActivity.this, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean issuccess, String msg) {
								ToathUtil.ToathShow(ConvenienceOrderListDetailActivity.this, msg);
								if (issuccess) {
									GetOrderDetail("/User/CSOrder/Detail");
								}
							}
						});
					} else if (topic.equals("确认收货")) {
						// Confirming receipt closes this screen on success instead of refreshing
						// it.
						ConvenienceStoreOrderUtils.OrderSure(ConvenienceOrderListDetailActivity.this, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean issuccess, String msg) {
								ToathUtil.ToathShow(ConvenienceOrderListDetailActivity.this, msg);
								if (issuccess) {
									ConvenienceOrderListDetailActivity.this.finish();
								}
							}
						});
					} else if (topic.equals("退款申请") || topic.equals("申请售后")) {

						// The whole order object is passed under the "object" extra; each of the
						// three screens opened this way uses request code 20.
						Intent intent = new Intent(ConvenienceOrderListDetailActivity.this, OrderCustomerServiceActivity.class);
						intent.putExtra("object", detail);
						ConvenienceOrderListDetailActivity.this.startActivityForResult(intent, 20);

					} else if (topic.equals("物流详情")) {

						Intent intent = new Intent(ConvenienceOrderListDetailActivity.this, OrderLogisticsDetailActivity.class);
						intent.putExtra("object", detail);
						ConvenienceOrderListDetailActivity.this.startActivityForResult(intent, 20);

					} else if (topic.equals("查询详情")) {
					} else if (topic.equals("去评价")) {

						Intent intent = new Intent(ConvenienceOrderListDetailActivity.this, OrderShowCommentActivity.class);
						intent.putExtra("object", detail);
						ConvenienceOrderListDetailActivity.this.startActivityForResult(intent, 20);
					} else if (topic.equals("再次购买")) {

						// Only the first product of the order is looked up, and the goods screen
						// opens only when that lookup reports success.
						GoodsDetailUtils.getDetail(ConvenienceOrderListDetailActivity.this, detail.getOrderProductList().get(0).getProductId(), "", new GoodsDetailUtils.GoodsCallBackListener() {

							@Override
							public void finish(boolean success, GoodsDetailMall goodsDetailMall) {
								if (success) {
									Intent intent = new Intent(ConvenienceOrderListDetailActivity.this, MallGoodsDetailActivity.class);
									intent.putExtra("object", goodsDetailMall);
									startActivity(intent);
								}
							}
						});

					}
				}
			});
		}

	}

	/**
	 * Asks the server to start payment for this order and, when err is "0", opens
	 * OrderListCommitActivity with the parsed commit info. Threading, dialog handling and silent
	 * failure on a bad reply work as in GetOrderDetail.
	 */
	public void OrderBuyNow() {
		try {
			CustomProgressDialog.showDialog(ConvenienceOrderListDetailActivity.this, "正在提交");
			Thread thread = new Thread(new Runnable() {

				public void run() {
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("DeviceKey", "");
						param.put("UserId", App.instance.getUserId_2());
						param.put("VerifiCode", App.instance.getVerifiCode());
						// Uses this screen's own order number from its intent, not the static No.
						param.put("No", getIntent().getStringExtra("No"));

						// The endpoint is fixed here rather than passed in as it is for
						// GetOrderDetail.
						String result = HttpUtils.httpPost("https://api.shop.example/Order/PayNow", param);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result != null && !result.equals("")) {
										JSONObject job = new JSONObject(result);
										String err = job.getString("err");
										String msg = job.getString("msg");
										if (err.equals("0")) {
											String data = job.getString("data");

											orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
											Intent intent = new Intent(ConvenienceOrderListDetailActivity.this, OrderListCommitActivity.class);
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
			});
			thread.start();
		} catch (Exception e) {
		}
	}

	@Event(R.id.header_back)
	private void onBackButtonClick(View view) {
		this.finish();
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call; the
	 * new-task flag is added to the intent.
	 */
	private void call(String mobilePhone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Event(R.id.phoneBn)
	private void onphoneBnClick(View view) {
		// orderInfo is only set after the detail request succeeds, so pressing this button earlier
		// does nothing.
		if (orderInfo == null) {
			return;
		}
		// Unlike setInitData, which stores the service number in phone, this dials the store
		// mobile; an empty or null value opens the dialer with no number.
		phone = orderInfo.getStoreMobile();
		if (TextUtils.isEmpty(phone)) {
			phone = "";
		}
		call(phone);
	}

}
