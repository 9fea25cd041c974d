/*
 * Pages a banner forward on a timer by posting the next runnable on the view's own queue; the
 * running flag set by startAutoScroll and stopAutoScroll decides whether touches and reattachment
 * re-arm it.
 */
package com.cn.jaldevia.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Banner ViewPager that moves to the next page every interval ms; a touch holds it. */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private boolean running;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = getAdapter();
            // Advances modulo the page count, so with 3 pages page 2 wraps to 0; it reposts even
            // with 0 or 1 page, so pages added later begin to turn.
            if (a != null && a.getCount() > 1) setCurrentItem((getCurrentItem() + 1) % a.getCount(), true);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        running = true;
        // Removing first keeps repeated starts from queueing two runnables.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press cancels the pending step and lifting re-arms a full interval; a stopped pager is
        // left alone.
        if (running && action == MotionEvent.ACTION_DOWN) removeCallbacks(next);
        else if (running && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) postDelayed(next, interval);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) startAutoScroll();
    }
}
