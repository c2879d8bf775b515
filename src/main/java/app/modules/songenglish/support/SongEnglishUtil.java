package app.modules.songenglish.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screen helpers of the lyric quiz, and the callbacks its dialogs hand back to the screen.
 */
public class SongEnglishUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * Sizes the top placeholder view to the status bar, so the content starts below it.
     */
    public static void adaptScreen(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.getLayoutParams().height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.requestLayout();
    }

    /**
     * Dims the view while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setPressEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }

    /**
     * True for a click within 500 ms after the last accepted one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastClickTime;
        if (elapsed > 0 && elapsed < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public interface OverCallback {
        void onRefresh();

        void onDestroy();
    }

    public interface NextCallback {
        void onNext();
    }
}
