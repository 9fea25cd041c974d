/*
 * Binds each order to an order row showing its number, item count, price, a product-image grid, a
 * status label and, outside refund mode, a row of action buttons chosen by the order's state code.
 * getView collects the button labels and hands them to initTagSelect, which inflates one button
 * per label. Its click handler compares the label text to pick an action: it either opens another
 * screen with the order or calls a StoreOrderUtils operation, and some of those callbacks show a
 * toast and call the registered refreshView. The isrefund flag switches rows to the refund number
 * and refund price and hides the buttons. The static width sizes those buttons.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderListDetailActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.StoreOrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class StoreOrderAdapter extends AbstractListAdapter<OrderInfo> {

    Activity context;

    /**
     * Callback the hosting screen registers so it can reload after a server action on an order.
     * Only the deliver, change-price, cancel and confirm branches call it, and only when it is
     * set.
     */
    public interface refreshView{
        public void refresh();
    }

    refreshView Listenrefresh; //定义一个接口对象


    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }


	/** The int screen width. */
    public static  int width;
    
	/** The int screen height. */
    public static  int h;//显示屏的高度
    
    //是否是退款
    boolean isrefund;

	/**
	 * Reads the display size from the activity's window manager. Because width and h are static,
	 * each new adapter overwrites them for every instance. chang becomes isrefund.
	 */
	public StoreOrderAdapter(Activity context, ArrayList<OrderInfo> Alist,boolean chang) {
		super(context, Alist);
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context = context;
		this.isrefund = chang;
	}

	/**
	 * getView reads the flag on every bind, so rows already on screen keep their old layout until
	 * they are bound again.
	 */
	public void setIsrefund(boolean isrefund) {
		this.isrefund = isrefund;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout once, caches its child views in a ViewHolder stored as the
		// tag and scales them with AutoUtils. A recycled row reuses the holder, so every field
		// below must be set again for each position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_detail, parent, false);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.productcount = (TextView) convertView.findViewById(R.id.productcount);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.statetext = (TextView) convertView.findViewById(R.id.statetext);
			holder.refundstatetext = (TextView) convertView.findViewById(R.id.refundstatetext);
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.grid_goods);
			holder.taglayout = (LinearLayout) convertView.findViewById(R.id.taglayout);
			holder.deleteBn = (LinearLayout) convertView.findViewById(R.id.deleteBn);
			holder.checkOrderDetail = (LinearLayout) convertView.findViewById(R.id.checkOrderDetail);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the partly bound row is still returned.
		try {
			final OrderInfo detail = mList.get(position);
			holder.text_title.setText("订单号："+detail.getNo());
			holder.productcount.setText("共" +detail.getSumNumber()+"件商品");
			holder.price.setText("￥"+detail.getPayPrice());
			// The listener captures this position's order, so it is reassigned on every bind to
			// keep recycled rows opening the right order number.
			holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent2Order = new Intent(context,
							OrderListDetailActivity.class);
					intent2Order.putExtra("No", detail.getNo());
					context.startActivity(intent2Order);
				}
			});
			// The thumbnail grid is made non-clickable, disabled and non-focusable so it takes no
			// clicks or focus of its own.
			holder.myGridView.setClickable(false);
			holder.myGridView.setEnabled(false);
			holder.myGridView.setFocusable(false);
			holder.myGridView.setPressed(false);
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setCircular(false)//设置是否圆形
					.setFadeIn(true)//淡入
					.build();
			//获得订单里面的商品列表，并显示出来
			List<OrderProduct> products = detail.getOrderProductList();
			// With a null or empty product list the grid is hidden.
			if(products != null&&products.size()>0){
				holder.myGridView.setVisibility(View.VISIBLE);
				// A new OrderImageListAdapter is built on each bind for this order's products.
				holder.myGridView.setAdapter(new OrderImageListAdapter(context,products));
			}else{
				holder.myGridView.setVisibility(View.GONE);
			}
			int refundstate = detail.getRefundState();
			// Holds the button labels for this state. initTagSelect's click handler matches on
			// these same strings, so a label changed here must also be changed there.
			List<String> strings = new ArrayList<String>();
			// Any state not listed here adds no buttons and leaves statetext empty.
			holder.statetext.setText("");
			// Example: state 0 yields two buttons, cancel and change price. State 1 yields one
			// deliver button. States 3, 4 and 5 each yield a logistics button and a details
			// button. State 6 yields only the status text.
			switch (detail.getState()) {
				case 0://未支付
					holder.statetext.setText("待付款");
					strings.add("取消订单");
					strings.add("修改价格");
					break;
				case 1://已支付
					holder.statetext.setText("待发货");
					strings.add("立即发货");
					break;
				case 3://已派送
					holder.statetext.setText("待确认");
					strings.add("物流详情");
					strings.add("查询详情");
					break;
				case 4://已确认
					holder.statetext.setText("待评价");
					strings.add("物流详情");
					strings.add("查询详情");
					break;
				case 5://已评价
					holder.statetext.setText("交易完成");
					strings.add("物流详情");
					strings.add("查询详情");
					break;
				case 6://已关闭
					holder.statetext.setText("交易关闭");
					break;
			}
			// The container is cleared before the buttons are added, because a recycled row still
			// holds the previous order's buttons.
			if(!isrefund){
				holder.taglayout.setVisibility(View.VISIBLE);
				holder.taglayout.removeAllViews();
				initTagSelect(detail, holder.taglayout,
						strings);
			}else{
				//退款订单
				holder.text_title.setText("编号："+detail.getOrderNo());
				holder.productcount.setText("共" +detail.getSumNumber()+"件商品");
				// Refund rows show getOrderNo instead of getNo and the refund price instead of the
				// paid price. Their buttons are hidden, not built.
				holder.price.setText("￥"+detail.getRefundPrice());
				holder.taglayout.setVisibility(View.GONE);
			}

			// Code 0 clears the text left by a recycled row. The listed refund codes show the
			// server's description. Any other code leaves the text empty.
			holder.refundstatetext.setText("");
			switch (refundstate) {
				case 0://不是退款订单
					holder.refundstatetext.setText("");
					break;
				case 10:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
				case 12:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
				case 20:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
				case 30:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
				case 31:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
				case 32:
					holder.refundstatetext.setText(detail.getRefundStateDesp());
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Adds one inflated button per label to tagContainer. Each button is width/5 pixels wide,
	 * fills the height and has 10-pixel side margins. For example, on a 1080-pixel-wide screen
	 * each button is 216 pixels wide. An empty label list adds nothing.
	 */
	private void initTagSelect(final OrderInfo detail,
			LinearLayout tagContainer, final List<String> strings) {
		final View[] viewArr;
		int size=strings.size();
		viewArr=new View[size];
		for(int i=0;i<size;i++){
			final View view=new View(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			// The label's index is stored as the view id, and onClick reads it back to fetch the
			// label.
			layout.setId(i);
			viewArr[i]=layout;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/5, -1);
			lp.setMargins(10,0,10,0);
			TextView textView=(TextView) layout.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(i).toString());
			tagContainer.addView(viewArr[i], lp);
			String str = strings.get(i).toString();
			if(str.equals("去支付")||
					str.equals("取消订单")||
					str.equals("确认订单")||
					str.equals("退款申请")||
					str.equals("物流详情")||
					str.equals("查询详情")||
					str.equals("去评价")){
			}else{
			}
			// Dispatches on the label text of the tapped button.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String str = strings.get(view.getId()).toString();
					if(str.equals("去支付")){
						// Only a failed payment call shows its message. Success shows nothing and
						// does not refresh.
						StoreOrderUtils.GoToPay(context, detail.getNo(),"/Order/PayNow", new StoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean reslut, String msg) {
								if(!reslut){
									ToathUtil.ToathShow(context,msg);
								}
							}
						});
					}else if(str.equals("立即发货")){
						// Shows the server message whatever the result, then asks the host to
						// reload.
						StoreOrderUtils.DeliveryGoodInfo(context, detail.getNo(), new StoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean reslut, String msg) {
								ToathUtil.ToathShow(context,msg);
								if(Listenrefresh!=null){
									Listenrefresh.refresh();
								}
							}
						});
					}else if(str.equals("修改价格")){
						// The price request is sent whenever the dialog reports finishing, with
						// both dialog inputs passed as given.
						CustomProgressDialog.showChangePriceDialog(context, new CustomProgressDialog.CallBackDialogListener() {
							@Override
							public void finish(boolean reslut, String firstInput, String secondInput) {
								StoreOrderUtils.ChangePayPrice(context, detail.getNo(),firstInput,secondInput,new StoreOrderUtils.CallBackListener() {
									@Override
									public void finish(boolean reslut, String msg) {
										ToathUtil.ToathShow(context,msg);
										if(Listenrefresh!=null){
											Listenrefresh.refresh();
										}
									}
								});
							}
						});
					}else if(str.equals("取消订单")){
						StoreOrderUtils.OrderCancel(context, detail.getNo(), new StoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean reslut, String msg) {
								ToathUtil.ToathShow(context,msg);
								if(Listenrefresh!=null){
									Listenrefresh.refresh();
								}
							}
						});
					}else if(str.equals("确认订单")){
						StoreOrderUtils.OrderSure(context, detail.getNo(), new StoreOrderUtils.CallBackListener() {
							@Override
							public void finish(boolean reslut, String msg) {
								ToathUtil.ToathShow(context,msg);
								if(Listenrefresh!=null){
									Listenrefresh.refresh();
								}
							}
						});
					}else if(str.equals("退款申请")) {
						Intent intent2Order = new Intent(context,
								OrderCustomerServiceActivity.class);
						intent2Order.putExtra("object", detail);
						// These screens start with request code 20, so the hosting activity's
						// onActivityResult receives their result.
						context.startActivityForResult(intent2Order, 20);
					}else if(str.equals("物流详情")){
						Intent intent2Order = new Intent(context,
								OrderLogisticsDetailActivity.class);
						intent2Order.putExtra("object", detail);
						context.startActivityForResult(intent2Order, 20);
					}else if(str.equals("查询详情")){
						Intent intent2Order = new Intent(context,
								OrderListDetailActivity.class);
						// Unlike the row tap, this launch adds from=0 alongside the order number.
						intent2Order.putExtra("from","0");
						intent2Order.putExtra("No", detail.getNo());
						context.startActivity(intent2Order);
					}else if(str.equals("去评价")){
						Intent intent2Order = new Intent(context,
								OrderShowCommentActivity.class);
						intent2Order.putExtra("object", detail);
						context.startActivityForResult(intent2Order, 20);
					}
				}
			});
		}
	}

	/**
	 * Label adapter that inflates a fresh view for every position without reusing convertView and
	 * outlines it with a border drawable. getItem returns the position, not the label.
	 */
	private class MyAdapter extends BaseAdapter{
		List<String> strings = null;
		Context context = null;
		public MyAdapter(List<String> strings,Context context){
			this.strings = strings;
			this.context = context;
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			TextView textView=(TextView) convertView.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(position).toString());
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		MyGridView grid_tags;
		MyGridView myGridView;
		TextView text_title;
		TextView productcount;
		TextView price;
		TextView statetext;
		TextView refundstatetext;
		LinearLayout taglayout,checkOrderDetail;
		LinearLayout deleteBn;
	}
}
