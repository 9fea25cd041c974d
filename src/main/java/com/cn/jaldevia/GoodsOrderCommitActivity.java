/*
 * Drives the confirm-order page for buying one product at once. onCreate takes an OrderCommitInfo
 * from the intent extra "object", or else the static one held by MallGoodsDetailActivity. initView
 * copies its product, reduction, delivery fee, address and payable total into the injected views
 * and into the request fields Id, PromotionId, ProductSpecId and BuyNum. The quantity buttons
 * change BuyNum and call OrderBuyNow, which posts on a worker thread and, on success, replaces
 * orderCommitInfo and redraws with initView(1) so the chosen address stays. The buy button needs
 * AddressId; CreateBuyNow then posts the order and opens GoodsOrderPayActivity with the returned
 * order number and data.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class GoodsOrderCommitActivity extends BaseActivity {
	@ViewInject(R.id.img)
	ImageView img;
	@ViewInject(R.id.price)
	TextView price;
	@ViewInject(R.id.Name)
	TextView Name;

	@ViewInject(R.id.detail)
	TextView detail;

	@ViewInject(R.id.productNumber)
	TextView productNumber;

	@ViewInject(R.id.orderAmount)
	TextView orderAmount;
	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;

	@ViewInject(R.id.countchangeLayout)
	LinearLayout countchangeLayout;

	@ViewInject(R.id.Consignee)
	TextView Consignee;

	@ViewInject(R.id.Mobile)
	TextView Mobile;

	@ViewInject(R.id.IDCard)
	TextView IDCard;

	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;

	@ViewInject(R.id.setCheckdefalut)
	RelativeLayout setCheckdefalut;

	@ViewInject(R.id.mjlayout)
	LinearLayout mjlayout;

	@ViewInject(R.id.ischeck)
	ImageView checkBox;

	@ViewInject(R.id.ReduceAmount)
	TextView ReduceAmount;

	@ViewInject(R.id.DeliveryFee)
	TextView DeliveryFee;

	@ViewInject(R.id.count)
	TextView count;

	@ViewInject(R.id.text_address)
	TextView text_address;

	@ViewInject(R.id.note)
	EditText noteEt;

	@ViewInject(R.id.addressItemName)
	TextView addressItemName;

	@ViewInject(R.id.couponSelect)
	LinearLayout couponSelectLayout;

	@ViewInject(R.id.addressAdd)
	LinearLayout addressAdd;

	@ViewInject(R.id.bottomTotalPrice)
	TextView bottomTotalPrice;

	@ViewInject(R.id.shoucang)
	TextView shoucang;

	/**
	 * Request parameters shared by CreateBuyNow and OrderBuyNow; initView overwrites Id,
	 * PromotionId, ProductSpecId and BuyNum from the product, so these initial values matter only
	 * before the first successful initView.
	 */
	String PromotionId = "0";
	String Id;
	/**
	 * Stays null until an address comes from the order info or from the default address in
	 * onResume; bugBtn refuses to submit while it is null.
	 */
	String AddressId;
	String SubPayment;
	String Payment;
	/**
	 * Empty means the product has no spec; both network methods swap an empty value for "0" before
	 * sending, and the swap stays in the field.
	 */
	String ProductSpecId = "";
	String Note = "";
	int BuyNum = 1;
	String CouponId = "0";
	/**
	 * Order number returned by CreateBuyNow and passed to the payment page.
	 */
	String No;
	CouponInfo couponInfo = null;
	OrderCommitInfo orderCommitInfo = null;
	ProductOrder productOrder;
	/**
	 * 0 for normal delivery, 1 while the self-pickup row is toggled on; ischeck holds the same
	 * state as a boolean.
	 */
	int DeliveryMode = 0;
	boolean ischeck = false;
	ImageOptions imageOptions;
	int IsFullReduce;
	@ViewInject(R.id.Integral)
	TextView Integral;
	@ViewInject(R.id.Discount)
	TextView Discount;
	@ViewInject(R.id.Amount)
	TextView Amount;

	@ViewInject(R.id.Gradelayout)
	LinearLayout Gradelayout;	
	@ViewInject(R.id.grade1)
	TextView grade1;	
	@ViewInject(R.id.grade2)
	TextView grade2;	
	@ViewInject(R.id.grade3)
	TextView grade3;	

	public RadioGroup mRadioGroup;
	public RadioButton radioButton0;
	public RadioButton radioButton1;
	public RadioButton radioButton2;
	public RadioButton radioButton3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsordercommit);
		App.instance.addActivity(this);
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
		// Injection must come before any view field is used, because setCheckdefalut below and
		// initView would otherwise touch null views.
		x.view().inject(this);
		 orderCommitInfo = (OrderCommitInfo)getIntent().getSerializableExtra("object");
		if(orderCommitInfo==null){
			orderCommitInfo =   MallGoodsDetailActivity.orderCommitInfo;
		}
		// The self-pickup row shows only when the order info reports IsOpenSelfDelivery as 1; with
		// null order info it is hidden and initView just shows a toast and returns.
		if(orderCommitInfo!=null&&orderCommitInfo.getIsOpenSelfDelivery()==1){
			setCheckdefalut.setVisibility(View.VISIBLE);
		}else{
			setCheckdefalut.setVisibility(View.GONE);
		}
		// Flag 0 shows the address that came with the order info; onResume runs after this and may
		// replace it with the default address.
		initView(0);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, for example from the address list opened by
		// addressAdd. A default address replaces the shown one and AddressId; without one, the
		// current address stays.
		ShopReceivingAddress shopReceivingAddress = App.instance
				.getDefaultaddress();
		if (shopReceivingAddress != null) {
			AddressId = shopReceivingAddress.getId();
			addressItemName.setText("\u6536\u8d27\u4fe1\u606f");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(shopReceivingAddress.getConsignee());
			Mobile.setText(shopReceivingAddress.getMobile());
			IDCard.setText(shopReceivingAddress.getIDCard());
			text_address.setText(shopReceivingAddress.getRegion()
					+ shopReceivingAddress.getAddress());
		} 
	}

	/** Fills the page from orderCommitInfo; flag 0 also takes the order's address. */
	public void initView(int flag) {
		if(orderCommitInfo==null){
			ToathUtil.ToathShow(GoodsOrderCommitActivity.this, "\u5546\u54c1\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");return;
		}
		productOrder = orderCommitInfo.getProduct();
		Id = productOrder.getId();
		PromotionId = productOrder.getPromotionId();
		// A spec value that is blank after trimming counts as no spec: ProductSpecId is cleared
		// and the spec text is hidden.
		if(TextUtils.isEmpty(productOrder.getSpecValue().trim())){
			ProductSpecId= "";
			detail.setText("");
			detail.setVisibility(View.GONE);
		}else{
			ProductSpecId= productOrder.getSpecId();
			detail.setText(productOrder.getSpecValue());
		}
		productNumber.setVisibility(View.VISIBLE);
		productNumber.setText("x" + productOrder.getBuyNum());
		// The buy count arrives as a string, e.g. "3", which gives the label "x3" and BuyNum 3;
		// non-numeric text throws NumberFormatException out of initView.
		BuyNum = Integer.parseInt(productOrder.getBuyNum());
		count.setText(BuyNum + "");
		x.image().bind(img, productOrder.getDefaultImage(),
				imageOptions);
		Name.setText(productOrder.getName());
		price.setText("\uffe5" + productOrder.getPrice());
		IsFullReduce = orderCommitInfo.getIsFullReduce();
		// The reduction text is set on both branches; only the row's visibility depends on
		// IsFullReduce.
		if (IsFullReduce != 0) {
			mjlayout.setVisibility(View.VISIBLE);
			ReduceAmount.setText("-" + "\uffe5" + orderCommitInfo.getDiscountPrice());
		}
		else{
			ReduceAmount.setText("-" + "\uffe5" + orderCommitInfo.getDiscountPrice());
			mjlayout.setVisibility(View.GONE);
		}
		// Only the exact string "0" picks the free-delivery label; any other value, e.g. "5", is
		// shown after the currency sign.
		if (orderCommitInfo.getDeliveryFee().equals("0")) {
			DeliveryFee.setText("\u514d\u8d39");
		} else {
			DeliveryFee.setText("\uffe5" + orderCommitInfo.getDeliveryFee());
		}

		// Flag 1, used after a quantity reload, skips this block, so the address the user already
		// has on screen and AddressId are kept.
		if (flag == 0) {
			ShopReceivingAddress shopReceivingAddress = orderCommitInfo.getAddress();
			if (shopReceivingAddress != null) {
				AddressId = shopReceivingAddress.getId();
				addressItemName.setText("\u6536\u8d27\u4fe1\u606f");
				layout_address_info.setVisibility(View.VISIBLE);
				Consignee.setText(shopReceivingAddress.getConsignee());
				Mobile.setText(shopReceivingAddress.getMobile());
				IDCard.setText(shopReceivingAddress.getIDCard());
				text_address.setText(shopReceivingAddress.getRegion()
						+ shopReceivingAddress.getAddress());
			} 
		}
		
		shoucang.setText("\u5171\u8ba1" +orderCommitInfo.getSumNumber()+ "\u5546\u54c1\uff0c\u5408\u8ba1\uff1a");
		bottomTotalPrice.setText("\uffe5" + orderCommitInfo.getPayPrice());
		// Calculation rewrites the bottom total from the parsed pay price, so "12.50" ends up
		// shown as "￥12.5"; a non-numeric pay price throws here.
		Calculation(Double.parseDouble(orderCommitInfo.getPayPrice()));
	}

	/** Toggles self pickup as the delivery mode. */
	@Event(R.id.setCheckdefalut)
	private void setCheckdefalut(View view) {
		closeInput();
		// Each tap flips ischeck, then DeliveryMode and the check icon follow the new state.
		if (!ischeck) {
			ischeck = true;
		} else {
			ischeck = false;
		}
		if (ischeck) {
			DeliveryMode = 1;
			checkBox.setBackgroundResource(R.drawable.icon_selected7);
		} else {
			DeliveryMode = 0;
			checkBox.setBackgroundResource(R.drawable.icon_unselected);

		}
		System.err.println("++++++++++++"+ischeck);
	}

	/** Creates the order and opens the payment page. */
	public void CreateBuyNow() {
		try {
			// The dialog is shown on the UI thread before the worker starts; both the response
			// path and the exception path close it.
			CustomProgressDialog.showDialog(GoodsOrderCommitActivity.this,"\u6b63\u5728\u63d0\u4ea4");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Fields are read on the worker thread when the request is built, so Note
						// must already hold the text captured by bugBtn.
						Map<String, String> arrayList = new HashMap<String, String>();
						arrayList.put("DeviceKey", "");
						arrayList.put("UserId", App.instance.getUserId_2());
						arrayList.put("VerifiCode",
								App.instance.getVerifiCode());
						arrayList.put("ProductId", Id);
						arrayList.put("BuyNum", BuyNum + "");
						arrayList.put("Note", Note);
						arrayList.put("AddressId", AddressId);
						arrayList.put("DeliveryMode", DeliveryMode + "");
						if(TextUtils.isEmpty(ProductSpecId)){
							ProductSpecId = "0";
						}
						arrayList.put("ProductSpecId",ProductSpecId);
						arrayList.put("PromotionId",PromotionId);
						// httpPost blocks until the reply arrives, which is why it runs off the UI
						// thread; every view update is posted back through runOnUiThread.
						final String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyNow",
								arrayList);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply only closes the dialog. Otherwise the
									// JSON must have "err" and "msg"; "0" in err means success and
									// "data" holds the created order.
									if (result != null && !result.equals("")) {
										JSONObject jsonObject = new JSONObject(result);
										String err = jsonObject.getString("err");
										String msg = jsonObject.getString("msg");
										if (err.equals("0")) {
											String data = jsonObject.getString("data");
											JSONObject jsonObject2 = new JSONObject(data);
											No = jsonObject2.getString("No");
											// The quantity controls are hidden once the order
											// exists, and the order data replaces orderCommitInfo.
											countchangeLayout.setVisibility(View.GONE);
											orderCommitInfo = jsonUtil.getObject(data,
													OrderCommitInfo.class);		
											// The pay-password flag from the new order is stored
											// in preferences before the payment page starts.
											AuthoSharePreference.putIsPayPwd(GoodsOrderCommitActivity.this,
													orderCommitInfo.getIsPayPwd());
											Intent intent = new Intent(GoodsOrderCommitActivity.this,GoodsOrderPayActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderCommitInfo);
											startActivity(intent);
										}
										else {
											ToathUtil.ToathShow(GoodsOrderCommitActivity.this, msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception e) {
						// Failure while building or sending the request closes the dialog and
						// shows the network error toast; exceptions inside the UI callback are
						// only printed, after the dialog was already closed.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
								ToathUtil.ToathShow(GoodsOrderCommitActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	

	/** Opens the address list. */
	@Event(R.id.addressAdd)
	private void addressAdd(View view) {
		Intent intent = new Intent(GoodsOrderCommitActivity.this,
				ShopAddressListActivity.class);
		// No result is requested, so a newly picked address reaches this page only through the
		// default-address check in onResume.
		intent.putExtra("from", "out");
		startActivity(intent);
	}

	/**
	 * Submits the order once an address is set.
	 * 
	 * @param view
	 */
	@Event(R.id.bugBtn)
	private void bugBtn(View view) {
		// The note is read at tap time so the request sends the current text.
		Note = noteEt.getText().toString();
		// Only null is rejected; any non-null id, including an empty string, passes to
		// CreateBuyNow.
		if(AddressId==null){
			ToathUtil.ToathShow(GoodsOrderCommitActivity.this, "\u6536\u8d27\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a!");return;
		}
		CreateBuyNow();

	}

	/** Reloads the order info for the current quantity. */
	public void OrderBuyNow() {
		try {
			// Uses the same parameters as CreateBuyNow minus note, address and delivery mode, and
			// shows no progress dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> arrayList = new HashMap<String, String>();
						arrayList.put("DeviceKey", "");
						arrayList.put("UserId", App.instance.getUserId_2());
						arrayList.put("VerifiCode",
								App.instance.getVerifiCode());
						arrayList.put("ProductId", Id);
						arrayList.put("BuyNum", BuyNum + "");
						if(TextUtils.isEmpty(ProductSpecId)){
							ProductSpecId = "0";
						}
						arrayList.put("ProductSpecId",ProductSpecId);
						arrayList.put("PromotionId",PromotionId);
						final String result = HttpUtils.httpPost(
								"https://api.shop.example/Order/BuyNow", arrayList);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (result != null && !result.equals("")) {
										JSONObject jsonObject = new JSONObject(
												result);
										String err = jsonObject
												.getString("err");
										 String msg =jsonObject.getString("msg");
										if (err.equals("0")) {
											String data = jsonObject
													.getString("data");
											// On success the reply replaces orderCommitInfo, and
											// initView(1) resets BuyNum and the count label from
											// the returned product.
											orderCommitInfo = jsonUtil.getObject(data,
													OrderCommitInfo.class);
											initView(1);
										}
										else {
											// On refusal BuyNum goes back to the count of the last
											// rendered product: at 5, a plus tap sends 6; if
											// rejected, BuyNum returns to 5, and the count label,
											// never changed, still reads 5.
											BuyNum = Integer.parseInt(productOrder.getBuyNum());
											ToathUtil.ToathShow(GoodsOrderCommitActivity.this, msg);
										}
									} else {
										BuyNum = Integer.parseInt(productOrder.getBuyNum());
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

	public void Calculation(double Total) {
		// Uses Java's double-to-string conversion, so 20 shows as "￥20.0".
		bottomTotalPrice.setText("\uffe5" + Total);
	}

	@Event(R.id.jianbtn)
	private void onjianClick(View view) {
		BuyNum--;
		// Clamped at 1: a minus tap at quantity 1 still sends a reload request with 1.
		if (BuyNum < 1) {
			BuyNum = 1;
		}
		OrderBuyNow();
	}

	@Event(R.id.jiabtn)
	private void onjiaClick(View view) {
		// No upper limit is checked here; a quantity the server refuses is reverted inside
		// OrderBuyNow.
		BuyNum++;
		OrderBuyNow();
	}

	@Event(R.id.couponSelect)
	private void onCouponSelectClick(View v) {
		if(orderCommitInfo==null){
			ToathUtil.ToathShow(GoodsOrderCommitActivity.this, "\u5546\u54c1\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		Intent intent=new Intent(GoodsOrderCommitActivity.this,MineCouponListActivity.class);
		intent.putExtra("from", "swan");
		intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
		// Passes the current payable price and request code 20 to the coupon list.
		startActivityForResult(intent, 20);
	}

	@Event(R.id.backbutton)
	private void onBackButtonClick(View view) {
		finish();
	}
	
}
