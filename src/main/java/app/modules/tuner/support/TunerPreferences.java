/*
 * Reads and writes the tuner's flags and the instrument index in the "tuner" SharedPreferences
 * file, opened from the application context on every call.
 */
package app.modules.tuner.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * The tuner's settings, kept in the app's SharedPreferences.
 */
public class TunerPreferences {

    private static SharedPreferences preferences() {
        return BFYConfig.getApp().getSharedPreferences("tuner", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
