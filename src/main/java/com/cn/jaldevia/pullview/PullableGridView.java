package com.cn.jaldevia.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid content for PullToRefreshLayout. Top and end are judged by the Pullable helpers.
 */
public class PullableGridView extends GridView implements Pullable {
    private boolean canPullUp = true;

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false while the list has no further page, so an upward pull no longer loads more. */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return Pullable.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        // An upward pull needs both the flag and the grid standing at its end.
        return canPullUp && Pullable.atEnd(this);
    }
}
