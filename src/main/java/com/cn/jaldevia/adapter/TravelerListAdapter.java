/*
 * Shows saved travelers as rows with labelled name, nationality, phone, ID type and ID number,
 * plus a check icon chosen from each entry's check flag. A row's delete area sends a removal
 * request on a background thread. Its edit area opens TourismPeopleAddActivity with that traveler
 * and waits for a result. On the UI thread, the server reply is parsed into a Normal and its
 * message shown as a toast, and then the refreshView listener, if set, is called so the owning
 * screen can reload. AddressDefault follows the same request, toast and refresh path against a
 * different endpoint.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.TourismPeopleAddActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.TravelerInfo;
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

public class TravelerListAdapter extends AbstractListAdapter<TravelerInfo> {

	/**
	 * An optional callback that runs after a request's reply parses. While it is null, no refresh
	 * is triggered.
	 */
	refreshView Listenrefresh;
	/**
	 * Holds the last parsed server reply. Both request methods share it, and they write it only
	 * inside their runOnUiThread blocks.
	 */
	Normal normal = null;
	Activity activity;
	ImageOptions imageOptions;

	public TravelerListAdapter(Activity activity,
			ArrayList<TravelerInfo> mList) {
		super(activity, mList);
		this.activity = activity;

		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.shop_pic_default).build();

	}

	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public static class ViewHolder {

		TextView textLinkman;// 中文姓名
		TextView textTel;// 联系电话
		TextView textAddress;// 地址
		TextView text_CountryName;// 国籍
		TextView text_cardtype;// 证件类型
		TextView text_cardId;// 证件号码
		LinearLayout layoutIsDefault;
		ImageView ischeck;
		TextView textIsDefault;
		LinearLayout layoutDelete;
		LinearLayout layoutEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView != null) {

			holder = (ViewHolder) convertView.getTag();

		} else {

			holder = new ViewHolder();
			// init
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_traveler, parent, false);

			holder.textLinkman = (TextView) convertView
					.findViewById(R.id.text_linkman);
			holder.textTel = (TextView) convertView.findViewById(R.id.text_tel);
			holder.textAddress = (TextView) convertView
					.findViewById(R.id.text_address);
			holder.text_CountryName = (TextView) convertView
					.findViewById(R.id.text_CountryName);
			holder.text_cardtype = (TextView) convertView
					.findViewById(R.id.text_cardtype);
			holder.text_cardId = (TextView) convertView
					.findViewById(R.id.text_cardId);
			holder.layoutIsDefault = (LinearLayout) convertView
					.findViewById(R.id.layout_is_default);
			holder.ischeck = (ImageView) convertView
					.findViewById(R.id.ischeck);
			holder.textIsDefault = (TextView) convertView
					.findViewById(R.id.text_is_default);
			holder.layoutDelete = (LinearLayout) convertView
					.findViewById(R.id.layout_delete);
			holder.layoutEdit = (LinearLayout) convertView
					.findViewById(R.id.layout_edit);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}
		try {

			// The traveler is final so the click listeners below can capture it. Both listeners
			// are replaced on every bind, so a recycled row always acts on the traveler it
			// currently shows.
			final TravelerInfo detail = mList.get(position);

			holder.textLinkman.setText("中文姓名："+detail.getRealName());
			
			holder.text_CountryName.setText("国籍："+detail.getCountryName());
			
			holder.textTel.setText("手机号码："+detail.getMobile());
			
			holder.text_cardtype.setText("证件类型："+detail.getIDTypeDesp());
			
			holder.text_cardId.setText("证件号码："+detail.getIDCard());

			// Both branches set a background, so a recycled row never keeps the previous
			// traveler's check icon.
			if (detail.isIscheck()) {
				holder.ischeck
						.setBackgroundResource(R.drawable.icon_selected2);
			} else {
				holder.ischeck
						.setBackgroundResource(R.drawable.icon_unselected);

			}

			holder.layoutDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only the traveler's id is sent. The list changes only when the server reply
					// triggers Listenrefresh.
					AddressRemove(detail.getId());
				}
			});

			holder.layoutEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(activity, TourismPeopleAddActivity.class);
					intent.putExtra("object", detail);
					// Request code 1 identifies this edit in the activity's result handling. The
					// traveler travels in the "object" extra, so TravelerInfo must be Serializable
					// or Parcelable.
					activity.startActivityForResult(intent, 1);

				}
			});

		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * HttpUtils.httpPost returns the reply synchronously, so the call runs on a new thread. Only
	 * the toast and refresh are posted back through runOnUiThread.
	 */
	public void AddressRemove(final String addressId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// DeviceKey is sent empty, and UserId and VerifiCode are read from the App
				// singleton at the moment the request runs.
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("Id", addressId);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.store.example/User/Traveler/Remove", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								// A null or empty reply shows nothing and skips the refresh.
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result,
											Normal.class);

									// Any reply that parses, whatever its content, shows the
									// server's message and triggers the refresh. Only a null parse
									// result shows the local failure toast.
									if (normal != null) {
										ToathUtil.ToathShow(activity,
												normal.getMsg());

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
					// A network exception is only printed, so no toast or refresh follows.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Uses the same thread, parameters and reply handling as AddressRemove, but posts to the
	 * default-setting endpoint and uses its own failure toast text.
	 */
	public void AddressDefault(final String addressId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("Id", addressId);
				try {
					final String result = HttpUtils.httpPost(
							"https://api.store.example/User/Address/Default", map);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								if (result != null && !result.equals("")) {
									normal = jsonUtil.getObject(result,
											Normal.class);

									if (normal != null) {
										ToathUtil.ToathShow(activity,
												normal.getMsg());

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

	/**
	 * The owning screen implements this to reload the traveler list after a request's reply is
	 * handled.
	 */
	public interface refreshView {

		void refresh();
	}
}
