/*
 * Shows the user's bank cards. The default card is marked with a check icon, and each row has
 * delete and edit actions. Delete posts the card id to the server on a background thread. Once the
 * reply is parsed on the UI thread, the server's message is toasted and the owner's refreshView
 * callback is invoked so it can reload the list. Edit opens the add-bank screen with the card for
 * result code 1.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class BankListAdapter extends AbstractListAdapter<BankCardInfo> {

	Activity activity;
	ImageOptions imageOptions;
	/**
	 * Written by both server calls on the UI thread; it holds the last parsed reply.
	 */
	Normal normal = null;

	public BankListAdapter(Activity activity, ArrayList<BankCardInfo> list) {
		super(activity, list);
		this.activity = activity;
		// 120dp square request, cropped to fill with 5dp rounded corners, with a default shop
		// picture shown while loading.
		imageOptions = new ImageOptions.Builder()
				.setSize(
						DensityUtil.dip2px(120),
						DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.shop_pic_default).build();
	}

	/**
	 * Optional; when null, a successful reply only shows its message and nothing is reloaded.
	 */
	refreshView Listenrefresh;

	
	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	/**
	 * Implemented by the owning screen so it can re-query the cards after the server changes them;
	 * this adapter never reloads its own list.
	 */
	public interface refreshView {
		public void refresh();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v != null) {
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_bank, parent, false);
			holder.BankTypeDesp = (TextView) v.findViewById(R.id.BankTypeDesp);
			holder.BankAccount = (TextView) v.findViewById(R.id.BankAccount);
			holder.BankCardNo = (TextView) v.findViewById(R.id.BankCardNo);
			holder.ischeck = (ImageView) v.findViewById(R.id.ischeck);
			holder.BankImage = (ImageView) v.findViewById(R.id.BankImage);
			holder.layoutDelete = (LinearLayout) v.findViewById(R.id.layout_delete);
			holder.layoutEdit = (LinearLayout) v.findViewById(R.id.layout_edit);

			v.setTag(holder);
			AutoUtils.autoSize(v);
		}

		try {
			final BankCardInfo Bank = mList.get(position);
			holder.BankTypeDesp.setText(Bank.getBankTypeDesp());
			holder.BankAccount.setText(Bank.getBankAccount());
			holder.BankCardNo.setText(Bank.getBankCardNo());
			// Only a value of exactly 1 counts as default. INVISIBLE keeps the icon's space, so
			// card text lines up whether or not a row is the default.
			if (Bank.getIsDefault() == 1) {
				holder.ischeck.setBackgroundResource(R.drawable.icon_selected4);
				holder.ischeck.setVisibility(View.VISIBLE);
			} else {
				holder.ischeck.setVisibility(View.INVISIBLE);
			}

			String p = Bank.getBankImage();
			x.image().bind(holder.BankImage, p, imageOptions);

			// The listener captures this row's card, and it is re-set on each bind, so a recycled
			// row acts on the card it currently shows.
			holder.layoutDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AddressRemove(Bank.getId());

				}
			});

			holder.layoutEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, MineAsssetsAddBankActivity.class);
					intent.putExtra("object", Bank);
					activity.startActivityForResult(intent, 1);
				}
			});

		} catch (Exception e) {

		}
		return v;
	}

	public static class ViewHolder {
		TextView BankTypeDesp;
		TextView BankAccount;
		TextView BankCardNo;
		ImageView ischeck;
		ImageView BankImage;
		LinearLayout layoutDelete;
		LinearLayout layoutEdit;

	}

	/**
	 * Runs the network call off the UI thread, then hops back with runOnUiThread because the toast
	 * and refresh touch views. A null or empty reply shows nothing. A reply that parses to null
	 * shows a fixed failure text. The refresh runs whenever the reply parses, whatever its message
	 * says.
	 */
	public void AddressRemove(final String addressId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> parm = new HashMap<String, String>();
				parm.put("DeviceKey", "");
				// The user id and verification code come from the application instance at the
				// moment the thread runs, not when the button was pressed.
				parm.put("UserId", App.instance.getUserId_2());
				parm.put("VerifiCode", App.instance.getVerifiCode());
				parm.put("Id", addressId);

				try {
					final String result = HttpUtils
							.httpPost("https://api.store.example/User/BankCard/Remove", parm);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result, Normal.class);
									if (normal != null) {
										ToathUtil.ToathShow(activity, normal.getMsg());
										if (Listenrefresh != null) {
											Listenrefresh.refresh();
										}
									} else {
										ToathUtil.ToathShow(activity, "删除失敗");
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Same flow as AddressRemove, posted to the address default path, with its own fixed failure
	 * text when the reply does not parse.
	 */
	public void AddressDefault(final String addressId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> parm = new HashMap<String, String>();
				parm.put("DeviceKey", "");
				parm.put("UserId", App.instance.getUserId_2());
				parm.put("VerifiCode", App.instance.getVerifiCode());
				parm.put("Id", addressId);

				try {
					final String result = HttpUtils
							.httpPost("https://api.store.example/User/Address/Default", parm);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result, Normal.class);
									if (normal != null) {
										ToathUtil.ToathShow(activity, normal.getMsg());
										if (Listenrefresh != null) {
											Listenrefresh.refresh();
										}
									} else {
										ToathUtil.ToathShow(activity, "设置失敗");
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

}
