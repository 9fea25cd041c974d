/*
 * Shows a grid of photos, one cell per ImageList entry, with each cell's ImageView loaded from the
 * entry's source URL. The constructor builds one ImageOptions set, and every cell shares it.
 * getView reuses inflated cells through the ViewHolder kept in the view's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.ImageList;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CameraAlbumChildListAdapter extends AbstractListAdapter<ImageList> {

    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    /**
     * Reads the default display's metrics into screenWidth and screenHeight. It then builds image
     * options for a 120dp square image that is cropped, has 5dp rounded corners and shows
     * default_img_bg while it loads. dip2px turns each dp value into pixels for the device's
     * density.
     */
    public CameraAlbumChildListAdapter(Activity activity, List<ImageList> list) {
        super(activity, list);
        DisplayMetrics dm = new DisplayMetrics(); //专门获取屏高屏款的类
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

    }

    /**
     * A recycled convertView already carries its ViewHolder as a tag, so the findViewById lookups
     * and the AutoUtils scaling run just once, when a cell is first inflated. Only the image is
     * filled in here; the name view keeps whatever the layout gives it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discoveryfriendimglist, parent, false);

            holder.img= ((ImageView) convertView.findViewById(R.id.img));
            holder.name= ((TextView) convertView.findViewById(R.id.name));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        // If reading the entry or binding its image throws, the exception is caught and ignored,
        // and the cell is returned as it stands.
        try {
            ImageList obj = mList.get(position);

            String url = obj.getSrc();
            x.image().bind(holder.img, url, imageOptions);
        }
        catch (Exception ex) {

        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
