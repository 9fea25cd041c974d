/*
 * Shows remote images in an inner ViewPager with a dot row overlaid at the bottom; setImageUrls
 * rebuilds the dots and the adapter, and a self-reposting runnable steps the pager every 4
 * seconds. The timer pauses while a finger is down, and when a parent VerticalScrollView is given,
 * a drag more sideways than vertical stops that parent from taking the gesture. Attach and detach
 * restart and cancel the timer.
 */
package com.cn.jaldevia.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.szhighmall.app.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/** Goods picture slideshow: a pager of the given image URLs with a row of dots; turns every 4 s. */
public class SlideShowView extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Images loaded through xUtils are stretched to fill and show the default background while
     * loading and on failure.
     */
    private final ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.drawable.default_img_bg).setFailureDrawableId(R.drawable.default_img_bg).build();
    /**
     * Starts empty so the adapter count and the timer work before any URLs are set.
     */
    private String[] urls = new String[0];
    private VerticalScrollView parentScroll;
    private float downX, downY;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps round: with 3 images page 2 goes to 0; with one or none it only reposts.
            if (urls.length > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.length);
            postDelayed(this, 4000);
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil.dip2px(8);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dot at the selected index gets the focus drawable and all others the blur
                // one.
                for (int i = 0; i < dots.getChildCount(); i++)
                    dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
            }
        });
    }

    public void setImageUrls(String[] imageUrls) {
        urls = imageUrls;
        dots.removeAllViews();
        int size = DensityUtil.dip2px(6);
        for (int i = 0; i < urls.length; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Dots are 6 dp squares with 3 dp on each side, so neighbours sit 6 dp apart.
            lp.leftMargin = lp.rightMargin = size / 2;
            dot.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
            dots.addView(dot, lp);
        }
        // Each page is a fresh ImageView that is also its key object, so isViewFromObject is an
        // identity check and destroyItem removes that view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                x.image().bind(iv, urls[position], options);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Replacing the pending step restarts the 4 s wait on every new URL list.
        removeCallbacks(next);
        postDelayed(next, 4000);
    }

    /** Sideways drags on the pictures are kept from the enclosing scroll view. */
    public void setParentVerticalScrollView(VerticalScrollView scrollView) {
        parentScroll = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // The timer stops while a finger is down and restarts 4 s after lift or cancel.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                removeCallbacks(next);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point: 30 px across and 10 px down blocks the parent from
                // scrolling; 10 across and 30 down lets it scroll again.
                if (parentScroll != null)
                    parentScroll.requestDisallowInterceptTouchEvent(Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDelayed(next, 4000);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
