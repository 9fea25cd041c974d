/*
 * Shows one presale order's detail screen, loaded by the order number passed in the launching
 * intent's "No" extra. GetOrderDetail posts that number on a background thread, parses the reply
 * into orderInfo on the UI thread, then setInitData fills the product rows, address, prices and
 * payment method. The order state picks a list of action labels, and initTagSelect turns them into
 * buttons that dispatch by label to cancel, confirm, pay, refund, logistics, review or rebuy
 * flows. Paying runs OrderBuyNow, a second background post whose result opens the payment screen.
 * Screen width, the order number and the service phone are shared through fields.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class PreSaleOrderListDetailActivity extends BaseActivity {
	/**
	 * Set in onCreate and read by initTagSelect to size each action button at a fifth of the
	 * screen width.
	 */
	public static int width = 0;
	public static int h = 0;

    /**
     * Static, so it holds the number from the most recently initialised instance; GetOrderDetail's
     * worker thread reads it from here.
     */
    public static String No;
	ImageOptions imageOptions;
    /**
     * Replaced by the order's service phone in setInitData, and used by the phone button.
     */
    String phone="400-000-0000";

	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;

	@ViewInject(R.id.Consignee)
	TextView Consignee;
	@ViewInject(R.id.Mobile)
	TextView Mobile;
	@ViewInject(R.id.RealName)
	TextView RealName;
	@ViewInject(R.id.IDCard)
	TextView IDCard;
	@ViewInject(R.id.No)
	TextView Notext;

	@ViewInject(R.id.ordertext)
	TextView ordertext;
	@ViewInject(R.id.DeliveyNo)
	TextView DeliveyNo;
	@ViewInject(R.id.CreateTime)
	TextView CreateTime;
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
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.orderpaylayout)
	LinearLayout orderpaylayout;
	@ViewInject(R.id.orderstateicon)
	LinearLayout orderstateicon;
	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;
	@ViewInject(R.id.text_address)
	TextView text_address;
	@ViewInject(R.id.addressItemName)
	TextView addressItemName;
	@ViewInject(R.id.layoutbottom)
	LinearLayout layoutbottom;
	/**
	 * Stays null until a detail reply with err "0" is parsed; setInitData treats null as a missing
	 * order and closes the screen.
	 */
	OrderInfo orderInfo=null;
	OrderCommitInfo orderCommitInfo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistdetail);
		App.instance.addActivity(this);
		WindowManager wm = this.getWindowManager();
		// Width is read before initView so it is set by the time action buttons are built.
		width = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId( R.drawable.default_img_bg)
				.build();
		// Injection must come before initView, because the response handler writes into these
		// injected views.
		x.view().inject(this);
		initView();
	}

	public void initView() {
         No = getIntent().getStringExtra("No");
        GetOrderDetail("/User/Order/Detail");
	}

	/**
	 * 获取订单
	 */
	public void GetOrderDetail(final String serverUrl) {
		try {
			// The dialog is closed on the UI thread on both the success and the exception path of
			// the worker.
			CustomProgressDialog.showDialog(this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> mparam = new HashMap<String, String>();
						mparam.put("DeviceKey", "");
						mparam.put("UserId", App.instance.getUserId_2());
						mparam.put("VerifiCode", App.instance.getVerifiCode());
						mparam.put("No", No);
						// The HTTP call blocks, so it runs off the main thread; the user id and
						// verification code come from the App singleton.
						final String result = HttpUtils.httpPost("https://api.shop.example" + serverUrl, mparam);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply, or an err other than "0", just closes
									// the dialog and leaves the screen unfilled; a missing "err",
									// "msg" or "data" key throws and is printed by the catch
									// below.
									if(result!=null&&!result.equals("")) {
										JSONObject json = new JSONObject(result);
										String err = json.getString("err");
										json.getString("msg");
										if (err.equals("0")) {
											String dataJson = json.getString("data");
                                            orderInfo = jsonUtil.getObject(dataJson,OrderInfo.class);
											// Any exception thrown while filling views lands in
											// the catch below and stops the rest of the fill.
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
						runOnUiThread(new Runnable() {
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch(Exception e){
		}
	}
	private void setInitData(){
		if(orderInfo==null){
			ToathUtil.ToathShow(this,"订单信息不存在");
			this.finish();return;
		}
		phone=orderInfo.getServiceTel();
        List<OrderProduct> buylist = orderInfo.getOrderProductList();
        // One item_goods row is inflated per product and appended to goodslistlayout in list
        // order.
        for(int i=0;i<buylist.size();i++) {
			View addgoodsview = LayoutInflater.from(this).inflate(R.layout.item_goods,
					null);
			TextView Name = (TextView) addgoodsview.findViewById(R.id.Name);
			TextView price = (TextView) addgoodsview.findViewById(R.id.price);
			TextView detail = (TextView) addgoodsview.findViewById(R.id.detail);
			TextView productNumber= (TextView)addgoodsview.findViewById(R.id.productNumber);
			ImageView img =(ImageView)addgoodsview.findViewById(R.id.img);
			productNumber.setVisibility(View.VISIBLE);
			// An empty spec description hides the detail line instead of leaving a blank row.
			if(TextUtils.isEmpty(buylist.get(i).getSpecDesp())) {
                detail.setText("");
                detail.setVisibility(View.GONE);
            }
            else{
                detail.setText(buylist.get(i).getSpecDesp());
            }
            // Quantity is prefixed with "x", e.g. a buy number of 2 shows "x2".
            productNumber.setText("x" + buylist.get(i).getBuyNumber());
			x.image().bind(img, buylist.get(i).getProductImage(),imageOptions);
			Name.setText(buylist.get(i).getProductName());
			price.setText("￥" + buylist.get(i).getSalePrice());
			goodslistlayout.addView(addgoodsview);
		}
		ShopReceivingAddress orderAddress = orderInfo.getAddress();
		// The address block is only made visible when the order carries an address; otherwise it
		// keeps its layout default.
		if (orderAddress != null) {
			addressItemName.setText("收货信息");
			layout_address_info.setVisibility(View.VISIBLE);
			Consignee.setText(orderAddress.getConsignee());
			Mobile.setText(orderAddress.getMobile());
			RealName.setText(orderAddress.getRealName());
			IDCard.setText(orderAddress.getIDCard());
			// Region and street address are joined with no separator.
			text_address.setText(orderAddress.getRegion() + orderAddress.getAddress());
		}
		Notext.setText("订单编号：" + orderInfo.getNo());
		CreateTime.setText("下单时间：" + orderInfo.getCreateTime());
		DeliveyNo.setText("物流单号："+orderInfo.getDeliveyNo());
		SumPrice.setText("￥" + orderInfo.getSumPrice());
		// Values are concatenated as strings, e.g. a discount price of 5 shows "-￥5".
		DiscountPrice.setText("-￥" + orderInfo.getDiscountPrice()+"");
		Discount.setText("x" + orderInfo.getDiscount());
		DeliveryFee.setText("￥"+orderInfo.getDeliveryFee()+"");
		OrderPayInfo payInfo= orderInfo.getOrderPay();
		// The coupon section only appears when the order has payment info.
		if (payInfo!=null){
			orderpaylayout.setVisibility(View.VISIBLE);
			AccountCoupon.setText("-￥" + payInfo.getAccountCoupon());
		}
		String pay=orderInfo.getPayment();
		// Payment codes 11, 21 and 22 map to account, Alipay and WeChat; any other code leaves the
		// text as laid out.
		if("11".equals(pay)){Payment.setText("会员账户支付");}
		else if("21".equals(pay)){Payment.setText("支付宝支付");}
		else if("22".equals(pay)){Payment.setText("微信支付");}
		PayPrice.setText("￥" + orderInfo.getPayPrice());

		// Exceptions in the state handling are swallowed, leaving whatever text and buttons were
		// set before the failure.
		try {
			int refundstate = orderInfo.getRefundState();
			List<String> taglist = new ArrayList<String>();
			// Each state sets the status text, header icon and action labels; a refund button is
			// only offered while refundstate is 0. States not listed (such as 2) hide the bottom
			// bar and keep the layout's status text.
			switch (orderInfo.getState()) {
				case 0: // 待付款
					ordertext.setText("待付款");
					DeliveyNo.setVisibility(View.GONE);
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dfk_top);
					taglist.add("立即付款");
					taglist.add("取消订单");
					break;
				case 1: // 待发货
					ordertext.setText("待发货");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dfh_top);
					DeliveyNo.setVisibility(View.GONE);
					if(refundstate==0){
						taglist.add("退款");
					}
					break;
				case 3: // 待确认
					ordertext.setText("待确认");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dsh_top);
					if(refundstate==0){
						taglist.add("退款");
					}
					taglist.add("确认收货");
					taglist.add("物流详情");
					break;
				case 4: // 待评价
					ordertext.setText("待评价");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dpj_top);
					taglist.add("去评价");
					taglist.add("物流详情");
					break;
				case 5: // 交易完成
					ordertext.setText("交易完成");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_jywc_top);
					taglist.add("申请售后");
					taglist.add("再次购买");
					break;
				case 6: // 交易关闭
					orderstateicon.setBackgroundResource(R.drawable.ddxq_jygb_top);
					ordertext.setText("交易关闭");
					layoutbottom.setVisibility(View.GONE);
					break;
				default:
					layoutbottom.setVisibility(View.GONE);
					break;
			}
			// 有退款状态时在订单状态后附上其说明
			switch (refundstate) {
				case 10:
				case 12:
				case 20:
				case 30:
				case 31:
				case 32:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				default:
					break;
			}
			// Cleared so the tags are rebuilt from scratch each time.
			taglayout.removeAllViews();
			// With no labels, such as state 1 while a refund is in progress, the bottom bar is
			// hidden.
			if (taglist.size() > 0) {
				initTagSelect(orderInfo,taglayout, taglist);
			} else {
				layoutbottom.setVisibility(View.GONE);
			}
		}catch (Exception e){}
	}
	private void initTagSelect(final OrderInfo detail,
							   LinearLayout taglayout, final List<String> list) {
		// Each button's id is set to its list index so the click handler can look its label back
		// up with getId.
		View[] view = new View[list.size()];
		for (int i = 0; i < list.size(); i++) {
			new View(this);
			view[i] = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
			view[i].setId(i);
			// 获得View的布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width/5 , ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(10, 0, 10, 0);
			TextView ItemText= (TextView)view[i].findViewById(R.id.item_RadioText);
			ItemText.setText(list.get(i).toString());
			taglayout.addView(view[i], params);
			String tag=list.get(i).toString();
			// Only the cancel label gets a different text colour; the other branches leave the
			// default style.
			if(tag.equals("立即付款")){

			}
			else if(tag.equals("取消订单")){
				ItemText.setTextColor(getResources().getColor(R.color.price_textcolor));;
			}
			else if(tag.equals("确认收货")){

			}
			else if(tag.equals("退款")){
			}
			else if(tag.equals("物流详情")){

			}
			else if(tag.equals("查询详情")){

			}
			else if(tag.equals("去评价")){

			}
			view[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickview) {
					// Dispatch is by label text, so labels here must match those added in
					// setInitData exactly.
					String tag=list.get(clickview.getId()).toString();
					if(tag.equals("立即付款")){
						OrderBuyNow();
					}
					else if(tag.equals("取消订单")){
						// OrderUtils reports back through the callback; the message is always
						// shown, and the screen closes only on success.
						OrderUtils.OrderCancel(PreSaleOrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isSuccess, String msg) {
								ToathUtil.ToathShow(PreSaleOrderListDetailActivity.this,msg);
								if(isSuccess)
									PreSaleOrderListDetailActivity.this.finish();
							}
						});
					}
					else if(tag.equals("确认收货")){
                        // Same pattern as cancel: show the message, close the screen only on
                        // success.
                        OrderUtils.OrderSure(PreSaleOrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                ToathUtil.ToathShow(PreSaleOrderListDetailActivity.this,msg);
                                if(isSuccess)
                                    PreSaleOrderListDetailActivity.this.finish();
                            }
                        });
					}
					else if(tag.equals("申请售后")||tag.equals("退款")) {
						// After-sales and refund share one screen; it receives the whole order as
						// the "object" extra and is started with request code 20.
						Intent intent= new Intent(PreSaleOrderListDetailActivity.this, OrderCustomerServiceActivity.class);
						intent.putExtra("object",detail);
						PreSaleOrderListDetailActivity.this.startActivityForResult(intent,20);
					}
					else if(tag.equals("物流详情")) {
						Intent intent= new Intent(PreSaleOrderListDetailActivity.this, OrderLogisticsDetailActivity.class);
						intent.putExtra("object",detail);
						PreSaleOrderListDetailActivity.this.startActivityForResult(intent,20);
					}
					else if(tag.equals("去评价")){
						Intent intent= new Intent(PreSaleOrderListDetailActivity.this, OrderShowCommentActivity.class);
						intent.putExtra("object",detail);
						PreSaleOrderListDetailActivity.this.startActivityForResult(intent,20);
					}
					else if(tag.equals("再次购买")){
                        Intent intent= new Intent(PreSaleOrderListDetailActivity.this, PreSaleGoodsDetailActivity.class);
                        // Rebuy opens the product screen for the first product in the order only.
                        intent.putExtra("Id",detail.getOrderProductList().get(0).getProductId());
                        PreSaleOrderListDetailActivity.this.startActivity(intent);
					}
				}
			});
		}
	}
	/**
	 * 现在购买
	 */
	public void OrderBuyNow() {
		try {
			CustomProgressDialog.showDialog(this, "正在提交");
			// The order number is read again from the intent rather than from the static field.
			final String orderNo = getIntent().getStringExtra("No");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> mparam = new HashMap<String, String>();
						mparam.put("DeviceKey", "");
						mparam.put("UserId", App.instance.getUserId_2());
						mparam.put("VerifiCode", App.instance.getVerifiCode());
						mparam.put("No", orderNo);
						// The reply's data is parsed into an OrderCommitInfo, which is passed with
						// the order number to the payment screen; a non-"0" err just closes the
						// dialog.
						final String result = HttpUtils.httpPost("https://api.shop.example/Order/PayPresell", mparam);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if(result!=null&&!result.equals("")) {
										JSONObject json = new JSONObject(result);
										String err = json.getString("err");
										json.getString("msg");
										if (err.equals("0")) {
											String dataJson = json.getString("data");
											orderCommitInfo = jsonUtil.getObject(dataJson,OrderCommitInfo.class);
											Intent intent= new Intent(PreSaleOrderListDetailActivity.this, PreSaleGoodsOrderPayActivity.class);
											intent.putExtra("No",orderNo);
											intent.putExtra("object",orderCommitInfo);
											PreSaleOrderListDetailActivity.this.startActivity(intent);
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
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();
		} catch(Exception e){
		}
	}

    //打电话
    private void call(String phone) {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

        // NEW_TASK lets the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }
	/**************************************注解事件************************************************/

	@Event(R.id.back_button)
	private void onBackButtonClick(View view){
		// Closes the screen without any result.
		this.finish();
	}
	@Event(R.id.phonebn)
	private void onphoneBnClick(View view){
		  // A null phone from the order would otherwise yield "tel:null"; an empty one opens the
		  // dialer with no number.
		  if(TextUtils.isEmpty(phone))phone="";
          call(phone);
	}

}
