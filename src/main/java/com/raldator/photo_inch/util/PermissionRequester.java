/*
 * Takes the screen, a registry key, an explanation text, the permission names and a callback, so
 * the photo tool needs no permission code of its own.
 */
package com.raldator.photo_inch.util;

import android.app.Activity;

/**
 * Handed in by the calling app: asks for the permissions, under the given key and with the given
 * explanation, and runs onGranted once they are all granted.
 */
public interface PermissionRequester {
    void request(Activity activity, String key, String text, String[] permissions, Runnable onGranted);
}
