/*
 * Forwards the tuner screens' status bar fitting and press dimming to ViewUtil; unlike the other
 * tools, it has no click guard.
 */
package app.modules.tuner.support;

import android.app.Activity;
import android.view.View;

import app.modules.common.ViewUtil;

/**
 * Screen helpers of the tuner screens.
 */
public class TunerUtil {

    public static void adaptScreen(Activity activity, View view) {
        ViewUtil.fitStatusBar(activity, view);
    }

    public static void setPressEffect(View view) {
        ViewUtil.setPressEffect(view);
    }
}
