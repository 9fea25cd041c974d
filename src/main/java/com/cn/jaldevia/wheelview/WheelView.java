/*
 * Draws items from a WheelViewAdapter around a centre row and turns by pixel offset: drags and
 * flings feed scrollBy, which moves whole rows into currentItem once the offset passes half a row,
 * and justify then animates the leftover offset back to zero. The Scroller drives flings and snaps
 * through the animate runnable, and every change of the current item goes through change, which
 * notifies the listeners.
 */
package com.cn.jaldevia.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.cn.jaldevia.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** Vertical wheel picker: the middle row is the current item; a drag or fling turns the wheel. */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int currentItem, visibleItems = 5, lastScrollY;
    private boolean cyclic;
    /**
     * Pixel shift of the wheel from the current row, kept within about half a row by scrollBy;
     * positive means moving toward later items.
     */
    private float offset;
    private final float itemHeight, dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller scroller;
    private final GestureDetector gesture;
    private final Runnable animate = new Runnable() {
        @Override
        public void run() {
            // Scroller positions are absolute, so only the step since lastScrollY is applied; when
            // it ends, the wheel snaps.
            if (scroller.computeScrollOffset()) {
                scrollBy(scroller.getCurrY() - lastScrollY);
                lastScrollY = scroller.getCurrY();
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        itemHeight = 40 * dp;
        paint.setTextAlign(Paint.Align.CENTER);
        line.setColor(Color.parseColor("#DDDDDD"));
        line.setStrokeWidth(dp);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                removeCallbacks(animate);
                // Keeps the enclosing scroll view from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Velocity is negated to match onScroll's distance sign, where an upward finger
                // gives positive values; the huge range lets the fling run until friction stops
                // it.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postOnAnimation(animate);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Wraps when cyclic: -1 with 10 items becomes 9; out of range without cyclic is
            // ignored.
            index = (index % count + count) % count;
        }
        scroller.forceFinished(true);
        offset = 0;
        change(index);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void change(int index) {
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        // Listeners are called on a copy, so one may add listeners while being notified.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) l.onChanged(this, old, index);
    }

    private void scrollBy(float dy) {
        int count = count();
        if (count == 0) return;
        offset += dy;
        // Rounds to the nearest row: with 40 px rows, offset 25 is one step, leaving -15 px and
        // moving one item on.
        int steps = Math.round(offset / itemHeight);
        if (steps != 0) {
            offset -= steps * itemHeight;
            int next = currentItem + steps;
            change(cyclic ? (next % count + count) % count : Math.max(0, Math.min(count - 1, next)));
        }
        // Without cyclic, the first and last item cannot be pulled past the end.
        if (!cyclic && ((currentItem <= 0 && offset < 0) || (currentItem >= count - 1 && offset > 0))) offset = 0;
        invalidate();
    }

    private void justify() {
        // Under a pixel off is treated as aligned.
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        lastScrollY = 0;
        // Snaps back by the remaining offset over 200 ms.
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        postOnAnimation(animate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return true;
        gesture.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps on lift unless a fling just started, which snaps when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) justify();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(18 * dp);
        float w = 0;
        // Width fits the widest item text at the 18 dp centre size plus 20 dp.
        for (int i = 0; i < count(); i++) w = Math.max(w, paint.measureText(adapter.getItemText(i).toString()));
        setMeasuredDimension(resolveSize((int) (w + 20 * dp), widthMeasureSpec),
                resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float center = getHeight() / 2f, x = getWidth() / 2f;
        // One row past each edge is drawn so rows sliding in appear: 5 visible gives rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) index = (index % count + count) % count;
            if (index < 0 || index >= count) continue;
            float y = center + i * itemHeight - offset, d = Math.abs(y - center) / itemHeight;
            // Within half a row of the centre the text is larger and darker.
            paint.setTextSize((d < 0.5f ? 18 : 16) * dp);
            paint.setColor(d < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Alpha fades with distance: with half 3, a row 3 rows away gets 255 × (1 − 3/3.5) ≈
            // 36.
            paint.setAlpha((int) Math.max(0, 255 * (1 - d / (half + 0.5f))));
            canvas.drawText(adapter.getItemText(index).toString(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, line);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, line);
    }
}
