/*
 * Shows the products of one order passed in the launching intent under "object", lets the user
 * tick some or all of them, and submits the ticked product ids with a remark as a refund request.
 * initView reads the order, and RefreshData builds one row per product. Each row's checkbox writes
 * into that product's check flag, which is the shared state that getSelectNum counts and bugBtn
 * reads. bugBtn joins the ticked ids into ProductIds, copies the remark, then calls
 * OrderRefundApply. That method posts on a worker thread, handles the reply on the UI thread and
 * closes the screen with result code 20 on success.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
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

public class OrderCustomerServiceActivity extends BaseActivity {
	@ViewInject(R.id.goodslist)
	LinearLayout goodslistlayout;
	@ViewInject(R.id.allselect)
	CheckBox allselect;

	@ViewInject(R.id.Remark)
	EditText RemarkEt;
	OrderInfo detail = null;
	String OrderNo;
	/**
	 * Comma-joined ids of the ticked products, set by bugBtn just before each submit; Remark
	 * likewise holds the remark text as it was at submit time.
	 */
	String ProductIds;
	String Remark = "";
	@ViewInject(R.id.selectNum)
	TextView selectNum;
	/**
	 * Select-all state, flipped by each tap on the allselect button independently of what the
	 * individual row checkboxes show.
	 */
	boolean isBNallselect = false;
	ImageOptions imageOptions;
	/**
	 * Count of ticked products as last computed by getSelectNum.
	 */
	int Num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerservice);
		App.instance.addActivity(this);
		// Thumbnails are requested at 120dp square with 5dp rounded corners and cropped to fill
		// that size.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.MATRIX).build();

		// Injection has to run before initView, because RefreshData and getSelectNum use the
		// injected views.
		x.view().inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 刷新数据
	public void initView() {
		detail = (OrderInfo) getIntent().getSerializableExtra("object");
		if (detail == null) {
			ToathUtil.ToathShow(OrderCustomerServiceActivity.this, "商品信息不能为空");
			// Returning here leaves productOrders empty, so the select-all and submit buttons find
			// nothing to select.
			productOrders = new ArrayList<OrderProduct>();
			return;
		}
		OrderNo = detail.getNo();
		productOrders = detail.getOrderProductList();
		RefreshData();
	}

	List<OrderProduct> productOrders;

	/**
	 * Rebuilds every product row from productOrders after emptying the container; it runs on open
	 * and after each select-all. The price shows the sale price with a ￥ sign, or falls back to
	 * the points value when the sale price is empty. A refund state label appears only when the
	 * product's refund state is non-zero.
	 */
	public void RefreshData() {
		// 清空context布局
		goodslistlayout.removeAllViews();
		for (int i = 0; i < productOrders.size(); i++) {
			final OrderProduct orderProduct = productOrders.get(i);
			// 获取list中每一项的布局
			View view = LayoutInflater.from(OrderCustomerServiceActivity.this).inflate(
					R.layout.refundapplyitem_goods, null);
			TextView productName = (TextView) view.findViewById(R.id.Name);
			TextView price = (TextView) view.findViewById(R.id.price);
			CheckBox ischeck = (CheckBox) view.findViewById(R.id.ischeck);
			TextView productNumber = (TextView) view.findViewById(R.id.productNumber);
			TextView refundstatetext = (TextView) view.findViewById(R.id.refundstatetext);
			ImageView productImage = (ImageView) view.findViewById(R.id.img);
			x.image().bind(productImage, productOrders.get(i).getProductImage(), imageOptions);
			productName.setText(productOrders.get(i).getProductName());
			if(orderProduct.getRefundState() !=0){
				refundstatetext.setVisibility(View.VISIBLE);
				refundstatetext.setText("("+orderProduct.getRefundStateDesp()+")");
			}
			if (TextUtils.isEmpty(productOrders.get(i).getSalePrice()))
				price.setText(productOrders.get(i).getIntegral() + "积分");
			else
				price.setText("￥" + productOrders.get(i).getSalePrice());

			// The listener is attached before setChecked below, so restoring a ticked product
			// fires it and refreshes the selected count while rows are built; an unticked product
			// leaves the new box unchanged and fires nothing.
			ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					orderProduct.setIscheck(isChecked);
					getSelectNum();
				}
			});
			ischeck.setChecked(orderProduct.isIscheck());
			productNumber.setVisibility(View.VISIBLE);
			productNumber.setText("x" + productOrders.get(i).getBuyNumber());
			goodslistlayout.addView(view);
		}

	}

	/**
	 * 退款申请
	 */
	public void OrderRefundApply() {
		// The network call runs on a new thread and the reply is handled back on the UI thread,
		// where the progress dialog is closed first. A null or empty reply only closes the dialog;
		// otherwise msg is shown, and err "0" means success.
		try {
			CustomProgressDialog.showDialog(this, "正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("OrderNo", OrderNo);
						params.put("ProductIds", ProductIds);
						params.put("Remark", Remark);
						String url = "https://api.shop.example/User/OrderRefundApply/PartAdd";
						final String result = HttpUtils.httpPost(url, params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result != null && !result.equals("")) {
										JSONObject jsonFromResponse = new JSONObject(result);
										String err = jsonFromResponse.getString("err");
										String msg = jsonFromResponse.getString("msg");
										ToathUtil.ToathShow(OrderCustomerServiceActivity.this, msg);
										if (err.equals("0")) {
											// 数据返回 成功了请做一些提醒操作
											ToathUtil.ToathShow(OrderCustomerServiceActivity.this, msg);
											// Result code 20 is returned to the launching screen
											// before this screen finishes.
											setResult(20);
											App.instance.FinishActivity();
											finish();
										} else {
											// 数据返回 失败了请做一些提醒操作
											ToathUtil.ToathShow(OrderCustomerServiceActivity.this, msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						// Any exception in the worker thread still closes the dialog on the UI
						// thread and shows a retry message.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								CustomProgressDialog.closeDialog();
								ToathUtil.ToathShow(OrderCustomerServiceActivity.this, "提交失败，请稍后重试");
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * 全选
	 */
	@Event(R.id.allselect)
	private void allselect(View view) {
		// Every product takes the new state, then rows are rebuilt so their checkboxes match, and
		// the count is recomputed.
		isBNallselect = !isBNallselect;
		for (int i = 0; i < productOrders.size(); i++) {
			productOrders.get(i).setIscheck(isBNallselect);
		}
		if (isBNallselect) {
			allselect.setText("  取消");
		} else {
			allselect.setText("  全选");
		}
		RefreshData();
		getSelectNum();
	}
	public void getSelectNum(){
		// Recounts from the product flags instead of tracking changes, so the label stays correct
		// after a rebuild; e.g. 2 of 3 ticked shows (已选2件商品).
		Num = 0;
		for (int i = 0; i < productOrders.size(); i++) {
			if(productOrders.get(i).isIscheck()){
				Num++;
			}
		}
		selectNum.setText("(已选" + Num + "件商品)");
	}
	/**
	 * 提交并且关闭此页面
	 */
	@Event(R.id.bugBtn)
	private void bugBtn(View view) {
		// Each ticked id is appended with a trailing comma; e.g. ids 12 and 34 give "12,34,", and
		// the substring below cuts the last comma to leave "12,34". An empty buffer means nothing
		// is ticked, so nothing is sent.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < productOrders.size(); i++) {
			if (productOrders.get(i).isIscheck()) {
				buffer.append(productOrders.get(i).getProductId() + "");
				buffer.append(",");
			}
		}
		if (buffer.length() < 1) {
			ToathUtil.ToathShow(this, "请选择要购买的商品");
			return;
		}
		ProductIds = buffer.toString().substring(0, buffer.toString().length() - 1);
		Remark = RemarkEt.getText().toString();
		OrderRefundApply();
	}

	/**
	 * 返回按钮
	 */
	@Event(R.id.bn_goback)
	private void onBackButtonClick(View view) {
		finish();
	}
}
