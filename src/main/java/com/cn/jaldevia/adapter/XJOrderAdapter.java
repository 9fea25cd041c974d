/*
 * Lists orders, each showing its number, item count, total price, status, a grid of product
 * thumbnails and a row of action tags. getView picks the tag labels from the order state and the
 * status text from server descriptions, letting a refund state take priority. initTagSelect builds
 * one view per label. A shared click handler looks up each label by view id and either calls
 * OrderUtils (pay, cancel, confirm) or opens another screen. Cancel and confirm callbacks call the
 * optional refreshView listener so the host can reload the list.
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
import com.cn.jaldevia.XJ_OrderListDetailActivity;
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

public class XJOrderAdapter extends AbstractListAdapter<OrderInfo> {
	/**
	 * Static, so every new adapter overwrites the display size for all instances; width sets each
	 * action tag to a fifth of the screen.
	 */
	public static int width;
	public static int h;
	Activity context;

	/**
	 * Optional; when null, cancel and confirm results are only toasted and the list is not
	 * refreshed.
	 */
	refreshView Listenrefresh;

	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	public XJOrderAdapter(Activity context, ArrayList<OrderInfo> list) {
		super(context, list);
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
			holder.text_title = (TextView) view.findViewById(R.id.text_title);
			holder.productcount = (TextView) view.findViewById(R.id.productcount);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.statetext = (TextView) view.findViewById(R.id.statetext);
			holder.myGridView = (MyGridView) view.findViewById(R.id.grid_goods);
			holder.taglayout = (LinearLayout) view.findViewById(R.id.taglayout);
			holder.deleteBn = (LinearLayout) view.findViewById(R.id.deleteBn);
			holder.checkOrderDetail = (LinearLayout) view.findViewById(R.id.checkOrderDetail);

			view.setTag(holder);
			// 让控件跟着布局走
			AutoUtils.autoSize(view);
		}
		try {
			final OrderInfo detail = mList.get(position);

			holder.text_title.setText(detail.getNo());
			holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
			holder.price.setText("￥" + detail.getSumPrice());

			// 点击条目，订单详细
			holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context, OrderListDetailActivity.class);
					i.putExtra("No", detail.getNo());
					context.startActivity(i);
				}
			});

			new ImageOptions.Builder().setCircular(false).setFadeIn(true).build();

			List<OrderProduct> list = detail.getOrderProductList();
			// The thumbnail grid is made visible here for an order with products and hidden
			// otherwise.
			if (list != null && list.size() > 0) {
				holder.myGridView.setVisibility(View.VISIBLE);
				XJ_OrderImageListAdapter adapter = new XJ_OrderImageListAdapter(context, list);
				holder.myGridView.setAdapter(adapter);
			} else {
				holder.myGridView.setVisibility(View.GONE);
			}
			// 标签
			List<String> strings = new ArrayList<String>();

			// Only state 0 gets three tags (cancel, details, pay); all other states, including
			// unlisted ones, get the details tag alone.
			switch (detail.getState()) {
			case 0:
				holder.statetext.setText("待付款");
				strings.add("取消订单");
				strings.add("查询详情");
				strings.add("去支付");
				break;
			case 1:
				holder.statetext.setText("待发货");
				strings.add("查询详情");
				break;
			case 3:
				holder.statetext.setText("待确认");
				strings.add("查询详情");
				break;
			case 4:
				holder.statetext.setText("交易完成");
				strings.add("查询详情");
				break;
			case 5:
				holder.statetext.setText("交易完成");
				strings.add("查询详情");
				break;
			case 6:
				holder.statetext.setText("买家关闭交易");
				strings.add("查询详情");
				break;
			case 7:
				holder.statetext.setText("平台关闭交易");
				strings.add("查询详情");
				break;
			default:
				holder.statetext.setText("平台关闭交易");
				strings.add("查询详情");
				break;
			}
			// The server description replaces the text chosen by the switch, so the switch's
			// lasting effect is the tag list.
			holder.statetext.setText(detail.getStateDesp());
			int refundState = detail.getRefundState();
			// Refund states 10, 12, 20, 30, 31 and 32 replace the status with the refund
			// description; 0 and any other value keep the order state text.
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

			// Recycled rows still hold the previous order's tags, which would pile up without this
			// clear.
			holder.taglayout.removeAllViews();
			initTagSelect(detail, holder.taglayout, strings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Each label becomes one order_grid_item view, width / 5 wide and full height (-1 is
	 * MATCH_PARENT) with 10 px side margins; a 1080 px screen gives 216 px tags.
	 */
	private void initTagSelect(final OrderInfo detail, LinearLayout taglayout, final List<String> strings) {

		View[] items = new View[strings.size()];
		for (int i = 0; i < strings.size(); i++) {
			new View(context);
			View view = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			// The id is the label's index, so ids repeat across rows; the handler only uses it to
			// index this row's captured label list.
			view.setId(i);
			items[i] = view;

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width / 5, -1);
			mParams.setMargins(10, 0, 10, 0);
			((TextView) view.findViewById(R.id.item_RadioText)).setText(strings.get(i).toString());
			taglayout.addView(items[i], mParams);
			String text = strings.get(i).toString();
			if (text.equals("去支付")) {
			} else if (text.equals("取消订单")) {
			} else if (text.equals("确认订单")) {
			} else if (text.equals("退款申请")) {
			} else if (text.equals("物流详情")) {
			} else if (text.equals("查询详情")) {
			} else if (text.equals("去评价")) {
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Dispatch depends on the label text, so renaming a label in getView requires
					// the same change here.
					String text = strings.get(arg0.getId()).toString();
					if (text.equals("去支付")) {
						// Payment goes through the "/Order/PayFitness" path; a toast is shown only
						// when it fails.
						OrderUtils.GoToPay(context, detail.getNo(), "/Order/PayFitness", new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isSuccess, String msg) {
								if (!isSuccess) {
									ToathUtil.ToathShow(context, msg);
								} else {
								}
							}
						});
					} else if (text.equals("取消订单")) {
						OrderUtils.OrderCancel(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isSuccess, String msg) {
								// 操作完成后调用刷新
								ToathUtil.ToathShow(context, msg);
								if (Listenrefresh != null) {
									Listenrefresh.refresh();
								}
							}
						});
					} else if (text.equals("确认订单")) {
						OrderUtils.OrderSure(context, detail.getNo(), new OrderUtils.CallBackListener() {
							@Override
							public void finish(boolean isSuccess, String msg) {
								// 操作完成后调用刷新
								ToathUtil.ToathShow(context, msg);
								if (Listenrefresh != null) {
									Listenrefresh.refresh();
								}
							}
						});
					} else if (text.equals("退款申请")) {
						Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
						intent.putExtra("object", detail);
						// Request code 20 lets the host's onActivityResult recognise returns from
						// the refund, logistics and review screens, each given the whole OrderInfo
						// as "object".
						context.startActivityForResult(intent, 20);
					} else if (text.equals("物流详情")) {
						Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
						intent.putExtra("object", detail);
						context.startActivityForResult(intent, 20);
					} else if (text.equals("查询详情")) {
						// Opens XJ_OrderListDetailActivity keyed by the order number.
						Intent i = new Intent(context, XJ_OrderListDetailActivity.class);
						i.putExtra("No", detail.getNo());
						context.startActivity(i);
					} else if (text.equals("去评价")) {
						Intent intent = new Intent(context, OrderShowCommentActivity.class);
						intent.putExtra("object", detail);
						context.startActivityForResult(intent, 20);
					}
				}
			});
		}
	}

	/**
	 * Implemented by the host to reload orders after a cancel or confirm finishes.
	 */
	public interface refreshView {
		public void refresh();
	}

	/**
	 * Child views of one order row, looked up once and reused through the view tag.
	 */
	public static class ViewHolder {
		LinearLayout checkOrderDetail;
		MyGridView myGridView;
		TextView text_title;
		TextView productcount;
		TextView price;
		TextView statetext;
		MyGridView grid_tags;
		LinearLayout taglayout;
		LinearLayout deleteBn;
	}

	/**
	 * A plain list adapter over label strings that inflates a new bordered cell on every call,
	 * ignoring convertView; getItem returns the position, not the label.
	 */
	private class MyAdapter extends BaseAdapter {
		List<String> strings = null;
		Context context = null;

		public MyAdapter(List<String> strings, Context context) {
			this.strings = strings;
			this.context = context;
		}

		public int getCount() {
			return strings.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(position).toString());
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}
	}
}
