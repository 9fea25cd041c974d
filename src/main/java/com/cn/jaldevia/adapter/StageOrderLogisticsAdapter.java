/*
 * Renders delivery trace entries as list rows, each showing the entry's accept time and station.
 * Rows are reused through a holder stored as the view's tag. The entry at position 0 gets its own
 * text color and marker background. Every other row is reset to a plain color and marker.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.OrderStageDetailBean;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StageOrderLogisticsAdapter extends AbstractListAdapter<OrderStageDetailBean.DataBean.TracesBean> {
    Activity context;

    /**
     * The list is passed to the base adapter, and getView reads its entries back through mList by
     * position.
     */
    public StageOrderLogisticsAdapter(Activity context, List<OrderStageDetailBean.DataBean.TracesBean> 	 list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A recycled row already carries its holder as a tag, so the view lookups run only once
        // per inflated row.
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();
        } else {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_logisticsstageorder_detail, parent, false);
            holder.Time = (TextView) rowView.findViewById(R.id.Time);
            holder.Name = (TextView) rowView.findViewById(R.id.Name);
            holder.circle = (LinearLayout) rowView.findViewById(R.id.circle);
            rowView.setTag(holder);
            AutoUtils.autoSize(rowView);
        }
        try {
            OrderStageDetailBean.DataBean.TracesBean LogisticsInfo = mList.get(position);
            holder.Time.setText(LogisticsInfo.getAcceptTime());
            holder.Name.setText(LogisticsInfo.getAcceptStation());
            // Both branches set the text colors and the marker background, because a recycled row
            // may have been showing position 0 before.
            if(position==0){
                holder.Time.setTextColor(Color.parseColor("#F1CD26"));
                holder.Name.setTextColor(Color.parseColor("#F1CD26"));
                holder.circle.setBackgroundResource(R.drawable.circle_xml_yellow_bg);
            }else{
                holder.Time.setTextColor(Color.parseColor("#dfdfdf"));
                holder.Name.setTextColor(Color.parseColor("#dfdfdf"));
                holder.circle.setBackgroundResource(R.drawable.circle_xml_grey2_bg);
            }
        } catch (Exception e) {
            // Any exception while binding is printed and the row is still returned, possibly
            // showing values from the item it held earlier.
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Holds the three views of one row so that rebinding does not search the layout again.
     */
    public static class ViewHolder {
        TextView Time;
        TextView Name;
        LinearLayout circle;
    }
}
