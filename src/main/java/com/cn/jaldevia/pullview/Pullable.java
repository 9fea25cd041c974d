package com.cn.jaldevia.pullview;

import android.view.View;
import android.widget.AbsListView;

/** Content view of a PullToRefreshLayout: tells whether it stands at its top or at its end. */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();

    static boolean atTop(AbsListView v) {
        View first = v.getChildAt(0);
        // An empty list counts as being at the top. Otherwise, the first item must be visible with
        // its top at or below the top padding.
        return v.getCount() == 0 || (v.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= v.getPaddingTop());
    }

    static boolean atEnd(AbsListView v) {
        View last = v.getChildAt(v.getChildCount() - 1);
        // An empty list counts as being at the end. Otherwise, the last item must be visible with
        // its bottom inside the bottom padding.
        return v.getCount() == 0 || (v.getLastVisiblePosition() == v.getCount() - 1 && last != null
                && last.getBottom() <= v.getHeight() - v.getPaddingBottom());
    }
}
