/*
 * Lets a ViewPager reuse its page views: destroyItem detaches a page and puts it on a scrap list,
 * and instantiateItem passes the most recently scrapped view to getView, which must rebind it
 * fully since it may have shown any position.
 */
package com.cn.jaldevia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** PagerAdapter that hands pages taken off the pager back to getView as convertView. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final List<View> scrap = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null when the scrap list is empty, in which case getView creates a fresh view.
        View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        scrap.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
