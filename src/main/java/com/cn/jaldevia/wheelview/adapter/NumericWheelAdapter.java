/*
 * Wheel items for each integer from minValue to maxValue inclusive: index 0 is minValue, and each
 * text is the value, passed through the optional String.format pattern, then the label.
 */
package com.cn.jaldevia.wheelview.adapter;

import android.content.Context;

/** Numbers minValue..maxValue, optionally formatted (e.g. "%02d") and followed by a label. */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final int minValue, maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count: 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        int value = minValue + index;
        // With "%02d", label "时" and minValue 0, index 5 gives "05时".
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }
}
