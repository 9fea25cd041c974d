/*
 * Shows account log entries as rows with a description, a time and a signed amount. The amount is
 * coloured by whether the entry's operate key marks an expense (-1) or an income (1). The
 * constructor also writes the display size into static fields.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.bean.LogListInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class LogListAdapter extends AbstractListAdapter<LogListInfo> {
    Activity context;
    /**
     * These fields are static, so every instance, and any class reading LogListAdapter.width, sees
     * the size recorded by the most recently constructed adapter.
     */
    public static int width;
    public static int h;

    public LogListAdapter(Activity context, ArrayList<LogListInfo> data_list) {
        super(context, data_list);
        Display display = context.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag. New rows are inflated against parent
        // without being attached, so the layout params from the item XML apply.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_loglist_detail, parent, false);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);
            view.setTag(viewHolder);
            // AutoLayout布局大小控件
            AutoUtils.autoSize(view);
        }

        try {
            final LogListInfo data = mList.get(position);
            viewHolder.name.setText(data.getChargeTypeDesp());
            viewHolder.time.setText(data.getLogTime());
            // Only keys -1 and 1 write the amount. For example, key -1 with amount 5 shows "-5" in
            // the default colour, and key 1 shows "+5" in the yellow colour.
            if (data.getOperateKey() == -1) {
                viewHolder.amount.setText("-"+data.getChargeAmount());
                viewHolder.amount.setTextColor(mContext.getResources().getColor(R.color.swan_default_textcolor));
            } else if (data.getOperateKey() == 1) {
                viewHolder.amount.setTextColor(mContext.getResources().getColor(R.color.swan_yellow_textcolor));
                viewHolder.amount.setText("+"+data.getChargeAmount());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        TextView name;
        TextView time;
        TextView amount;


    }
}
