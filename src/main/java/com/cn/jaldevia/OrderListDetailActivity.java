/*
 * Shows one order's details. onCreate injects the views and calls initView, which reads the order
 * number from the launching intent and posts it, with the user id and verification code, on a
 * worker thread. The reply is parsed on the UI thread into orderInfo, and setInitData then fills
 * the product rows, address, prices and payment method. setInitData also picks action button
 * labels from the order state and refund state. initTagSelect turns those labels into buttons that
 * pay, cancel, confirm receipt, or open the after-sales, logistics, review or product screens;
 * paying goes through OrderBuyNow, which relies on orderInfo already being loaded.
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
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderPayInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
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

public class OrderListDetailActivity extends BaseActivity
{
	@ViewInject(R.id.orderstateicon)
	LinearLayout orderstateicon;
	@ViewInject(R.id.ordertext)
    TextView ordertext;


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

	@ViewInject(R.id.No)
	TextView Notext;


	@ViewInject(R.id.DeliveyNo)
	TextView DeliveyNo;

	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;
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
	
	@ViewInject(R.id.PayPrice)
	TextView PayPrice;
	
	@ViewInject(R.id.Payment)
	TextView Payment;
	@ViewInject(R.id.AccountCoupon)
	TextView AccountCoupon;
	
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.layout_address_info)
	LinearLayout layout_address_info;

	@ViewInject(R.id.orderpaylayout)
	LinearLayout orderpaylayout;
	@ViewInject(R.id.layoutbottom)
    LinearLayout layoutbottom;
	@ViewInject(R.id.addressItemName)
	TextView addressItemName;

	ImageOptions imageOptions;
	/**
	 * Static, so it outlives this instance; it holds the last "No" opened by any instance, not
	 * necessarily the order on screen.
	 */
	public static String No;

	/**
	 * Set from the default display in onCreate; initTagSelect makes each action button one fifth
	 * of it wide, so a 1080-pixel screen gives 216-pixel buttons.
	 */
	public static int width;// 当前窗口的宽度
	public static int h;
	/**
	 * Null until the detail request returns err "0"; setInitData, the button handlers and
	 * OrderBuyNow all read it.
	 */
	OrderInfo orderInfo=null;
	OrderCommitInfo orderCommitInfo=null;
	/**
	 * Replaced by the order's service number in setInitData and dialed by the service button.
	 */
	String phone="400-000-0000";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistdetail);
		App.instance.addActivity(this);

		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();// 获取当前屏幕的宽度
		h = display.getHeight();

		// Product thumbnails are cropped to 120dp squares with 5dp rounded corners; every row
		// built in setInitData reuses these options.
		imageOptions=new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
				.build();

		// Must run before initView, because the request's UI callback writes into the injected
		// views; it also wires the @Event click handlers below.
		x.view().inject(this);
		initView();
	}

	/**
	 * 方法说明: 初始化
	 *
	 */
	public void initView()
	{

		// GetOrderDetail reads this static field on its worker thread instead of taking the number
		// as a parameter, so it must be set first.
		No=getIntent().getStringExtra("No");
		GetOrderDetail("/User/Order/Detail");

	}

	/**
	 * 获取订单详情
	 */
	public void GetOrderDetail(final String interfaceName)
	{
		try {

			// The dialog is closed on the UI thread on both the reply path and the
			// network-exception path.
			CustomProgressDialog.showDialog(this, "正在提交");
			// 开启线程来发起网络请求 用userid
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 设置参数
						Map<String, String> params = new HashMap<String, String>();
						// 添加参数
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("No", No);
						// 提交数据
						final String result = HttpUtils.httpPost("https://api.shop.example" + interfaceName,
								params);

						System.out.println(result);
						// The reply is handled on the UI thread because parsing it ends in
						// setInitData, which changes views.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									// A null or empty reply is ignored after the dialog closes,
									// leaving the screen blank.
									if (null != result && !result.equals("")) {

										JSONObject json = new JSONObject(result);
										// getString throws if "err" or "msg" is missing; the catch
										// below only logs it.
										String err = json.getString("err");
										String msg = json.getString("msg");
										// 如果结果等于0为成功 错误返回错误信息即可
										if (err.equals("0")) {
											String dataString = json.getString("data");
											orderInfo= jsonUtil.getObject(dataString,OrderInfo.class);
											// Runs only when err is "0"; any other code leaves the
											// screen unfilled and shows no message.
											setInitData();

										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

					} catch (Exception e) {
						// On a network failure only the dialog is closed; nothing is shown to the
						// user.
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
	/**
	 * Fills the screen from orderInfo. A null orderInfo, for example when the data field parses to
	 * null, shows a message and closes the activity.
	 */
	private void setInitData() {
  //填充初始值   //设置下单链表

		if(orderInfo==null)
		{
			ToathUtil.ToathShow(this, "订单信息不存在");
			finish();
			return;
		}
		// May become null or empty here; onphoneBnClick turns that into an empty number before
		// dialing.
		phone=orderInfo.getServiceTel();

		List<OrderProduct> orderProductList=orderInfo.getOrderProductList();
		// One item_goods row is inflated per product and appended to goodslistlayout; existing
		// rows are not cleared first.
		for (int i = 0; i < orderProductList.size(); i++) {

			View view = LayoutInflater.from(OrderListDetailActivity.this).inflate(R.layout.item_goods,null);
			TextView productname= (TextView) view.findViewById(R.id.Name);
			 TextView productprice= (TextView) view.findViewById(R.id.price);

			TextView productdetail= (TextView) view.findViewById(R.id.detail);
			TextView productNumber= (TextView) view.findViewById(R.id.productNumber);
			ImageView productimg= (ImageView) view.findViewById(R.id.img);
			productNumber.setVisibility(View.VISIBLE);
			// A null or empty spec hides the detail line entirely instead of leaving a blank row.
			if(TextUtils.isEmpty(orderProductList.get(i).getSpecDesp()))
			{
				productdetail.setText("");
				productdetail.setVisibility(View.GONE);
			}
			else
			{
				productdetail.setText(orderProductList.get(i).getSpecDesp());
			}

			// A quantity of 2 shows as "x2".
			productNumber.setText("x"+orderProductList.get(i).getBuyNumber());
            x.image().bind(productimg,orderProductList.get(i).getProductImage(),imageOptions);
			productname.setText(orderProductList.get(i).getProductName());

			productprice.setText("￥"+orderProductList.get(i).getSalePrice());
			goodslistlayout.addView(view);
		}
		ShopReceivingAddress a=orderInfo.getAddress();
		// Without an address the address block keeps the visibility it has in the layout.
		if(a!=null)
		{
			addressItemName.setText("收货信息");
		    layout_address_info.setVisibility(View.VISIBLE);
	       //地址信息
		    
		   Consignee.setText(a.getConsignee());
		   Mobile.setText(a.getMobile());
		   RealName.setText(a.getRealName());
		   IDCard.setText(a.getIDCard());
		   // Region and address are joined with no separator.
		   text_address.setText(a.getRegion() + a.getAddress());
		}

		  Notext.setText("订单编号：" + orderInfo.getNo());
        	  CreateTime.setText("下单时间：" + orderInfo.getCreateTime());  
        	  DeliveyNo.setText("物流单号：" + orderInfo.getDeliveyNo());
        	  SumPrice.setText("￥" + orderInfo.getSumPrice());
            DiscountPrice.setText("-￥" + orderInfo.getDiscountPrice());
        	  Discount.setText("x" +orderInfo.getDiscount());
        	  DeliveryFee.setText("￥" + orderInfo.getDeliveryFee());
		   OrderPayInfo orderPayInfo=orderInfo.getOrderPay();
		   // The payment block and coupon amount appear only when the order carries payment info.
		   if(orderPayInfo!=null)
		   {
			   orderpaylayout.setVisibility(View.VISIBLE);
			   AccountCoupon.setText("-￥" +orderPayInfo.getAccountCoupon());
		   }

		   // Codes other than 11, 21 or 22 leave the Payment text as it is; a null payment is
		   // treated as empty.
		   String payment= orderInfo.getPayment()==null?"":orderInfo.getPayment();//支付方式：11：会员账户支付 21：支付宝支付 22：微信支付
		   if(payment.equals("11"))
			   Payment .setText("会员账户支付");
		   else if(payment.equals("21"))
			   Payment .setText("支付宝支付");
		   else if(payment.equals("22"))
			   Payment .setText("微信支付");

        	  PayPrice.setText("￥" + orderInfo.getPayPrice());

		// Any exception in this section is swallowed, leaving the buttons as built up to that
		// point.
		try {

		  String deliveryMode=orderInfo.getDeliveryMode()==null?"":orderInfo.getDeliveryMode();
		  // The refund state both gates the after-sales button in states 1 and 3 (offered only
		  // when it is 0) and adds a suffix to the state label below.
		  int myState= orderInfo.getRefundState();

			List<String> taglist=new ArrayList<>();
			// Sets the state label, header image and button labels. State 6 and any unlisted
			// state, such as 2, hide the bottom bar.
			switch (orderInfo.getState())
			{

				//0：待付款 1：待发货 3：待确认 4:待评价 5:交易完成 6：交易关闭
			    case 0:
					ordertext.setText("待付款");
					DeliveyNo.setVisibility(View.GONE);
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dfk_top);


					// An unpaid order offers paying and cancelling.
					taglist.add("立即付款");
					taglist.add("取消订单");
					break;
				case 1:
					ordertext.setText("待发货");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dfh_top);
					DeliveyNo.setVisibility(View.GONE);
				   if (myState==0)
				       taglist.add("申请售后");
					break;
				case 3:
					ordertext.setText("待确认");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dsh_top);
					if (myState==0)
						taglist.add("申请售后");

					// Confirming receipt is offered in state 3 whatever the refund state.
					taglist.add("确认收货");
					// Delivery mode "1" hides the logistics button; a null mode is treated as
					// empty and shows it.
					if(!deliveryMode.equals("1"))
				         taglist.add("物流详情");
					break;
				case 4:
					ordertext.setText("待评价");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_dpj_top);
					taglist.add("去评价");
					if(!deliveryMode.equals("1"))
				       taglist.add("物流详情");
					break;
				case 5:
					ordertext.setText("交易完成");
					orderstateicon.setBackgroundResource(R.drawable.ddxq_jywc_top);
					taglist.add("再次购买");
					break;
				case 6:
					orderstateicon.setBackgroundResource(R.drawable.ddxq_jygb_top);
					ordertext.setText("交易关闭");
					layoutbottom.setVisibility(View.GONE);
					break;
				default:
					layoutbottom.setVisibility(View.GONE);
					break;

			}

			// For refund states 10, 12, 20, 30, 31 and 32, the server's refund description is
			// appended in parentheses, so label L with description D becomes "L(D)". Other values
			// leave the label unchanged.
			switch (myState)
			{

				case 10:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				case 12:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				case 20:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				case 30:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				case 31:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;
				case 32:
					ordertext.setText(ordertext.getText().toString()+"("+orderInfo.getRefundStateDesp()+")");
					break;

			}
			// Old buttons are removed before the new set is added.
			taglayout.removeAllViews();
			// An empty list, for example state 1 with a nonzero refund state, hides the bottom bar
			// instead of showing an empty row.
			if(taglist.size()>0)
			{
			    initTagSelect(orderInfo,taglayout,taglist);
			}
			else {
				layoutbottom.setVisibility(View.GONE);
			}


		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Inflates one order_grid_item per label and adds it to selectlayout with a width of width/5
	 * and 10-pixel side margins. A second loop then attaches the click handlers. Each view's id is
	 * set to its list index and the handler looks its label up by view.getId(), so ids and list
	 * order must stay aligned.
	 */
	private void initTagSelect(final OrderInfo detail, LinearLayout selectlayout, final List<String> tagcontentlist) {

		View tabsview[] = new View[tagcontentlist.size()];
		for(int i=0;i<tagcontentlist.size();i++){
			View tab = new View(OrderListDetailActivity.this);
			// The View created on the line above is replaced by the inflated layout.
			tab=LayoutInflater.from(OrderListDetailActivity.this).inflate(R.layout.order_grid_item,null);
			tab.setId(i);
			tabsview[i]=tab;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/5,LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(10, 0,10,0);

			TextView buttontext=(TextView) tab.findViewById(R.id.item_RadioText);
			buttontext.setText(tagcontentlist.get(i).toString());
            selectlayout.addView(tabsview[i],layoutParams);
			String tagname=tagcontentlist.get(i).toString();
			if(tagname.equals("立即付款"))
			{

			}
			else if(tagname.equals("取消订单"))
			{
				// Only the cancel button gets its own text color; the other labels keep the
				// layout's default.
				buttontext.setTextColor(getResources().getColor(R.color.price_textcolor));
			}
			else if(tagname.equals("确认收货"))
			{

			}
			else if(tagname.equals("申请售后"))
			{

			}
			else if(tagname.equals("物流详情"))
			{

			}
			else if(tagname.equals("查询详情"))
			{

			}
			else if(tagname.equals("去评价"))
			{

			}
		}

		for(int i=0;i<tagcontentlist.size();i++)
		{
			tabsview[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					String tagname=tagcontentlist.get(view.getId()).toString();
				    if(tagname.equals("立即付款"))
				    	OrderBuyNow();
					else if(tagname.equals("取消订单"))
					{

						// Cancels through OrderUtils and shows the returned message; the activity
						// closes only when the callback's first argument is true.
						OrderUtils.OrderCancel(OrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean iserror, String msg) {

								ToathUtil.ToathShow(OrderListDetailActivity.this,msg);
								if(iserror)
									OrderListDetailActivity.this.finish();
							}
						});
					}
					else if(tagname.equals("确认收货"))
                    {
                        // Confirms receipt the same way: shows the message and closes when the
                        // first argument is true.
                        OrderUtils.OrderSure(OrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean iserror, String msg) {
                              //确认收货
								ToathUtil.ToathShow(OrderListDetailActivity.this,msg);
								if(iserror)
								    OrderListDetailActivity.this.finish();
                            }

                        });
                    }
					else if(tagname.equals("退款")||tagname.equals("申请售后"))
                    {
                        Intent intent=new Intent(OrderListDetailActivity.this,OrderCustomerServiceActivity.class);

                        // The whole OrderInfo travels as the "object" extra; the logistics screen
                        // reads it back with getSerializableExtra.
                        intent.putExtra("object",detail);
                        startActivityForResult(intent,20);
                    }
                    else if(tagname.equals("物流详情"))
                    {
                        Intent intent=new Intent(OrderListDetailActivity.this,OrderLogisticsDetailActivity.class);
                        intent.putExtra("object",detail);
                        startActivityForResult(intent,20);
                    }
                    else if(tagname.equals("去评价"))
                    {
                        Intent intent=new Intent(OrderListDetailActivity.this,OrderShowCommentActivity.class);
                        intent.putExtra("object",detail);
                        startActivityForResult(intent,20);
                    }
					else if(tagname.equals("再次购买"))
                    {

						//商品明细
						GoodsDetailUtils.getDetail(OrderListDetailActivity.this, detail.getOrderProductList().get(0).getProductId(),"", new GoodsDetailUtils.GoodsCallBackListener() {
							@Override
							public void finish(boolean iserror, GoodsDetailMall goodsDetailMall) {
								if(iserror)
								{
									Intent intent = new Intent(OrderListDetailActivity.this,MallGoodsDetailActivity.class);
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
	 * Requests payment data for the loaded order's number and opens the commit screen with the reply. Errors
	 * and empty replies are dropped silently apart from closing the dialog.
	 */
	public void OrderBuyNow()
	{
		try {

			CustomProgressDialog.showDialog(this, "正在提交");
			// 开启线程来发起网络请求 用userid
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 设置参数
						Map<String, String> params = new HashMap<String, String>();
						// 添加参数
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						// Uses the loaded order's number rather than the static No; the pay button
						// only exists after orderInfo has been set.
						params.put("No", orderInfo.getNo());

						// 提交数据
						final String result = HttpUtils.httpPost("https://api.shop.example" + "/Order/PayNow",
								params);

						System.out.println(result);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (null != result && !result.equals("")) {

										JSONObject json = new JSONObject(result);
										String err = json.getString("err");
										String msg = json.getString("msg");
										// 如果结果等于0为成功 错误返回错误信息即可
										if (err.equals("0")) {
											String dataString = json.getString("data");
											orderCommitInfo= jsonUtil.getObject(dataString,OrderCommitInfo.class);

											Intent intent=new Intent(OrderListDetailActivity.this,OrderListCommitActivity.class);
											// The parsed payment data is handed on as the "object"
											// extra, and the commit screen takes over from there.
											intent.putExtra("object",orderCommitInfo);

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

	@Event(R.id.img_back)
	private void onBackButtonClick(View v)
	{
		finish();
	}


	/**
	 * Dials the service number, with a missing one becoming empty.
	 */
	@Event(R.id.sysService)
	private void onphoneBnClick(View v) {

		if(TextUtils.isEmpty(phone))
			phone="";


		call(phone);

	}
	private void call(String phone) {

		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call,
		// so an empty number opens an empty dialer.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}




}
