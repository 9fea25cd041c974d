/*
 * Shows messages as rows of title, creation time and content. Rows are reused through a holder
 * kept in each view's tag. The constructor stores the display size in static fields that all
 * instances share.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.bean.MessageListInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class MessageListAdapter extends AbstractListAdapter<MessageListInfo> {
    Activity context;
    /**
     * These fields are static, so each new adapter overwrites the values that every other instance
     * and caller sees.
     */
    public static int width;
    public static int h;

    public MessageListAdapter(Activity context, ArrayList<MessageListInfo> data_list) {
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
        // A recycled row brings its holder with it, so only new rows are inflated and scaled by
        // AutoUtils.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_message_detail, parent, false);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            view.setTag(viewHolder);
            // AutoLayout布局大小控件
            AutoUtils.autoSize(view);
        }

        try {
            // All three texts are set on every bind, so nothing from a recycled row's previous
            // message remains unless a getter throws.
            final MessageListInfo data = mList.get(position);
            viewHolder.title.setText(data.getTitle());
            viewHolder.time.setText(data.getCreateTime());
            viewHolder.content.setText(data.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;


    }
}
