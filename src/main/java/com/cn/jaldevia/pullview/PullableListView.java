package com.cn.jaldevia.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List content for PullToRefreshLayout. Top and end are judged by the Pullable helpers.
 */
public class PullableListView extends ListView implements Pullable {
    private boolean canPullUp = true;

    public PullableListView(Context context, AttributeSet attrs) {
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
        // An upward pull needs both the flag and the list standing at its end.
        return canPullUp && Pullable.atEnd(this);
    }
}
