/*
 * Wraps the first XML child, which should implement Pullable, between its own header and footer
 * bars and shifts all three by the pull offsets. dispatchTouchEvent turns halved finger movement
 * into pullDownY or pullUpY while state is INIT. Releasing past one bar height calls autoRefresh
 * or autoLoad, which call the listener. The caller then ends the action with refreshFinish or
 * loadmoreFinish, which post hide to reset the offsets and state after 800 ms.
 */
package com.cn.jaldevia.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one Pullable content view from XML and adds its own header and footer. A pull down at the
 * top calls onRefresh, a pull up at the end calls onLoadMore; refreshFinish / loadmoreFinish end it.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /**
     * INIT accepts new pulls; REFRESHING and LOADING block dragging and further autoRefresh or
     * autoLoad calls; DONE blocks dragging until hide runs.
     */
    private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private View content;
    private final TextView header, footer;
    private final float dist;
    private float pullDownY, pullUpY, lastY;
    private int state = INIT;
    private boolean pulled;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            pullDownY = pullUpY = 0;
            state = INIT;
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The trigger distance and bar height are 60 dp in pixels, for example 180 px at density
        // 3.
        dist = 60 * getResources().getDisplayMetrics().density;
        header = bar(context);
        footer = bar(context);
    }

    private TextView bar(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        return t;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the bars are added, so index 0 is still the XML child.
        content = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dist));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dist));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // pullDownY is never negative and pullUpY never positive, and at most one of them is
        // nonzero. So y moves the whole column down for a pull down or up for a pull up, with the
        // header just above y.
        int w = r - l, y = (int) (pullDownY + pullUpY), h = (int) dist;
        header.layout(0, y - h, w, y);
        if (content != null) {
            content.layout(0, y, w, y + content.getMeasuredHeight());
            y += content.getMeasuredHeight();
        }
        footer.layout(0, y, w, y + h);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives resistance: a 120 px drag moves the content 60 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state != INIT) break;
                Pullable p = content instanceof Pullable ? (Pullable) content : null;
                // A pull down starts only with a downward move at the content's top while no pull
                // up is active. It then continues while pullDownY is positive, even when the
                // finger moves back up, and ends when clamped to 0.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && p != null && p.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    header.setText(pullDownY >= dist ? "释放立即刷新" : "下拉刷新");
                } else if (pullUpY < 0 || (dy < 0 && p != null && p.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    footer.setText(-pullUpY >= dist ? "释放立即加载" : "上拉加载更多");
                } else break;
                if (!pulled) {
                    pulled = true;
                    // On the first pulling move the children get one CANCEL, so a press or scroll
                    // already begun in the content is dropped; later moves are consumed here.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past dist starts the action; a shorter pull snaps back at once through
                // hide.
                if (state == INIT) {
                    if (pullDownY >= dist) autoRefresh();
                    else if (-pullUpY >= dist) autoLoad();
                    else if (pullDownY != 0 || pullUpY != 0) hide.run();
                }
                // After a pull the UP or CANCEL is kept from the children, since they were already
                // cancelled.
                if (pulled) return true;
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** Starts a refresh as a released pull down does. */
    public void autoRefresh() {
        if (state == REFRESHING || state == LOADING) return;
        // Dropping a pending hide keeps an earlier DONE's delayed reset from collapsing this new
        // action.
        removeCallbacks(hide);
        state = REFRESHING;
        pullDownY = dist;
        pullUpY = 0;
        header.setText("正在刷新...");
        requestLayout();
        if (mListener != null) mListener.onRefresh(this);
    }

    /** Starts a load of more as a released pull up does. */
    public void autoLoad() {
        if (state == REFRESHING || state == LOADING) return;
        removeCallbacks(hide);
        state = LOADING;
        pullUpY = -dist;
        pullDownY = 0;
        footer.setText("正在加载...");
        requestLayout();
        if (mListener != null) mListener.onLoadMore(this);
    }

    public void refreshFinish(int refreshResult) {
        header.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        done();
    }

    public void loadmoreFinish(int refreshResult, boolean isEnd) {
        footer.setText(isEnd ? "没有更多数据了" : refreshResult == SUCCEED ? "加载成功" : "加载失败");
        done();
    }

    private void done() {
        state = DONE;
        removeCallbacks(hide);
        postDelayed(hide, 800);
    }
}
