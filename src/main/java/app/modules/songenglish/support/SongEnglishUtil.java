/*
 * Forwards the lyric quiz's screen helpers to ViewUtil and declares the callbacks that its dialog
 * listeners call back into.
 */
package app.modules.songenglish.support;

import android.app.Activity;
import android.view.View;

import app.modules.common.ViewUtil;

/**
 * Screen helpers of the lyric quiz, and the callbacks its dialogs hand back to the screen.
 */
public class SongEnglishUtil {

    /**
     * The quiz's own guard, separate from the other tools' guards, so one 500 ms window is shared
     * by all quiz buttons.
     */
    private static final ViewUtil.ClickGuard CLICK_GUARD = new ViewUtil.ClickGuard();

    public static void adaptScreen(Activity activity, View view) {
        ViewUtil.fitStatusBar(activity, view);
    }

    public static void setPressEffect(View view) {
        ViewUtil.setPressEffect(view);
    }

    public static boolean isFastClick() {
        return CLICK_GUARD.isFastClick();
    }

    public interface OverCallback {
        void onRefresh();

        void onDestroy();
    }

    public interface NextCallback {
        void onNext();
    }
}
