// Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader (SmartRefreshLayout 1.x): progress image (id 3),
// title and last-update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    private final TextView time;
    private DateFormat format = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ImageView progress = new ImageView(context);
        progress.setId(3);
        progress.setImageResource(android.R.drawable.ic_popup_sync);
        addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        // The title always reads as refreshing here, while the library's header changes it as the
        // pull moves through its states.
        title.setText("正在刷新...");
        time = new TextView(context);
        texts.addView(title);
        texts.addView(time);
        addView(texts);
    }

    public ClassicsHeader setLastUpdateTime(Date date) {
        lastUpdate = date;
        time.setText(format.format(date));
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        this.format = format;
        if (lastUpdate != null) time.setText(format.format(lastUpdate));
        return this;
    }
}
