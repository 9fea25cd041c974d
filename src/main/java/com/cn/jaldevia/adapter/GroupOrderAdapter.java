/*
 * Binds group-buy orders into list rows, each showing the order number, item count, price, a
 * status label, a grid of product images and a bar of action buttons picked by the order state.
 * The constructor stores the screen size in static fields, and initTagSelect uses the width to
 * size each button. In refund mode a row shows the refund number, refund price and refund status,
 * and no buttons. Buttons either call OrderUtils, with cancel and confirm then notifying the
 * optional refreshView listener, or start other screens with the order attached.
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

import com.cn.jaldevia.GroupOrderListDetailActivity;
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

/**
 * 拼团订单 列表
 */

public class GroupOrderAdapter extends AbstractListAdapter<OrderInfo> {
	/**
	 * The hosting activity: the context for toasts and OrderUtils calls, and the caller of
	 * startActivityForResult, which needs an Activity.
	 */
	Activity context;
	/**
	 * Static, so each new adapter overwrites the value for all instances; initTagSelect divides it
	 * by 5 to get each button's width.
	 */
	public static int width;
	public static int h;
	/**
	 * When true, rows show refund data and hide the action bar; a change made through setIsrefund
	 * shows only when rows are bound again.
	 */
	boolean isrefund=false;

	public GroupOrderAdapter(Activity activity, ArrayList<OrderInfo> mList ,boolean isrefund) {
		super(activity, mList);
		Display display = activity.getWindowManager().getDefaultDisplay();
		width=display.getWidth();
		h=display.getHeight();

		this.context=activity;
		this.isrefund = isrefund;
	}

