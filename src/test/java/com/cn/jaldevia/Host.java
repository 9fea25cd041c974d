package com.cn.jaldevia;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where Robolectric, the app's host here, differs from a device in ways the app's screens rely on. */
public class Host {
    /** Replace Robolectric's own TabHost shadows, which keep tabs apart from the real TabWidget and content. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Also empty, so the real TabSpec code runs against the real TabHost rather than Robolectric's
     * own version.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's SystemClock.sleep only moves its clock, so a worker thread's timer loop would spin. */
    @Implements(SystemClock.class)
    public static class WorkerSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            // Main-looper sleeps keep Robolectric's paused-clock sleep; only other threads block
            // for real time.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
                return;
            }
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared, so the worker's own loop
                // can still see it.
                Thread.currentThread().interrupt();
            }
        }

        /**
         * Delegates so the paused clock is still reset between tests.
         */
        @Resetter
        public static void reset() {
            ShadowPausedSystemClock.reset();
        }
    }

    /**
     * The host's part of an ActivityGroup: Robolectric's ActivityThread cannot launch embedded activities, so the
     * tab host's activities are built here and their windows handed to the TabHost as on a device.
     */
    @Implements(LocalActivityManager.class)
    public static class LocalActivities {
        /**
         * Keyed by tab id, in launch order; keeping each controller lets a revisited tab resume
         * the same activity rather than build a new one.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> c = started.get(id);
            // The tab being left is paused before the new one starts or resumes, so only one
            // embedded activity is resumed at a time.
            if (current != null && !current.equals(id)) started.get(current).pause();
            if (c == null) {
                try {
                    // The intent must name a component whose class is an Activity; a missing class
                    // becomes an IllegalStateException.
                    c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // First launch with no saved state, driven all the way to resumed.
                c.create().start().postCreate(null).resume();
                started.put(id, c);
            } else if (!id.equals(current)) {
                c.resume();
            }
            current = id;
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> c = started.get(id);
            return c == null ? null : c.get();
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null) started.get(current).resume();
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null) started.get(current).pause();
        }

        /**
         * Nothing to do: pausing happens in dispatchPause, and stopping happens only in
         * dispatchDestroy.
         */
        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Every started tab is torn down, not just the current one; the map and current are
            // then cleared so a later start builds afresh.
            for (ActivityController<? extends Activity> c : started.values()) c.pause().stop().destroy();
            started.clear();
            current = null;
        }
    }
}
