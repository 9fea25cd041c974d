/*
 * Supplies the rows of a share panel, one per AppInfo in the list, each showing that app's icon
 * and name. The list is kept as given and read on every call.
 */
package com.cn.jaldevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.AppInfo;
import com.szhighmall.app.R;

import java.util.List;

public class ShareHotCustomAdapter extends BaseAdapter {
    List<AppInfo> shareAppInfos = null;
    Context context;

    public ShareHotCustomAdapter(Context context, List<AppInfo> shareAppInfos) {
        this.shareAppInfos = shareAppInfos;
        this.context = context;
    }

    @Override
    public int getCount() {

        // The row count follows the list's current size.
        return shareAppInfos.size();
    }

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

        // Each call inflates a new row and does not use convertView, so no content from an earlier
        // row carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share_item_style2, null);

        ImageView i = (ImageView) view.findViewById(R.id.share_item_icon);
        TextView t = (TextView) view.findViewById(R.id.share_item_name);

        // Icon and name both come from the AppInfo at the row's own position.
        i.setImageDrawable(shareAppInfos.get(position).getAppIcon());
        t.setText(shareAppInfos.get(position).getAppName());

        return view;
    }

}
