/*
 * Builds a small red pill-shaped count label and places it over a target by wrapping the target in
 * a private FrameLayout subclass; the constructor does all the layout work, and show and hide only
 * toggle visibility.
 */
package com.cn.jaldevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge at the top right corner of a target view. The target is put into a FrameLayout
 * that holds it and its badge; a new badge for the same target replaces the old one.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // 4 dp of padding; the 16 dp minimum size with an 8 dp corner radius makes a one-digit
        // badge a circle.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth(pad * 4);
        setMinHeight(pad * 4);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(pad * 2);
        setBackground(bg);
        setVisibility(View.GONE);
        FrameLayout container;
        if (target.getParent() instanceof Container) {
            container = (FrameLayout) target.getParent();
            // Target already wrapped: old badges are removed back to front so removals do not
            // shift the indexes still to visit.
            for (int i = container.getChildCount() - 1; i >= 0; i--)
                if (container.getChildAt(i) instanceof BadgeView) container.removeViewAt(i);
        } else {
            ViewGroup group = (ViewGroup) target.getParent();
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The container takes the target's index and layout params, so the parent lays it out
            // where the target was.
            int index = group.indexOfChild(target);
            group.removeView(target);
            container = new Container(context);
            group.addView(container, index, lp);
            // A size of 0, as used with layout weights, becomes MATCH_PARENT (-1) so the target
            // fills its wrapper.
            container.addView(target, new FrameLayout.LayoutParams(lp.width == 0 ? -1 : lp.width, lp.height == 0 ? -1 : lp.height));
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }

    private static class Container extends FrameLayout {
        Container(Context context) {
            super(context);
        }
    }
}
