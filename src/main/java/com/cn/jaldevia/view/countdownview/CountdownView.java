/*
 * Counts down to an end time on the elapsed-realtime clock, so time keeps passing while detached;
 * the tick runnable refreshes the remaining time and reschedules itself, and onMeasure and onDraw
 * format it into boxed parts separated by colons.
 */
package com.cn.jaldevia.view.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Flash-sale countdown: shows the time left as HH:MM:SS (with days in front when over a day). */
public class CountdownView extends View {
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG), box = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private long endAt, remain;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain = Math.max(0, endAt - SystemClock.elapsedRealtime());
            // Relayout is requested because the width changes when the day part appears or
            // disappears.
            requestLayout();
            invalidate();
            // Waits for the next whole second: with 2,300 ms left (shown as 3 s) the next tick
            // comes 300 ms later, at 2,000 ms (shown as 2 s).
            if (remain > 0) postDelayed(this, 1000 - remain % 1000);
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        text.setTextSize(12 * dp);
        text.setColor(Color.WHITE);
        box.setColor(Color.parseColor("#333333"));
    }

    /** Counts down from millis; a new call starts over. */
    public void start(long millis) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    /** Remaining milliseconds. */
    public long getRemainTime() {
        return remain;
    }

    private String[] parts() {
        // Rounds up to whole seconds: 3,661,500 ms gives 3,662 s, shown 01:01:02; 90,061 s adds a
        // day part, 1天 then 01:01:01, as four parts.
        long s = (remain + 999) / 1000;
        String hms = String.format("%02d", s / 3600 % 24) + ":" + String.format("%02d", s / 60 % 60) + ":" + String.format("%02d", s % 60);
        return s >= 86400 ? (s / 86400 + "天:" + hms).split(":") : hms.split(":");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        // Each part costs its text plus 6 dp of box padding and a 6 dp gap, matching onDraw.
        for (String p : parts()) w += text.measureText(p) + 12 * dp;
        setMeasuredDimension(resolveSize((int) w, widthMeasureSpec), resolveSize((int) (20 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0, h = 20 * dp, base = (h - text.ascent() - text.descent()) / 2;
        String[] parts = parts();
        for (int i = 0; i < parts.length; i++) {
            float w = text.measureText(parts[i]) + 6 * dp;
            canvas.drawRoundRect(new RectF(x, 0, x + w, h), 3 * dp, 3 * dp, box);
            canvas.drawText(parts[i], x + 3 * dp, base, text);
            x += w + 6 * dp;
            // The colon sits 1.5 dp into the gap, in the box colour.
            if (i < parts.length - 1) canvas.drawText(":", x - 4.5f * dp, base, box);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        // A countdown started before detaching resumes with the real time left.
        if (remain > 0) tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
