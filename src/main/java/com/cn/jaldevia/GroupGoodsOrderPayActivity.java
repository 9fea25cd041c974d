/*
 * Shows the payment page for a group-goods order already created elsewhere and passed in by the
 * Intent, lets the user pick a pay method and optionally a coupon, then posts the payment to the
 * server. onCreate injects the views and reads the order object and order number, and initView
 * fills the price, fee, balance and coupon views. The radio listener sets the Payment and
 * SubPayment codes. The pay button checks them and either asks for a pay password in a popup or
 * submits directly. SubmitPayNow posts on a worker thread and passes the reply to the pay path
 * matching Payment, while Calculation keeps CouponId, pprice and the shown total in step with the
 * chosen coupon.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.MathExtend;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.PopEnterPassword;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupGoodsOrderPayActivity  extends BaseActivity {
	@ViewInject(R.id.Couponlayout)
	LinearLayout Couponlayout;// 优惠券
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.SumPriceTop)
    TextView SumPriceTop;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.Amount)
    TextView Amount;
	@ViewInject(R.id.CouponPrice)
    TextView couponvalue;
	@ViewInject(R.id.mjlayout)
	LinearLayout mjlayout;
	@ViewInject(R.id.DeliveryFee)
	TextView DeliveryFee;
    /**
     * Set to the order's pay price in initView and replaced by Calculation when a coupon applies;
     * it is the amount shown in the password popup, while the server request carries only No,
     * Payment and CouponId.
     */
    String pprice;//计算后的实际支付金额
	@ViewInject(R.id.ReduceAmount)
    TextView   ReduceAmount;//优惠金额显示
    @ViewInject(R.id.orderNo)
    TextView  orderNo;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;// 地址选择

    String PromotionId = "0";
    String ProductSpecId ="";
    int BuyNum = 1;

    //是否有优惠券
    String CouponId = "0";
	/**
	 * Comes either from the coupon attached to the order or from the coupon list result in
	 * onActivityResult.
	 */
	CouponInfo couponInfo=null;
	ImageOptions imageOptions;

	OrderCommitInfo orderCommitInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsorderpay);
        App.instance.addActivity(this);

        //设置图像宽度位置
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        x.view().inject(this);

        // Both extras must be supplied by the starting Activity: with no order object initView
        // stops after a toast and never installs the pay-method listener, and with a null No the
        // pay button does nothing.
        orderCommitInfo = (OrderCommitInfo)this.getIntent().getSerializableExtra("object");
        No = this.getIntent().getStringExtra("No");
        // The int argument is not read by initView.
        initView(0);
    }
    @Override
    protected void onResume(){
    	super.onResume();
    }

    public void initView(int type){
    	if(orderCommitInfo==null){
    		ToathUtil.ToathShow(this, "商品信息不能为空");
    		return;
    	}
		IsFullReduce=orderCommitInfo.getIsFullReduce();
		// The discount text is written in both branches, but the reduce row is visible only when
		// IsFullReduce is nonzero.
		if(0!=IsFullReduce)
        {
         mjlayout.setVisibility(View.VISIBLE);
         ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());

        }
		else {
		    ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());
            mjlayout.setVisibility(View.GONE);
        }
		// Only the exact string "0" shows as free; a value such as "0.00" is shown with a currency
		// sign.
		if(orderCommitInfo.getDeliveryFee().equals("0")){
			DeliveryFee.setText("免费");
		}else{
            DeliveryFee.setText("￥"+orderCommitInfo.getDeliveryFee());
        }
		AccountInfo account=orderCommitInfo.getAccount();
		if(account!=null){
			Amount.setText("当前余额："+"￥"+account.getAmount());
			Integral.setText("当前积分："+account.getIntegral());
		}
		orderNo.setText(No);

        SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
        // This text is overwritten by Calculation when a coupon applies, and SubmitPayNow stores
        // it, sign included, as the PayBody amount.
        SumPriceTop.setText("￥"+orderCommitInfo.getPayPrice());
		pprice=orderCommitInfo.getPayPrice();

    	if(orderCommitInfo.getIsAcceptCoupon()!=0){
    		Couponlayout.setVisibility(View.VISIBLE);
    	}else{
    		Couponlayout.setVisibility(View.GONE);
    	}
    	couponInfo=orderCommitInfo.getCoupon();
    	// An attached coupon is applied at once and sets CouponId; without one CouponId stays "0".
    	if(couponInfo!=null){
    		Calculation(couponInfo);
    	}
		// The listener compares checked ids against these buttons, so they are looked up here in
		// the same call, before any user check can fire.
		mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
		radioButton0=(RadioButton)findViewById(R.id.radioButton0);
		radioButton1=(RadioButton)findViewById(R.id.radioButton1);
		radioButton2=(RadioButton)findViewById(R.id.radioButton2);
		radioButton3=(RadioButton)findViewById(R.id.radioButton3);

    }
	/**
	 * Filled by the password popup callback for Payment "11" and set to empty for other methods;
	 * it is sent as Paypwd only when non-empty.
	 */
	String PayPwd = null;
    public void SubmitPayNow(){
    	try{
        CustomProgressDialog.showDialog(GroupGoodsOrderPayActivity.this,"正在提交");
        new Thread(new Runnable(){
            public void run(){
                // Runs on a background thread because HttpUtils.httpPost blocks; the dialog shown
                // just before is closed on the UI thread, both after a response and when the
                // request throws.
                try {
                	String url = "https://api.shop-service.example/Order/SubmitPayNow";
                    Map<String, String> MapRequest = new HashMap<>();
                    MapRequest.put("DeviceKey", "");
                    MapRequest.put("UserId", App.instance.getUserId_2());
                    MapRequest.put("VerifiCode", App.instance.getVerifiCode());
                    MapRequest.put("No", No);
                    MapRequest.put("Payment",Payment);
                    MapRequest.put("SubPayment", SubPayment);
                    // CouponId is "0" until a coupon has been applied by Calculation.
                    MapRequest.put("CouponId", CouponId);

                    if(!TextUtils.isEmpty(PayPwd)){
                    	MapRequest.put("Paypwd", PayPwd);
                    }

                    String result = HttpUtils.httpPost(url, MapRequest);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
							try {
								CustomProgressDialog.closeDialog();
								// A null or empty reply only closes the dialog, with no message to
								// the user.
								if(result!=null&&!result.equals("")){
									JSONObject jsonObject =new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									// The PayBody is saved to App before err is checked, so later
									// pay-result screens can read the order number, shown amount
									// and sub-payment under the "swangroup" tag.
									PayBody body = new PayBody();
									body.setFrom("swangroup");
									body.setNo(No);
									body.setAmount(SumPriceTop.getText().toString());
									body.setPayType(SubPayment);
									App.instance.setPayBody(body);
							        if(err.equals("0"))
									{
							        	// For "11" a success reply completes the payment, so the
							        	// result screen opens at once. For "21" and "22" the
							        	// reply's data field is parsed into PayInfo and handed to
							        	// the Alipay or WeChat helper. Payment "23" has no branch
							        	// here.
							        	if(Payment.equals("11")){
											Intent intent = new Intent(GroupGoodsOrderPayActivity.this, PayResultActivity.class);
											intent.putExtra("result", "success");
											intent.putExtra("tag", "swangroup");
											startActivity(intent);
										}else if(Payment.equals("21")){
							        		if(SubPayment.equals("2102")){
							        			String alipay = jsonObject.getString("data");
							        			PayInfo info = jsonUtil.getObject(alipay, PayInfo.class);
							        			// The signed order string from the server is passed
							        			// unchanged to the Alipay helper.
							        			String signText = info.getPayData().getSignText();

												AliayPayUtil util = new AliayPayUtil(GroupGoodsOrderPayActivity.this, "swangroup");
												util.alipay(signText);
							        		}

							        	}else if(Payment.equals("22")){
											if(SubPayment.equals("2202")){
												String ret = jsonObject.getString("data");
												PayInfo payInfo = jsonUtil.getObject(ret, PayInfo.class);
												WxPayUtil util = new WxPayUtil(GroupGoodsOrderPayActivity.this, payInfo);
												util.WXpay();
											}
										}
									}
									else{
										// On any err other than "0" the server's msg is shown as a
										// toast.
										ToathUtil.ToathShow(GroupGoodsOrderPayActivity.this, msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
                        }
                    });
                    
				} catch (Exception e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							ToathUtil.ToathShow(GroupGoodsOrderPayActivity.this, "网络异常，请稍后重试");
						}
					});
				}

            }
        }).start();
    	}catch(Exception ex){

    	}
    }
    @Event(value = R.id.btnOrderPay)
    private void bugBtn(View view){
    	// Payment stays null until a radio button is checked.
    	if(Payment==null){
    		 ToathUtil.ToathShow(GroupGoodsOrderPayActivity.this, "请选择支付方式!");
    		 return;
    	}
    	if(No!=null){
    		if(Payment.equals("11")){
    			showPopupWindow();
    		}else{
            	PayPwd="";
            	SubmitPayNow();
    		}
    	}
    }
	private void showPopupWindow() {
        // When the stored flag is 0 the user is sent to set a pay password and has to press pay
        // again afterwards.
        if(AuthoSharePreference.getIsPayPwd(GroupGoodsOrderPayActivity.this)==0){
            Intent intent = new Intent(GroupGoodsOrderPayActivity.this, EditAndSetPayPswActivity.class);
            startActivity(intent);
            return;
        }

		orderCommitInfo.getProduct();
		PayTempInfo info = new PayTempInfo();
		// The popup reads its amount from App's PayTempInfo, so pprice is stored there before the
		// popup opens; after a coupon it shows the discounted figure.
		info.setAmount(pprice);
		info.setMechant_name("支付金额");
		App.instance.setPayInfo(info);

        PopEnterPassword menuWindow = new PopEnterPassword(this);
		menuWindow.setInputCallBack(new PopEnterPassword.InputCallBack() {
			@Override
			public void onInputFinish(String psw) {
				// Submission starts only after the password entry finishes.
				PayPwd = psw;
				SubmitPayNow();
			}
		});
        menuWindow.showAtLocation(orderNo,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Only result code 20 is checked, not requestCode, and the chosen coupon arrives under the
        // "object" extra.
        if(resultCode ==20){
          couponInfo = (CouponInfo)data.getSerializableExtra("object");
      	  if(couponInfo!=null){
      		Calculation(couponInfo);
      	  }
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Starts from the order's undiscounted pay price on every call, so choosing another coupon
	 * replaces the earlier discount instead of stacking on it. Example: pay price "50" and coupon
	 * "10" give pprice round2(40.0, 2), shown after "￥". A coupon of "80" shows "-￥80.0" and a
	 * total of "￥0". An equal value takes the else branch and also reaches 0. A non-numeric string
	 * makes parseDouble throw.
	 */
	public void Calculation(CouponInfo coupon){
		double saleprice = Double.parseDouble(orderCommitInfo.getPayPrice());
    	if(coupon!=null){
    		CouponId = coupon.getId();
    		double discount = Double.parseDouble(coupon.getCouponValue());
        	if(discount>saleprice){
        		couponvalue.setText("-￥"+discount);
        		SumPriceTop.setText("￥0");
        		pprice="0";
        	}
        	else{
        		couponvalue.setText("-￥"+coupon.getCouponValue());
        		double price = saleprice-discount;
        		pprice =MathExtend.round2(price, 2);
        		SumPriceTop.setText("￥"+pprice);
        	}
    	}
	}
	@Event(value = R.id.CouponSelect)
	private void onCouponSelectClick(View view){
		Intent intent = new Intent(GroupGoodsOrderPayActivity.this, MineCouponListActivity.class);
		intent.putExtra("from", "swan");
		// The undiscounted pay price is sent as OrderPrice, and the chosen coupon comes back
		// through onActivityResult with result code 20.
		intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
		startActivityForResult(intent, 20);
	}
    @Event(value = R.id.btnBack)
    private void onBackButtonClick(View view)
    {
        finish();
    }

    /**
     * Payment and SubPayment are set only by the radio listener, and No only from the Intent.
     */
    String SubPayment,No,Payment,AddressId,Id;
	public RadioGroup mRadioGroup;
	public RadioButton radioButton0,radioButton1,radioButton2,radioButton3;//支付方式选择

	int   IsFullReduce;

	//支付方式单选按钮的响应事件
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each button sets a fixed Payment and SubPayment pair. SubmitPayNow sends both codes,
			// and they select its pay branch.
			if(checkedId ==radioButton0.getId()){
				Payment = "11";
				SubPayment = "0";

			}else if(checkedId ==radioButton1.getId()){
				Payment = "21";
				SubPayment = "2102";
			}else if(checkedId ==radioButton2.getId()){
				Payment = "22";
				SubPayment = "2202";
			}else if(checkedId ==radioButton3.getId()){
				Payment = "23";
				SubPayment = "2301";
			}
		}
	};

}
