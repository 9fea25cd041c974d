/*
 * Shows one row per order with its number, item count, total price, module description and a
 * status label. The constructor records the screen size from the activity's default display.
 * getView recycles rows through a ViewHolder stored as the view tag. The detail area of each row
 * opens the order detail screen, keyed by the order number.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderListDetailActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends AbstractListAdapter<OrderInfo> {
	public static class ViewHolder {
		TextView text_title;
		TextView productcount;
		TextView price;
		TextView statetext;
		TextView ModuleDesp;
		LinearLayout deleteBn;
		LinearLayout checkOrderDetail;
	}

	private class MyAdapter extends BaseAdapter {
		List<String>	strings	= null;
		Context			context	= null;

		public MyAdapter(List<String> list, Context context) {
			this.strings = list;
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
			View p = LayoutInflater.from(context).inflate(R.layout.order_grid_item,
					null);
			TextView v = (TextView) p.findViewById(R.id.item_RadioText);
			v.setText(strings.get(position).toString());
			v.setBackgroundResource(R.drawable.bord_line_all);
			return p;
		}
	}

	/**
	 * Static, so constructing any adapter overwrites the values that every instance sees.
	 */
	public static int	width	= 0;
	public static int	h		= 0;

	/**
	 * Kept as an Activity rather than the base Context so that screens can be started from row
	 * click handlers.
	 */
	Activity			context;

	public AllOrderAdapter(Activity context, ArrayList<OrderInfo> orderlist) {
		super(context, orderlist);
		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Display display1 = wm.getDefaultDisplay();
		width = display1.getWidth();
		h = display.getHeight();
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A recycled row already carries its holder in the tag; only a freshly inflated row needs
		// the findViewById lookups and AutoUtils sizing, which run once per inflated view.
		if (v != null) {
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_allorder_detail,
					parent,
					false);
			holder.text_title = (TextView) v.findViewById(R.id.text_title);
			holder.productcount = (TextView) v.findViewById(R.id.productcount);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.statetext = (TextView) v.findViewById(R.id.statetext);
			holder.ModuleDesp = (TextView) v.findViewById(R.id.ModuleDesp);
			holder.deleteBn = (LinearLayout) v.findViewById(R.id.deleteBn);
			holder.checkOrderDetail = (LinearLayout) v
					.findViewById(R.id.checkOrderDetail);
			v.setTag(holder);
			AutoUtils.autoSize(v);
		}

		try {

			// Looked up by position inside the try, so an out-of-range index or a null field is
			// printed and the row is returned only partly filled.
			final OrderInfo detail = mList.get(position);
			holder.text_title.setText("编号：" + detail.getNo());
			holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
			holder.price.setText("￥" + detail.getSumPrice());
			holder.ModuleDesp.setText(detail.getModuleDesp());

			// Re-set on every bind because a recycled row would otherwise keep the listener, and
			// the order number, of whichever order it showed before.
			holder.checkOrderDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(AllOrderAdapter.this.context,
							OrderListDetailActivity.class);
					intent.putExtra("No", detail.getNo());
					AllOrderAdapter.this.context.startActivity(intent);

				}
			});

			List<String> labelVals = new ArrayList<String>();

			// State 2 and unknown states fall to default, leaving statetext empty.
			holder.statetext.setText("");
			// Only states 0, 1, 3, 4, 5 and 6 set a label, each with its own fixed text.
			switch (detail.getState()) {
			case 0:
				holder.statetext.setText("待付款");
				labelVals.add("取消订单");
				labelVals.add("查询详情");
				labelVals.add("去支付");
				break;
			case 1:
				holder.statetext.setText("待发货");
				labelVals.add("退款申请");
				labelVals.add("查询详情");
				break;
			case 3:
				holder.statetext.setText("待确认");
				labelVals.add("退款申请");
				labelVals.add("物流详情");
				labelVals.add("确认订单");
				labelVals.add("查询详情");
				break;
			case 4:
				holder.statetext.setText("待评价");
				labelVals.add("去评价");
				labelVals.add("物流详情");
				labelVals.add("查询详情");
				break;
			case 5:
				holder.statetext.setText("交易完成");
				labelVals.add("物流详情");
				labelVals.add("查询详情");
				break;
			case 6:
				holder.statetext.setText("交易关闭");
				labelVals.add("物流详情");
				labelVals.add("查询详情");
				break;
			default:
				break;
			}

			// Refund codes 10, 12, 20, 30, 31 and 32 replace the status label with the server's
			// refund description. Code 0 and any unlisted code keep the label chosen above; for
			// example, state 1 with refund 10 shows the refund description instead of the
			// pending-shipment text.
			int refundState = detail.getRefundState();
			switch (refundState) {
			case 0:
				break;
			case 10:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			case 12:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			case 20:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			case 30:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			case 31:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			case 32:
				holder.statetext.setText(detail.getRefundStateDesp());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private void initTagSelect(final OrderInfo detail, LinearLayout linearLayout,
			final List<String> strings) {

		final View[] views = new View[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			new View(context);
			View p = LayoutInflater.from(context).inflate(R.layout.order_grid_item,
					null);
			p.setId(i);
			views[i] = p;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(10, 0, 10, 0);

			TextView v = (TextView) p.findViewById(R.id.item_RadioText);
			v.setText(strings.get(i).toString());
			linearLayout.addView(views[i], layoutParams);

			String val = strings.get(i).toString();
			if (val.equals("去支付")) {

			}
			if (val.equals("取消订单")) {

			} else if (val.equals("确认订单")) {

			} else if (val.equals("退款申请")) {

			} else if (val.equals("物流详情")) {

			} else if (val.equals("查询详情")) {

			} else if (val.equals("去评价")) {

			}

			p.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String desp = strings.get(arg0.getId()).toString();

					if (desp.equals("去支付")) {
						OrderUtils.GoToPay(context,
								detail.getNo(),
								"/Order/PayNow",
								new OrderUtils.CallBackListener() {

									@Override
									public void finish(boolean success, String msg) {
										if (!success)
											ToathUtil.ToathShow(context, msg);
									}
								});
					} else if (desp.equals("取消订单")) {
						OrderUtils.OrderCancel(context,
								detail.getNo(),
								new OrderUtils.CallBackListener() {

									@Override
									public void finish(boolean success, String msg) {
										ToathUtil.ToathShow(context, msg);

									}
								});
					} else if (desp.equals("确认订单")) {
						OrderUtils.OrderSure(context,
								detail.getNo(),
								new OrderUtils.CallBackListener() {

									@Override
									public void finish(boolean success, String msg) {
										ToathUtil.ToathShow(context, msg);

									}
								});

					} else if (desp.equals("退款申请")) {
						Intent intent = new Intent(AllOrderAdapter.this.context,
								OrderCustomerServiceActivity.class);
						intent.putExtra("object", detail);
						AllOrderAdapter.this.context.startActivityForResult(intent, 20);
					} else if (desp.equals("物流详情")) {
						Intent intent = new Intent(AllOrderAdapter.this.context,
								OrderLogisticsDetailActivity.class);
						intent.putExtra("object", detail);
						AllOrderAdapter.this.context.startActivityForResult(intent, 20);
					} else if (desp.equals("查询详情")) {
						Intent intent = new Intent(AllOrderAdapter.this.context,
								OrderListDetailActivity.class);
						intent.putExtra("from", "0");
						intent.putExtra("No", detail.getNo());
						AllOrderAdapter.this.context.startActivity(intent);
					} else if (desp.equals("去评价")) {
						Intent intent = new Intent(AllOrderAdapter.this.context,
								OrderShowCommentActivity.class);
						intent.putExtra("object", detail);
						AllOrderAdapter.this.context.startActivityForResult(intent, 20);
					}
				}
			});
		}

	}

}
