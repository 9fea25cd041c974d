package com.cn.jaldevia.wheelview;

/** Told each time the current item of a wheel changes. */
public interface OnWheelChangedListener {
    /**
     * Both values are item indexes, and they always differ, since change skips the same index.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
