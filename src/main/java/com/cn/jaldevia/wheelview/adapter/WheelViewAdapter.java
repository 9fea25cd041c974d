package com.cn.jaldevia.wheelview.adapter;

/** Items of a WheelView. */
public interface WheelViewAdapter {
    /**
     * getItemText receives indexes from 0 to getItemsCount() - 1.
     */
    int getItemsCount();

    CharSequence getItemText(int index);
}
