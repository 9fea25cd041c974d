/*
 * Binds each store product to a management row with name, price, image, a selection checkbox and
 * buttons to delete, toggle the shelf state and edit. A checkbox change is written back into the
 * product and reported through refreshView.refreshCheck. Delete and shelf actions post to the
 * server on a new thread, parse the reply on the UI thread and call refreshView.refresh so the
 * host reloads. AddressDefault follows the same request pattern for a shipping address and, on
 * success, also stores that address in App. The normal field holds whichever reply was parsed
 * last.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.ui.mystore.MineStoreProductAddActivity;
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

public class StoreProductListAdapter extends AbstractListAdapter<Product> {

    refreshView Listenrefresh; //定义一个接口对象


    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }


    /**
     * refresh follows a completed server action; refreshCheck follows a checkbox change so the
     * host can react to the new selection.
     */
    public interface refreshView{
        public void refresh();
        public void refreshCheck();
    }

    Normal normal = null;
    Activity activity;
    ImageOptions imageOptions;

	public StoreProductListAdapter(Activity context, ArrayList<Product> Alist) {
		super(context, Alist);
        activity = context;
        // Every row shares one options object: images load at 120 dp square with a 5 dp corner
        // radius, center-cropped, with a placeholder while loading.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                //设置ImageView的ScaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                //设置加载过程中的图片
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout once, caches its views in a ViewHolder stored as the tag
		// and scales them with AutoUtils. Recycled rows reuse the holder, so each field is set
		// again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_store_product_manager, parent, false);
			holder.Name = (TextView) convertView.findViewById(R.id.Name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.shelves_txt = (TextView) convertView.findViewById(R.id.shelves_txt);
			holder.shelves_icon = (ImageView) convertView.findViewById(R.id.shelves_icon);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.ischeck = (CheckBox) convertView.findViewById(R.id.ischeck);
			holder.layout_delete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
			holder.layout_xiajia = (LinearLayout) convertView.findViewById(R.id.layout_xiajia);
			holder.layout_share = (LinearLayout) convertView.findViewById(R.id.layout_share);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final Product detail = mList.get(position);
			final String IsShow = detail.getIsShow();

			// Only the exact string "1" selects the first text and icon. Null or any other value
			// selects the second.
			if("1".equals(IsShow)){
				holder.shelves_txt.setText("下架");
				holder.shelves_icon.setImageResource(R.drawable.dp_xj);
			}else{
				holder.shelves_txt.setText("上架");
				holder.shelves_icon.setImageResource(R.drawable.dp_sj);
			}
			holder.Name.setText(detail.getName());
			holder.price.setText("￥"+detail.getPrice());
			String url = detail.getDefaultImage();
			x.image().bind(holder.img, url, imageOptions);

			// detach the recycled row's listener so it does not update the previous item
			holder.ischeck.setOnCheckedChangeListener(null);
			holder.ischeck.setChecked(detail.isIscheck());
			holder.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// Keeping the flag in the product lets later binds restore it.
					// notifyDataSetChanged redraws the visible rows before the host is told.
					detail.setIscheck(b);
					notifyDataSetChanged();
					if(Listenrefresh!=null){
						Listenrefresh.refreshCheck();
					}
				}
			});

			holder.layout_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the product by id with no confirmation step. The list changes only
					// when the host's refresh reloads it.
					StoreProductRemove(detail.getId());
				}
			});

			holder.layout_xiajia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The target state is the opposite of IsShow as captured when the row was
					// bound, matching the button text; "1" sends "0" and anything else sends "1".
					if("1".equals(IsShow)){
						downGood(detail.getId(),"0");

					}else{
						downGood(detail.getId(),"1");
					}

				}
			});

			holder.layout_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the product editor with the product id under the extra key Id.
					Intent intent = new Intent(activity, MineStoreProductAddActivity.class);
					intent.putExtra("Id",detail.getId());
					activity.startActivity(intent);
				}
			});

		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Posts the product id and the target IsShow on a background thread, with an empty DeviceKey
	 * and the user id and verification code from App. On the UI thread, a parsed reply shows its
	 * message and triggers refresh whatever its error code. A reply that parses to null shows a
	 * fixed failure toast. A null or empty reply does nothing. Exceptions are only printed.
	 */
	public void downGood(final String addressId, final String IsShow) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("Id", addressId);
				params.put("IsShow", IsShow);

				try {
					String url = "https://api.shop.example/User/StoreProduct/Shelves";
					final String result = HttpUtils.httpPost(url, params);
					System.out.println(result);
					// The HTTP call runs off the main thread, but the toasts and the host callback
					// touch the UI, so they are posted back with runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(result!=null&&!result.equals("")){
									normal = jsonUtil.getObject(result, Normal.class);
									if(normal!=null){
										ToathUtil.ToathShow(activity,normal.getMsg());
										if(Listenrefresh!=null){
											Listenrefresh.refresh();
										}
									}else{
										ToathUtil.ToathShow(activity,"删除失敗");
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
	 * Same request and reply handling as downGood, but only the id is posted, to the remove
	 * endpoint.
	 */
	public void StoreProductRemove(final String addressId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("Id", addressId);
				try {
					String url = "https://api.shop.example/User/StoreProduct/Remove";
					final String result = HttpUtils.httpPost(url, params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(result!=null&&!result.equals("")){
									normal = jsonUtil.getObject(result, Normal.class);
									if(normal!=null){
										ToathUtil.ToathShow(activity,normal.getMsg());
										if(Listenrefresh!=null){
											Listenrefresh.refresh();
										}
									}else{
										ToathUtil.ToathShow(activity,"删除失敗");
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
	 * Unlike the other two requests, this one stores the default address in App and calls refresh
	 * only when the reply's err equals "0". Any parsed reply shows its message first.
	 */
	public void AddressDefault(final ShopReceivingAddress detail) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("Id", detail.getId());
				try {
					String url = "https://api.shop.example/User/Address/Default";
					final String result = HttpUtils.httpPost(url, params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(result!=null&&!result.equals("")){
									normal = jsonUtil.getObject(result, Normal.class);
									if(normal!=null){
										ToathUtil.ToathShow(activity,normal.getMsg());
										if(normal.getErr().equals("0")){
											//设为默认地址成功
											App.instance.setDefaultaddress(detail);
											if(Listenrefresh!=null){
												Listenrefresh.refresh();
											}
										}
									}else{
										ToathUtil.ToathShow(activity,"设置失敗");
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
	 * Caches a product row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView Name;
		TextView price;
		TextView shelves_txt;
		ImageView shelves_icon;
		ImageView img;
		CheckBox ischeck;
		LinearLayout layout_delete;
		LinearLayout layout_xiajia;
		LinearLayout layout_share;
	}
}
