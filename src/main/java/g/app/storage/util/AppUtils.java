/*
 * Thin static wrappers over ViewUtil and Toast. One ClickGuard is shared by every caller of
 * isFastClick, so a tap on one screen can make a quick tap on another count as fast.
 */
package g.app.storage.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.modules.common.ViewUtil;

/**
 * Screen helpers of the item storage screens.
 */
public class AppUtils {

    private static final ViewUtil.ClickGuard CLICK_GUARD = new ViewUtil.ClickGuard();

    public static void initScreenView(Activity activity, View view) {
        ViewUtil.fitStatusBar(activity, view);
    }

    public static void initButton(View view) {
        ViewUtil.setPressEffect(view);
    }

    public static boolean isFastClick() {
        return CLICK_GUARD.isFastClick();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
