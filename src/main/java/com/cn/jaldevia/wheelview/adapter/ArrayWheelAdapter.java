/*
 * Adapts an array for WheelView: its length is the item count and each item's toString is the row
 * text.
 */
package com.cn.jaldevia.wheelview.adapter;

import android.content.Context;

/** The items of an array, shown by their toString. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
