/*
 * Shows each full-reduction offer as a single text row holding its name. getView follows the
 * view-holder pattern and returns convertView itself as the row.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.FullReduceInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MJGoodsAdapter extends AbstractListAdapter<FullReduceInfo> {
    Activity context;
    public MJGoodsAdapter(Activity context, List<FullReduceInfo> listAd) {
        super(context, listAd);
        DisplayMetrics dm = new DisplayMetrics();
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // On recycling, view stays unassigned and convertView, already tagged with its holder, is
        // returned unchanged.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row is created detached and the list attaches it
            // later.
            view = LayoutInflater.from(mContext).inflate(R.layout.mj_item_layout, null);
            viewHolder.mj = (TextView) view.findViewById(R.id.mj);
            convertView = view;
            convertView.setTag(viewHolder);
            // AutoLayout布局大小控件
            AutoUtils.autoSize(convertView);
        }
        try {
            final FullReduceInfo goods = mList.get(position);
            // Set on every bind, because a recycled row still shows the previous offer's name.
            viewHolder.mj.setText(goods.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView mj;
        LinearLayout datelayout;

    }


}
