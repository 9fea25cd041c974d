/*
 * Renders each OrderInfo as an order card from item_order_detail, showing the order number, item
 * count, price, state label, refund label, a grid of product images and a row of action buttons
 * chosen by the order state. getView builds a tag list from getState and getRefundState.
 * initTagSelect then inflates one button per tag and binds it to an action: paying, cancelling or
 * confirming through OrderUtils, or opening the after-sales, logistics, detail or comment screens.
 * The isrefund flag switches the card to refund display, which hides the buttons and shows the
 * refund number, price and state text. Cancel and confirm results call the registered refreshView
 * so the host can reload.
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
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class OrderAdapter extends AbstractListAdapter<OrderInfo> {
	/**
	 * This listener is optional: the cancel and confirm callbacks check it for null before calling
	 * refresh, so leaving it unset only skips the reload.
	 */
	refreshView Listenrefresh;

	public static int width;
	public static int h;
	boolean isrefund;

	public OrderAdapter(Activity context, ArrayList<OrderInfo> list, boolean isrefund) {
		super(context, list);
		// width is static and shared, and initTagSelect sizes every button as width / 5, so each
		// construction changes it for all instances.
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context = context;
		this.isrefund = isrefund;
	}

	/**
	 * The flag affects only rows bound after the change, so the caller must redraw the list for
	 * visible rows to switch mode.
	 */
	public void setIsrefund(boolean isrefund) {
		this.isrefund = isrefund;
	}

	/**
	 * An Activity is needed rather than a plain Context because the button actions call
	 * startActivityForResult.
	 */
	Activity context;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// A recycled row keeps its ViewHolder in the tag, so the lookups and AutoUtils.autoSize
		// happen once per inflated view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.item_order_detail, parent, false);
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.productcount = (TextView) view.findViewById(R.id.productcount);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.statetext = (TextView) view.findViewById(R.id.statetext);
			holder.refundstatetext = (TextView) view.findViewById(R.id.refundstatetext);
			holder.myGridView = (MyGridView) view.findViewById(R.id.grid_goods);
			holder.taglayout = (LinearLayout) view.findViewById(R.id.taglayout);
			holder.deleteBn = (LinearLayout) view.findViewById(R.id.deleteBn);
			holder.checkOrderDetail = (LinearLayout) view.findViewById(R.id.checkOrderDetail);

			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		try {
			final OrderInfo detail = mList.get(position);

			holder.text_title.setText("订单号：" + detail.getNo());
			holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
			holder.price.setText("￥" + detail.getPayPrice());
			// The listener captures this row's detail, so a recycled card opens the order it
			// currently shows. Unlike the 查询详情 button, it sends no "from" extra.
			holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OrderListDetailActivity.class);
					intent.putExtra("No", detail.getNo());
					context.startActivity(intent);
				}
			});

			// The nested grid is made non-interactive so that it only displays the product images.
			holder.myGridView.setClickable(false);
			holder.myGridView.setEnabled(false);
			holder.myGridView.setFocusable(false);
			holder.myGridView.setPressed(false);
			ImageOptions
					imageOptions = new ImageOptions.Builder().setCircular(false).setFadeIn(true).build();
			List<OrderProduct> orderProductList = detail.getOrderProductList();
			// The grid is shown for an order with products and hidden otherwise.
			if(orderProductList!=null && orderProductList.size()>0){
				holder.myGridView.setVisibility(View.VISIBLE);
				// A new OrderImageListAdapter is created on every bind for this order's own
				// products.
				holder.myGridView.setAdapter(new OrderImageListAdapter(context, orderProductList));
			}else{
				holder.myGridView.setVisibility(View.GONE);
			}

			// deliveryMode is compared in states 3, 4 and 5; a null mode counts as not "1".
			String deliveryMode = detail.getDeliveryMode();
			List<String> tags = new ArrayList<String>();
			// In states 1 and 3, the 申请售后 button is added only when refundState is 0. For example,
			// state 1 with refundState 10 yields just 查询详情.
			int refundState = detail.getRefundState();

			// The order of tags.add calls sets the left-to-right order of the buttons. States 2,
			// 7, 8, 9 and any unknown state add no buttons and leave statetext empty.
			holder.statetext.setText("");
			switch (detail.getState()) {
			case 0:
				holder.statetext.setText("待付款");
				tags.add("取消订单");
				tags.add("查询详情");
				tags.add("去支付");
				break;
			case 1:
				holder.statetext.setText("待发货");
				if (refundState == 0) {
					tags.add("申请售后");
				}
				tags.add("查询详情");
				break;
			case 3:
				holder.statetext.setText("待确认");
				if (refundState == 0) {
					tags.add("申请售后");
				}
				if (!"1".equals(deliveryMode)) {
					tags.add("物流详情");
				}
				tags.add("确认订单");
				tags.add("查询详情");
				break;
			case 4:
				holder.statetext.setText("待评价");
			
				tags.add("去评价");
				if (!"1".equals(deliveryMode)) {
					tags.add("物流详情");
				}
				tags.add("查询详情");
				break;
			case 5:
				holder.statetext.setText("交易完成");
				if (!"1".equals(deliveryMode)) {
					tags.add("物流详情");
				}
				tags.add("查询详情");
				break;
			case 6:
				holder.statetext.setText("交易关闭");
				tags.add("查询详情");
				break;
			case 8:
				break;
			case 9:
				break;

			}
			// In refund mode the title uses getOrderNo instead of getNo and the price uses
			// getRefundPrice. No buttons are built, even though tags was filled above.
			if (isrefund) {
				holder.text_title.setText("编号：" + detail.getOrderNo());
				holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
				holder.price.setText("￥" + detail.getRefundPrice());
				
				holder.taglayout.setVisibility(View.GONE);
			} else {
				holder.taglayout.setVisibility(View.VISIBLE);
				// removeAllViews drops the buttons added when this recycled view showed another
				// order; without it the buttons would pile up.
				holder.taglayout.removeAllViews();
				initTagSelect(detail, holder.taglayout, tags);
			}
			// This check runs after both branches, so an order whose state yields no tags, such as
			// 2 or 8, hides the button row even outside refund mode.
			if (tags.size() == 0) {
				holder.taglayout.setVisibility(View.GONE);
			}
			// In refund mode statetext is replaced by the refund state description, overriding the
			// order state label set in the switch.
			if (isrefund) {
				holder.statetext.setText(detail.getRefundStateDesp());
				holder.refundstatetext.setText("");
			} else {
				// The text is cleared first, so cases -1, 0, 35 through 50 and unknown codes leave
				// it empty.
				holder.refundstatetext.setText("");
				// Only codes 10, 12, 20, 30, 31 and 32 put getRefundStateDesp into
				// refundstatetext.
				switch (refundState) {
				case -1:
					break;
				case 0:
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

				case 35:
					break;
				case 40:
					break;
				case 50:
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Adds one button per tag to taglayout in list order. Each button is width / 5 pixels wide
	 * with 10-pixel side margins, so with width 1080 each one is 216 pixels.
	 */
	private void initTagSelect(final OrderInfo detail, LinearLayout taglayout, final List<String> tags) {
		final View[] rButtons = new View[tags.size()];
		for (int i = 0; i < tags.size(); i++) {

			View contentView = new View(context);
			contentView = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			// The view id is the tag's index, and the click handler reads tags.get(v.getId()) to
			// find the action. For example, in state 0 the button with id 2 is 去支付.
			contentView.setId(i);
			rButtons[i] = contentView;
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
			pp.setMargins(10, 0, 10, 0);
			TextView textView = (TextView) contentView.findViewById(R.id.item_RadioText);
			textView.setText(tags.get(i).toString());
			taglayout.addView(rButtons[i], pp);

			final String name = tags.get(i).toString();
			if (name.equals("去支付") || name.equals("取消订单") || name.equals("确认订单")

					|| name.equals("申请售后") || name.equals("物流详情") || name.equals("查询详情") || name.equals("去评价")

			) {

			}

			rButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = tags.get(v.getId()).toString();
					if (tag.equals("去支付")) {
						// A failed payment is shown as a toast; a successful payment gets no
						// message and no list refresh here.
						OrderUtils.GoToPay(context, detail.getNo(), "/Order/PayNow", new OrderUtils.CallBackListener() {

							@Override
							public void finish(boolean flag, String msg) {
								if (!flag) {
									ToathUtil.ToathShow(context, msg);
								}
							}
						});
					} else if (tag.equals("取消订单")) {
						// Cancel and confirm show the returned message whether or not they
						// succeeded, then ask the host to reload through Listenrefresh.
						OrderUtils.OrderCancel(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean flag, String msg) {
								ToathUtil.ToathShow(context, msg);
								if (Listenrefresh != null) {
									Listenrefresh.refresh();
								}
							}
						});
					} else if (tag.equals("确认订单")) {

						OrderUtils.OrderSure(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean flag, String msg) {
								ToathUtil.ToathShow(context, msg);
								if (Listenrefresh != null) {
									Listenrefresh.refresh();
								}
							}
						});
					} else if (tag.equals("申请售后")) {

						Intent it = new Intent(context, OrderCustomerServiceActivity.class);
						it.putExtra("object", detail);
						// The after-sales, logistics and comment screens all start with request
						// code 20 and receive the whole OrderInfo as the "object" extra. putExtra
						// accepts it only because OrderInfo is Serializable or Parcelable.
						context.startActivityForResult(it, 20);

					} else if (tag.equals("物流详情")) {

						Intent it = new Intent(context, OrderLogisticsDetailActivity.class);
						it.putExtra("object", detail);
						context.startActivityForResult(it, 20);

					} else if (tag.equals("查询详情")) {

						Intent intent = new Intent(context, OrderListDetailActivity.class);
						intent.putExtra("from", "0");
						intent.putExtra("No", detail.getNo());
						context.startActivity(intent);

					} else if (tag.equals("去评价")) {

						Intent it = new Intent(context, OrderShowCommentActivity.class);
						it.putExtra("object", detail);
						context.startActivityForResult(it, 20);
					}
				}
			});
		}
	}

	/**
	 * 每个ITEM中的内容控件
	 * 
	 */
	public static class ViewHolder {
		LinearLayout taglayout;
		TextView statetext;
		TextView productcount;
		TextView text_title;
		TextView price;
		TextView refundstatetext;
		MyGridView myGridView;
		LinearLayout checkOrderDetail;
		LinearLayout deleteBn;
		MyGridView grid_tags;
	}

	/**
	 * 刷新界面接口
	 */
	public interface refreshView {
		public void refresh();
	}

	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		this.Listenrefresh = listenrefresh;
	}

	/**
	 * 自定义适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		Context context = null;

		List<String> strings = null;

		public MyAdapter(List<String> strings, Context context) {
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

			View view = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			TextView textView = (TextView) view.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(position).toString());
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return view;
		}
	}
}
