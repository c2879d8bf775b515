/*
 * Reads and writes the ID photo tool's flags and counters in its own "photo_inch"
 * SharedPreferences file, opened from the application context on every call. Because the file is
 * separate, its keys never mix with the tuner's.
 */
package app.photo.inch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * The ID photo tool's settings and counters, in the "photo_inch" SharedPreferences.
 */
public class PrefsUtils {

    private static SharedPreferences preferences() {
        return BFYConfig.getApp().getSharedPreferences("photo_inch", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply changes the in-memory value at once and writes to disk in the background.
        preferences().edit().putBoolean(key, value).apply();
    }
}
