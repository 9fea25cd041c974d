/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException thrown inside it is swallowed
 * instead of crashing the app.
 */
package com.cn.jaldevia.photo.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/** ViewPager that ignores the IllegalArgumentException a pinch on a PhotoView can cause in ViewPager. */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false leaves the event with the child, such as a PhotoView mid-pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is dropped as unhandled.
            return false;
        }
    }
}
