/*
 * Shared screen helpers that the tool utilities forward to: fitting a placeholder view to the
 * status bar, dimming a view while it is pressed, and ClickGuard, which drops a click that comes
 * too soon after the last accepted one. Each tool holds its own ClickGuard instance, so fast
 * clicks in one tool never block another.
 */
package app.modules.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The screen helpers that every tool's util hands on to.
 */
public class ViewUtil {

    /**
     * Sizes the top placeholder view to the status bar, so the content starts below it.
     */
    public static void fitStatusBar(Activity activity, View view) {
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // falls back to 0, which collapses the placeholder.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // Changing the params field does not trigger a layout pass by itself, so this request is
        // what applies the new height.
        view.requestLayout();
    }

    /**
     * Dims the view while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setPressEffect(View view) {
        // Replaces any touch listener set earlier on the view.
        view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's click listener and
            // pressed state still work.
            return false;
        });
    }

    /**
     * Drops repeated clicks: one guard per tool.
     */
    public static class ClickGuard {
        private static final long FAST_CLICK_INTERVAL = 500;
        /**
         * Starting one interval in the past makes the very first call accept, even right after
         * boot.
         */
        private long lastClickTime = -FAST_CLICK_INTERVAL;

        /**
         * True for a click within 500 ms after the last accepted one.
         */
        public synchronized boolean isFastClick() {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - lastClickTime;
            // Example: with a click accepted at 1000, a click at 1300 (elapsed 300) is fast and
            // leaves lastClickTime at 1000, so a click at 1600 (elapsed 600) is accepted. Rejected
            // clicks never move the window.
            if (elapsed > 0 && elapsed < FAST_CLICK_INTERVAL) {
                return true;
            }
            lastClickTime = now;
            return false;
        }
    }
}