	public void setIsrefund(boolean isrefund){
		this.isrefund = isrefund;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
			holder = new ViewHolder();
			holder.text_title= (TextView) view.findViewById(R.id.text_title);
			holder.productcount= (TextView) view.findViewById(R.id.productcount);
			holder.price= (TextView) view.findViewById(R.id.price);
			holder.statetext= (TextView) view.findViewById(R.id.statetext);
			holder.refundstatetext= (TextView) view.findViewById(R.id.refundstatetext);
			holder.myGridView = (MyGridView) view.findViewById(R.id.grid_goods);
			holder.taglayout=(LinearLayout)view.findViewById(R.id.taglayout);
			holder.deleteBn = (LinearLayout) view.findViewById(R.id.deleteBn);
			holder.checkOrderDetail = (LinearLayout) view.findViewById(R.id.checkOrderDetail);//查看订单详情

			view.setTag(holder);
			// Runs once per inflated row, scaling its sizes to the screen; a recycled row is
			// already scaled.
			AutoUtils.autoSize(view);
		}
		// Any exception during binding is printed, and the row is returned partly filled instead
		// of breaking the list.
		try {
			final OrderInfo detail = mList.get(position);
			holder.text_title.setText("订单号："+detail.getNo());
			holder.productcount.setText("共"+detail.getSumNumber()+"件商品");
			holder.price.setText("￥"+detail.getSumPrice());

			// The listener is replaced on every bind so the click opens the order now in this row,
			// not the one a recycled view showed earlier.
			holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OrderListDetailActivity.class);
					intent.putExtra("No", detail.getNo());
					context.startActivity(intent);
				}
			});

			// The grid takes no clicks, focus or pressed state of its own.
			holder.myGridView.setClickable(false);
			holder.myGridView.setEnabled(false);
			holder.myGridView.setFocusable(false);
			holder.myGridView.setPressed(false);
			ImageOptions mImageOptions = new ImageOptions.Builder()
					.setCircular(false)
					.setFadeIn(true)
					.build();
			List<OrderProduct> goodslist = detail.getOrderProductList();
			// With an empty or null product list the grid is hidden.
			if (goodslist != null && goodslist.size() > 0) {
				holder.myGridView.setVisibility(View.VISIBLE);
				// A new image adapter is built on each bind from this order's product list.
				OrderImageListAdapter adpater = new OrderImageListAdapter(context, goodslist);
				holder.myGridView.setAdapter(adpater);
			} else {
				holder.myGridView.setVisibility(View.GONE);
			}
			int refundstate = detail.getRefundState();
			List<String> tags = new ArrayList<String>();
			// An unlisted state leaves tags empty and the status text empty; the empty tag
			// list then hides the tag bar below.
			holder.statetext.setText("");
			// Sets the status label and the buttons in left-to-right order. For example, state 3
			// gives "待收货" with logistics, confirm and details buttons, and state 1 gives only the
			// details button.
			switch (detail.getState()) {
				case 0:
					holder.statetext.setText("待付款");
					tags.add("取消订单");
					tags.add("查询详情");
					tags.add("去支付");
					break;
				case 1:
					holder.statetext.setText("待拼团");
					tags.add("查询详情");
					break;
				case 2:
					holder.statetext.setText("待发货");
					tags.add("查询详情");

					break;
				case 3:
					holder.statetext.setText("待收货");
					tags.add("物流详情");
					tags.add("确认订单");
					tags.add("查询详情");
					break;
				case 4:
					holder.statetext.setText("待评价");
					tags.add("去评价");
					tags.add("物流详情");
					tags.add("查询详情");

					break;
				case 5:
					holder.statetext.setText("交易完成");
					tags.add("物流详情");
					tags.add("查询详情");
					break;
				case 6:
					holder.statetext.setText("交易关闭");
					tags.add("查询详情");
					break;
			}
			if (!isrefund) {
				holder.taglayout.setVisibility(View.VISIBLE);
				// The bar is emptied before initTagSelect adds buttons, since that method only
				// appends and a recycled row would otherwise collect extra buttons.
				holder.taglayout.removeAllViews();
				initTagSelect(detail,holder.taglayout, tags);
			}else {
				// In refund mode the title uses getOrderNo instead of getNo, and the price uses
				// getRefundPrice.
				holder.text_title.setText("编号："+detail.getOrderNo());
				holder.productcount.setText("共"+detail.getSumNumber()+"件商品");
				holder.price.setText("￥"+detail.getRefundPrice());
				holder.taglayout.setVisibility(View.GONE);
			}
			// Runs after both branches, so an unknown state hides the bar even though it was just
			// made visible.
			if (tags.size()==0){
				holder.taglayout.setVisibility(View.GONE);
			}
			if (isrefund) {
				// In refund mode the main status label shows the refund description instead of the
				// order state.
				holder.statetext.setText(detail.getRefundStateDesp());
				holder.refundstatetext.setText("");
			} else {
				// 0 and an unlisted code leave the refund label empty.
				holder.refundstatetext.setText("");
				// Codes 10, 12, 20, 30, 31 and 32 show the description supplied with the order;
				// for example code 20 shows getRefundStateDesp(), while 0 and any other code leave
				// the label empty.
				switch (refundstate){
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
	 * Inflates one button per tag and appends it to the bar in list order. Each view's id is its
	 * index, which the click handler uses to look the label up in tags again. Each button is
	 * width/5 pixels wide with 10-pixel side margins; on a 1080-pixel screen that is 216 + 20 =
	 * 236 pixels per button, so three buttons take 708 pixels.
	 */
	private void initTagSelect(final OrderInfo detail,LinearLayout taglayout, final List<String> tags){
		View[] itemViews = new View[tags.size()];
		for (int i = 0; i < tags.size(); i++) {

			View view = new View(context);
			view= LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			// Ids 0, 1, 2 and so on serve only as indexes into tags, read back through v.getId()
			// in onClick.
			view.setId(i);

			itemViews[i] = view;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/5,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(10, 0, 10, 0);
			TextView textView = ((TextView)view.findViewById(R.id.item_RadioText));
			textView.setText((tags.get(i).toString()));
			taglayout.addView(itemViews[i], params);
			String str = tags.get(i).toString();
			if (str.equals("去支付")){
			}else 	if (str.equals("取消订单")){
			}else 	if (str.equals("确认订单")){
			}else 	if (str.equals("退款")){
			}else 	if (str.equals("物流详情")){
			}else 	if (str.equals("查询详情")){
			}else 	if (str.equals("去评价")){
			}

			// Actions are chosen by matching the label text, so these strings must match exactly
			// the ones added in getView.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name= tags.get(v.getId()).toString();
					if (name.equals("去支付")){
						// Payment goes through the "/Order/PayGroup" path; a toast shows the
						// result only when the callback reports no refresh.
						OrderUtils.GoToPay(context, detail.getNo(), "/Order/PayGroup", new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isrefreash, String result) {
								if (!isrefreash) {
									ToathUtil.ToathShow(context, result);
								}
							}
						});

					}else 	if (name.equals("取消订单")){
						// The result is always shown as a toast, then the host is asked to reload
						// if a listener is set.
						OrderUtils.OrderCancel(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isrefreash, String result) {
								ToathUtil.ToathShow(context, result);
								if (Listenrefresh!=null) {
									Listenrefresh.refresh();
								}
							}
						});
					}else 	if (name.equals("确认订单")){
						OrderUtils.OrderSure(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isrefreash, String result) {
								ToathUtil.ToathShow(context, result);
								if (Listenrefresh!=null) {
									Listenrefresh.refresh();
								}
							}
						});
					}else 	if (name.equals("退款")){
						Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
						intent.putExtra("object",detail);
						// Request code 20 is shared by every screen started for a result here, so
						// the host's onActivityResult cannot tell them apart by code.
						context.startActivityForResult(intent,20);
					}else 	if (name.equals("物流详情")){
						Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
						intent.putExtra("object",detail);
						context.startActivityForResult(intent,20);
					}else 	if (name.equals("查询详情")){
						Intent intent = new Intent(context, GroupOrderListDetailActivity.class);
						// The details screen gets "from" = "0" together with the order number.
						intent.putExtra("from", "0");
						intent.putExtra("No", detail.getNo());
						context.startActivity(intent);
					}else 	if (name.equals("去评价")){
						Intent intent = new Intent(context, OrderShowCommentActivity.class);
						intent.putExtra("object",detail);
						context.startActivityForResult(intent,20);
					}
				}
			});

		}
	}
	/**
	 * Filled once per inflated row and kept as the view's tag.
	 */
	public static class ViewHolder {
		TextView text_title;
		TextView productcount;
		TextView price;
		TextView statetext;
		TextView refundstatetext;
		MyGridView myGridView;
		MyGridView grid_tags;
		LinearLayout taglayout;
		LinearLayout deleteBn;
		LinearLayout checkOrderDetail;
	}
	/**
	 * Shows each tag string in order_grid_item with a bordered background. It inflates a fresh
	 * view on every call without reusing convertView, and getItem returns the position, not the
	 * string.
	 */
	private class MyAdapter extends BaseAdapter{
		Context context;
		List<String> tags=null;
		public MyAdapter(List<String> tags, Context context) {
			this.tags = tags;
			this.context = context;
		}
		@Override
		public int getCount() {
			return tags.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			View view;
			view= LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			TextView textView = ((TextView)view.findViewById(R.id.item_RadioText));

			textView.setText((tags.get(index).toString()));
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return view;
		}
	}
	/**
	 * Set by the host; it may be null, and callers check for that before calling refresh.
	 */
	refreshView Listenrefresh;
	public interface refreshView{
		public void refresh();
	}
	public refreshView getListenrefresh() {
		return Listenrefresh;
	}
	public void setListenrefresh(refreshView Listenrefresh) {
		this.Listenrefresh = Listenrefresh;
	}
}
