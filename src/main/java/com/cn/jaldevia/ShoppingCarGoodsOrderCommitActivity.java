/*
 * Shows the order confirmation screen for items chosen in the shopping cart, then submits the
 * order and opens payment. initView reads the order snapshot that ShoppingCarActivity holds in a
 * static field and fills in the product rows, full-reduction discount, delivery fee, totals and
 * shipping address. AddressId is shared state: initView sets it from the order, onResume
 * overwrites it with the app's default address, and the buy button refuses to submit while it is
 * null. CreateBuyNow posts the cart ids and address on a worker thread, parses the reply on the UI
 * thread, and starts GoodsOrderPayActivity with the order the server returns.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCarGoodsOrderCommitActivity extends BaseActivity {

	public RadioButton radioButton0,radioButton1,radioButton2,radioButton3;
	public RadioGroup mRadioGroup;
	/**
	 * Receiving address id sent with the order; it stays null until an address comes from the
	 * order info or the app default.
	 */
	String AddressId;
	String Payment;
	String SubPayment;
	@ViewInject(R.id.Gradelayout)
	LinearLayout 				Gradelayout;
	@ViewInject(R.id.addressAdd) LinearLayout 				addressAdd;
	@ViewInject(R.id.goodslist) LinearLayout 				goodslistlayout;
	@ViewInject(R.id.mjlayout) LinearLayout 				mjlayout;
	@ViewInject(R.id.ReduceAmount)TextView 				ReduceAmount;
	@ViewInject(R.id.couponvalue) TextView 				couponvalue;
	@ViewInject(R.id.shoucang) TextView 				shoucang;
	@ViewInject(R.id.bottomTotalPrice) TextView 				bottomTotalPrice;
	@ViewInject(R.id.addressItemName) TextView 				addressItemName;
	@ViewInject(R.id.Consignee) TextView 				Consignee;
	@ViewInject(R.id.Mobile) TextView 				Mobile;
	@ViewInject(R.id.IDCard) TextView 				IDCard;
	@ViewInject(R.id.DeliveryFee) TextView 				DeliveryFee;
	@ViewInject(R.id.layout_address_info) LinearLayout 				layout_address_info;
	@ViewInject(R.id.text_address) TextView							text_address;
	String CouponId ="0";
	ImageOptions imageOptions ;
	String CartIds;
	CouponInfo couponInfo = null;
	OrderCommitInfo orderCommitInfo= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcargoodsordercommit);
		App.instance.addActivity(this);
		// Product thumbnails are loaded at 120dp square, cropped, with 5dp rounded corners and a
		// placeholder drawable.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
				.setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
				.setCrop(true)// 是否图片裁剪
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY) 
				.setLoadingDrawableId(R.drawable.default_img_bg)
				.build();
		// Injection must run before initView, because initView writes to the @ViewInject fields,
		// which are null until then.
		x.view().inject(this);
		initView();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate and after returning from the address list, so the
		// app's default address takes priority over the one in the order info.
		ShopReceivingAddress shopreceivingaddress = App.instance.getDefaultaddress();
		if(shopreceivingaddress!=null){
			AddressId = shopreceivingaddress.getId();
			
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(shopreceivingaddress.getConsignee());
			Mobile.setText(shopreceivingaddress.getMobile());
			IDCard.setText(shopreceivingaddress.getIDCard());
			text_address.setText(shopreceivingaddress.getRegion()+shopreceivingaddress.getAddress());
		}
	}
	
	public void initView(){
		
		// Kept unchanged and sent as the CartIds parameter when the order is submitted.
		CartIds = getIntent().getStringExtra("CartIds");
		// Read from a static field rather than the intent; if it is null the screen stays empty,
		// and the coupon button shows the same message.
		orderCommitInfo=ShoppingCarActivity.orderCommitInfo;
		if(orderCommitInfo==null){
			ToathUtil.ToathShow(ShoppingCarGoodsOrderCommitActivity.this, "商品信息不能为空");
			return;
		}
		
		
		List<ProductOrder> productlist =  orderCommitInfo.getProductList();
		// Each product gets one inflated item_goods row appended to the list; initView runs only
		// from onCreate, so rows are not duplicated.
		for(int i = 0;i<productlist.size();i++){

			View view = LayoutInflater.from(this).inflate(R.layout.item_goods,
					null);
			TextView Name = (TextView) view.findViewById(R.id.Name);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView detail = (TextView) view.findViewById(R.id.detail);
			TextView productNumber = (TextView) view.findViewById(R.id.productNumber);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			productNumber.setVisibility(View.VISIBLE);

			// An empty spec hides the detail line entirely instead of leaving a blank gap.
			if(TextUtils.isEmpty(productlist.get(i).getSpecValue())){
				detail.setText("");
				detail.setVisibility(View.GONE);
			}else{
				detail.setText(productlist.get(i).getSpecValue());
			}
			// The quantity shows with an x prefix, for example a buy number of 2 becomes "x2".
			productNumber.setText("x"+productlist.get(i).getBuyNum());
			x.image().bind(img, productlist.get(i).getDefaultImage(), imageOptions);
			Name.setText(productlist.get(i).getName());
			price.setText("￥"+productlist.get(i).getPrice());
			
			goodslistlayout.addView(view);


		}
		
		IsFullReduce=orderCommitInfo.getIsFullReduce();
		// Any nonzero IsFullReduce shows the full-reduction row; the amount text is set in both
		// branches, so only visibility differs.
		if(IsFullReduce!=0){
			mjlayout.setVisibility(View.VISIBLE);
			ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());
		}else{
			ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());
			mjlayout.setVisibility(View.GONE);
		}
		
		
		// The fee string is compared literally, so only exactly "0" shows as free; "0.00" would
		// display as "￥0.00".
		if(orderCommitInfo.getDeliveryFee().equals("0")){
			DeliveryFee.setText("免费");
		}else{
			DeliveryFee.setText("￥"+orderCommitInfo.getDeliveryFee());
		}
		
		shoucang.setText("共计"+orderCommitInfo.getSumNumber()+"商品，合计：");
		bottomTotalPrice.setText("￥"+orderCommitInfo.getPayPrice());
		
		// The address returned with the order fills the same views as onResume, so the default
		// address can replace it later.
		ShopReceivingAddress shopreceivingaddress =  orderCommitInfo.getAddress();;
		if(shopreceivingaddress!=null){
			AddressId = shopreceivingaddress.getId();
			
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(shopreceivingaddress.getConsignee());
			Mobile.setText(shopreceivingaddress.getMobile());
			IDCard.setText(shopreceivingaddress.getIDCard());
			text_address.setText(shopreceivingaddress.getRegion()+shopreceivingaddress.getAddress());
		}
	}
	
	
	/**
	 * Shows a progress dialog, does the blocking HTTP post on a new thread, and returns to the UI
	 * thread to close the dialog and act on the reply.
	 */
	public void CreateBuyNow() {
		try{
			CustomProgressDialog.showDialog(ShoppingCarGoodsOrderCommitActivity.this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("CartIds", CartIds);
						params.put("AddressId", AddressId);
						// httpPost blocks, which is why it runs on a worker thread and never on
						// the main thread.
						final String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyCart", params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply only closes the dialog, with no
									// message to the user.
									if (result != null && !result.equals("")) {
										JSONObject jsonObj = new JSONObject(result);
										String err = jsonObj.getString("err");
										String msg = jsonObj.getString("msg");
										// An err of "0" means success: data holds the order number
										// No plus the order fields, which replace orderCommitInfo
										// before the pay screen opens.
										if (err.equals("0")) {
											String data = jsonObj.getString("data");
											JSONObject orderdata = new JSONObject(data);
											No = orderdata.getString("No");
											orderCommitInfo = jsonUtil.getObject(data,OrderCommitInfo.class);
											// Stores the server's pay-password flag in preferences
											// so it is available beyond this screen.
											AuthoSharePreference.putIsPayPwd(ShoppingCarGoodsOrderCommitActivity.this, orderCommitInfo.getIsPayPwd());
											Intent intent = 	new Intent(ShoppingCarGoodsOrderCommitActivity.this,GoodsOrderPayActivity.class);
											intent.putExtra("No", No);
											intent.putExtra("object", orderCommitInfo);
											startActivity(intent);
										} else {
											// On any other err, the server's msg is shown as
											// given; JSON errors in this block are only printed.
											ToathUtil.ToathShow(ShoppingCarGoodsOrderCommitActivity.this,
													msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (final Exception e) {
						// Network or thread failures close the dialog on the UI thread and show a
						// generic submit-failed message.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
								ToathUtil.ToathShow(ShoppingCarGoodsOrderCommitActivity.this, "提交失败");
							}
						});
					}
				}
			}).start();
		}catch(Exception e){
			
		}
	}
	String No ;
	int IsFullReduce;
	@Event(R.id.addressAdd)
	private void addressAdd(View view) {
		// Opens the address list with from=out; when the user returns, onResume re-reads the
		// default address.
		Intent i = new Intent(ShoppingCarGoodsOrderCommitActivity.this, ShopAddressListActivity.class);
		i.putExtra("from", "out");
		startActivity(i);
	}
	@Event(R.id.bugBtn)
	private void bugBtn(View view) {
		// Blocks submission until some address source has set AddressId.
		if(AddressId==null){
			ToathUtil.ToathShow(ShoppingCarGoodsOrderCommitActivity.this, "收货地址不能为空!");
			return;
		}
		CreateBuyNow();
	}
	@Event(R.id.backButton)
	private void onBackButtonClick(View view) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Redisplays the bottom total from whatever orderCommitInfo currently holds.
	 */
	public void Calculation(){
	
		bottomTotalPrice.setText("￥"+orderCommitInfo.getPayPrice());
		
	}
	


	@Event(R.id.couponSelectLayout)
	private void onCouponSelectClick(View view) {
		if(orderCommitInfo==null){
			ToathUtil.ToathShow(ShoppingCarGoodsOrderCommitActivity.this, "商品信息不能为空");
			return;
		}
		// Opens the coupon list with the current pay price as OrderPrice and request code 20.
		Intent intent =	new Intent(ShoppingCarGoodsOrderCommitActivity.this,MineCouponListActivity.class);
		intent.putExtra("from", "swan");
		intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
		startActivityForResult(intent, 20);
	}

	
	
}
