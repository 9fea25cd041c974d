/*
 * Lists the images of Menu entries, with one ImageView per row inflated from
 * item_onekeyopen_detail. getView loads each entry's image address through xUtils into the row's
 * cached ImageView and stretches it to the view's bounds with FIT_XY. The ViewHolder stored in the
 * view's tag is reused for recycled rows.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.Menu;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OneKeyOpenImgAdapter extends AbstractListAdapter<Menu> {
	int screenHeight;
	int screenWidth;
	ImageOptions imageOptions;

	public OneKeyOpenImgAdapter(Activity activity, List<Menu> list) {
		super(activity, list);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.item_onekeyopen_detail, parent, false);
			holder.img = (ImageView) view.findViewById(R.id.img);

			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		// If reading the entry or starting the load throws, the trace is printed and the row is
		// returned, possibly still holding a recycled image.
		try {
			Menu menu = mList.get(position);
			x.image().bind(holder.img, menu.getImage(), imageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public static class ViewHolder {
		ImageView img;
		LinearLayout dzlayout;
		TextView time;
		TextView Click;
		TextView CommentNum;
		TextView Title;
	}
}
