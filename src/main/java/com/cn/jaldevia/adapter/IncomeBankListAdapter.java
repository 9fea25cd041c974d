/*
 * Lists the user's bank cards and payout accounts. Each row shows the card or type details, the
 * account holder, a default marker and the bank logo, with delete and edit actions. Delete calls
 * AddressRemove, which posts the card id with the user id and verification code on a background
 * thread. It then returns to the UI thread to toast the server's message and ask the registered
 * refreshView listener to reload. Edit opens the add-bank screen with the card attached, for a
 * result. AddressDefault follows the same request-and-refresh path, and both methods store their
 * parsed reply in the shared normal field.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.MineAsssetsAddBankActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IncomeBankListAdapter extends AbstractListAdapter<BankCardInfo> {
	Activity activity;

	public IncomeBankListAdapter(Activity context, ArrayList<BankCardInfo> list) {
		super(context, list);
		// Kept as an Activity, not just a context, because the edit action needs
		// startActivityForResult and the network replies need runOnUiThread.
		this.activity=context;
		// Logos load as 120 dp squares with 5 dp rounded corners, center-cropped to fill the view.
		imageOptions=new ImageOptions.Builder()
				  .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				  .setRadius(DensityUtil.dip2px(5))
				  // 如果ImageView的大小不是定义为wrap_content, 不要crop.
				  .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
				  .setImageScaleType(ScaleType.CENTER_CROP)
				  .setLoadingDrawableId(R.drawable.shop_pic_default)
                  .build();
	}

	/**
	 * The listener is optional; without one, a successful server reply only shows a toast.
	 */
	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	ImageOptions imageOptions;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank, parent, false);

			viewHolder.BankTypeDesp = (TextView) convertView.findViewById(R.id.BankTypeDesp);//收款方式
			
			viewHolder.BankAccount = (TextView) convertView.findViewById(R.id.BankAccount);
		
			viewHolder.BankCardNo = (TextView) convertView.findViewById(R.id.BankCardNo);
			viewHolder.ischeck = (ImageView) convertView.findViewById(R.id.ischeck);
			viewHolder.BankImage = (ImageView) convertView.findViewById(R.id.BankImage);
			viewHolder.layoutDelete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
			viewHolder.layoutEdit = (LinearLayout) convertView.findViewById(R.id.layout_edit);
			convertView.setTag(viewHolder);

			AutoUtils.autoSize(convertView);
		}

		try {
			final BankCardInfo detail = mList.get(position);
			
				// Type "10000" rows fill their fields from different properties: the card number
				// goes in the type field and the ID card in the number field. A null bank type
				// is shown like any other type.
				if("10000".equals(detail.getBankType())){
					viewHolder.BankTypeDesp.setText(detail.getBankCardNo());
					
					viewHolder.BankAccount.setText(detail.getBankAccount());
					viewHolder.BankCardNo.setText(detail.getIDCard());

				}else{
					viewHolder.BankTypeDesp.setText(detail.getBankTypeDesp());
					
					viewHolder.BankAccount.setText(detail.getBankAccount());
					viewHolder.BankCardNo.setText(detail.getBankCardNo());

				}
			
			
			// Only a value of exactly 1 shows the check mark; INVISIBLE rather than GONE keeps its
			// space, so rows stay aligned.
			if (detail.getIsDefault() == 1) {
				viewHolder.ischeck.setBackgroundResource(R.drawable.icon_selected7);
				viewHolder.ischeck.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ischeck.setVisibility(View.INVISIBLE);
			}
			String url = detail.getBankImage();
			x.image().bind(viewHolder.BankImage, url, imageOptions);
			// Each bind replaces the delete and edit listeners, so they act on this row's current
			// card rather than a recycled one.
			viewHolder.layoutDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				     //删除账户
						AddressRemove(detail.getId());

				}
			});
			viewHolder.layoutEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MineAsssetsAddBankActivity.class);
					// The card travels under the extra key "object", so BankCardInfo must be
					// Serializable or Parcelable for putExtra to accept it.
					intent.putExtra("object", detail);
					// Request code 1 delivers the edit screen's result to this activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 1);
				}
			});
		} catch (Exception e) {
			// When binding fails, the row is blanked and its actions are detached, so a recycled
			// row cannot act on the previous card.
			e.printStackTrace();
			viewHolder.BankTypeDesp.setText("");
			viewHolder.BankAccount.setText("");
			viewHolder.BankCardNo.setText("");
			viewHolder.layoutDelete.setOnClickListener(null);
			viewHolder.layoutEdit.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Last parsed server reply; both AddressRemove and AddressDefault overwrite it on the UI
	 * thread.
	 */
	Normal normal = null;
	refreshView Listenrefresh;

  public void AddressRemove(final String addressId){
	  
		// The HTTP post blocks, so it runs on a new thread instead of the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("Id", addressId);

				try {
					final String result = HttpUtils.httpPost("https://api.store.example/User/MemberBankCard/Remove",map);
					System.out.println(result);
					// Parsing, toasts and the refresh callback run on the UI thread because they
					// touch views.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								// A null or empty reply produces neither a toast nor a refresh.
								if (result != null) {
									if (!result.equals("")) {
										normal = jsonUtil.getObject(result,Normal.class);
										// Any reply that parses into a Normal shows its message
										// and triggers the refresh, whatever that message says.
										if (normal!= null) {
											ToathUtil.ToathShow(activity,normal.getMsg());

											if(Listenrefresh!=null)
											Listenrefresh.refresh();
										}else{
											ToathUtil.ToathShow(activity,
													"删除失敗");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					});

				} catch (Exception e) {
					// Network errors are only logged; the user gets no feedback.
					e.printStackTrace();
				}
			
			}
		}).start();
		
	}
	//设置默认银行卡
	
	  public void AddressDefault(final String addressId){
		  
			// Same flow as AddressRemove against the default-card endpoint; a reply that fails to
			// parse shows a different failure toast.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("DeviceKey", "");
					map.put("UserId", App.instance.getUserId_2());
					map.put("VerifiCode", App.instance.getVerifiCode());
					map.put("Id", addressId);

					try {
						final String result = HttpUtils.httpPost("https://api.store.example/User/MemberBankCard/Default",map);
						System.out.println(result);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								try {
									if (result != null) {
										if (!result.equals("")) {
											normal = jsonUtil.getObject(result,Normal.class);
											if (normal!= null) {
												ToathUtil.ToathShow(activity,normal.getMsg());

												if(Listenrefresh!=null)
												Listenrefresh.refresh();
											}else{
												ToathUtil.ToathShow(activity,
														"设置失敗");
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}).start();
			
		}

	/**
	 * Called after a removal or default change gets a parsed reply, so the owner can reload the
	 * list.
	 */
	public interface refreshView {
		public void refresh();
	}

	public static class ViewHolder {
		TextView BankTypeDesp;//收款方式
		TextView BankAccount;
		TextView BankCardNo;
		ImageView ischeck;
		ImageView BankImage;
		
		LinearLayout layoutDelete;
		LinearLayout layoutEdit;
	}
}
