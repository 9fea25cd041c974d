/*
 * Binds each installment order to a list row that shows its stage time and number, product name,
 * image, and a claim button whose look depends on the order state. The constructor stores the
 * screen size in static fields and builds one shared set of image options. getView reuses rows
 * through a ViewHolder kept as the view tag and fills them from mList. Tapping the button opens
 * OrderStageReceiveActivity with the order id and delivery mode, but only for a claimable order.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.OrderStageReceiveActivity;
import com.cn.jaldevia.bean.OrderInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StageOrderAdapter extends AbstractListAdapter<OrderInfo> {

	public StageOrderAdapter(Activity context, ArrayList<OrderInfo> list) {
		super(context, list);
		
		// width and h are static, so each new adapter overwrites them with the current display
		// size for every instance.
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context=context;
		// Built once and shared by every row's image bind: 120dp square, 5dp corner radius,
		// uncropped, with a placeholder drawable while loading.
		imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(false)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	public static int width;
	public static int h;
	ImageOptions imageOptions;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder holder = null;
		// A recycled row already carries its holder as its tag; only a freshly inflated row looks
		// up its child views and gets AutoUtils scaling.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_stageorder_detail, parent, false);
				holder.Time = (TextView) view.findViewById(R.id.Time);
			holder.Name = (TextView) view.findViewById(R.id.Name);
			holder.bntxt = (TextView) view.findViewById(R.id.bntxt);
			holder.checkLogistics=(TextView) view.findViewById(R.id.checkLogistics);
			holder.img = (ImageView)view.findViewById(R.id.img);
			holder.getBn=(LinearLayout) view.findViewById(R.id.getBn);
			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		
		try {
			final OrderInfo detail = mList.get(position);
			// For example, stage number 3 shows as the stage time followed by "(3期)".
			holder.Time.setText(detail.getStageTime() + "(" + detail.getStageNum() + "期)");
			holder.Name.setText(detail.getProductName());

			// States 0 and 1 share the claim text and differ only in background; any other state
			// keeps the recycled row's earlier text, background and logistics visibility.
			switch (detail.getState()){
				case 0:
					holder.bntxt.setText("领取");
					holder.getBn.setBackgroundResource(R.drawable.circle_xml_grey2_bg);
					holder.checkLogistics.setVisibility(View.GONE);
					break;
				case 1://可领取
					holder.bntxt.setText("领取");
					holder.getBn.setBackgroundResource(R.drawable.circle_xml_yellow_bg);
					holder.checkLogistics.setVisibility(View.GONE);
					break;
				case 2://已领取
					holder.bntxt.setText("已领取");
					holder.getBn.setBackgroundResource(R.drawable.circle_xml_other_bg);
					// The logistics link shows only for delivery mode "0"; a null delivery mode
					// throws here and is caught below, leaving the row partly filled.
					if(detail.getDeliveryMode().equals("0")){
						holder.checkLogistics.setVisibility(View.VISIBLE);
					}else{
						holder.checkLogistics.setVisibility(View.GONE);
					}

					break;
			}

			String url = detail.getProductImage();

			x.image().bind(holder.img, url, imageOptions);
			// A new listener replaces the previous item's listener on each bind; it checks the
			// state at tap time, not at bind time.
			holder.getBn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (detail.getState()==1){

						Intent intent = new Intent(context, OrderStageReceiveActivity.class);
						intent.putExtra("Id",detail.getId());
						intent.putExtra("DeliveryMode",detail.getDeliveryMode());
						context.startActivity(intent);
					}
				}
			});

		} catch (Exception ex) {
			// A failure while binding is only printed; the view is still returned.
			ex.printStackTrace();
		}
		
		return view;
	}
	


	Activity context;
	static public class ViewHolder {
		ImageView img;
		TextView Time ,Name, bntxt,checkLogistics;
		LinearLayout getBn;
	}



	/**
	 * Set and read through the accessors below; nothing in this adapter calls refresh.
	 */
	refreshView Listenrefresh=null;

	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	public interface  refreshView{
		void refresh();
	}
}
