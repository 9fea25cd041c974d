/*
 * Shows a list of dated album sections, each with its own nested grid of photos. For each
 * AlbumList, getView sets the date text. When the album has images, it also puts a
 * CameraAlbumChildListAdapter on the grid, with a click listener that opens
 * DiscoveryPicGalleryActivity on the full image list at the tapped index. The Activity kept by the
 * constructor is the context both for the nested adapter and for the launched Intent.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.DiscoveryPicGalleryActivity;
import com.cn.jaldevia.bean.AlbumList;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class CameraAlbumListAdapter extends AbstractListAdapter<AlbumList> {

    Activity context;
    /**
     * The Activity is kept so that the grid's click handler can start the gallery activity from
     * it.
     */
    public CameraAlbumListAdapter(Activity activity, ArrayList<AlbumList> list) {
        super(activity, list);

        DisplayMetrics dm = new DisplayMetrics(); //专门获取屏高屏款的类
        context = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Unlike the other adapters here, a new row is inflated with a null parent, so no
            // parent layout params apply when it is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cameraalbum_detail, null);

            holder.date= ((TextView) convertView.findViewById(R.id.date));
            holder.myGridView = ((MyGridView) convertView.findViewById(R.id.grid_goods));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            AlbumList obj = mList.get(position);

            ImageOptions imageOptions1 = new ImageOptions.Builder()
                .setCircular(false)
                .setFadeIn(true)
                .build();

            // Declared final so that the anonymous click listener below can capture this album's
            // list.
            final List<ImageList> imageLists  = obj.getImageList();

            // The grid is made visible only when there are images and is hidden otherwise.
            if(imageLists != null && imageLists.size() > 0 )
            {
                holder.myGridView.setVisibility(View.VISIBLE);
                // A new adapter and a new listener are set each time the row is bound, so a
                // recycled row shows the current album's photos rather than those of the album it
                // last showed.
                holder.myGridView.setAdapter(new CameraAlbumChildListAdapter(context, imageLists));
                holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(context, DiscoveryPicGalleryActivity.class);
                        intent.putExtra("imglist", (Serializable) imageLists );
                        intent.putExtra("index",""+position);
                        context.startActivity(intent);

                    }
                });
            }
            else
            {
                holder.myGridView.setVisibility(View.GONE);
            }

            // The date is set after the grid, so an exception while setting up the grid leaves the
            // old date in place; the stack trace is then printed.
            holder.date.setText(obj.getDate());

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView date;
        MyGridView myGridView;
        LinearLayout datelayout;
    }
}
