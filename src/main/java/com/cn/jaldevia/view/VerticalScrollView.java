/*
 * Reports to the pull-to-refresh container whether it sits at its top or bottom edge.
 */
package com.cn.jaldevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cn.jaldevia.pullview.Pullable;

/** ScrollView that can be the content of a PullToRefreshLayout. */
public class VerticalScrollView extends ScrollView implements Pullable {
    private boolean canPullUp = true;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // The bottom is reached when scroll plus height covers the first child; an empty view
        // always counts, unless setCanPullUp(false).
        return canPullUp && (getChildCount() == 0 || getScrollY() + getHeight() >= getChildAt(0).getHeight());
    }
}
