/*
 * Shows MenuInfo entries as grid cells, each inflated from the mymenugridview layout with the
 * entry's title and an icon loaded by xUtils. The image options are built once in the constructor.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.MenuInfo;
import com.szhighmall.app.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyGridviewListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<MenuInfo> menuInfos = null;

    private Context context;

    ImageOptions imageOptions;

    public MyGridviewListAdapter(Activity activity, List<MenuInfo> menuInfos) {
        this.context = activity;
        mInflater = LayoutInflater.from(activity);
        this.menuInfos = menuInfos;
        // Every cell shares these options: images are cropped to the view and the placeholder is
        // stretched to fill it.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
    }


    @Override
    public int getCount() {
        return menuInfos.size();
    }

    /**
     * Returns the position itself, not the MenuInfo, so callers that need the item must read it
     * from their own list.
     */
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

        // Inflates a new cell with no parent on every call and ignores convertView, so no view is
        // recycled between calls.
        View view = mInflater.inflate(R.layout.mymenugridview, null);
        TextView namesetTextView = (TextView) view.findViewById(R.id.name);
        TextView secondnameTextView = (TextView) view.findViewById(R.id.secondname);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        MenuInfo detail = menuInfos.get(position);

        namesetTextView.setText(detail.getTitle());

        String imgUrl = detail.getIcon();

        x.image().bind(img, imgUrl,imageOptions);

        return view;
    }

}
