package com.raldator.zh.bafenyilib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * Stand-in for the maker's base library (not available here): values kept in the app's
 * SharedPreferences.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences() {
        return BFYConfig.getApp().getSharedPreferences("bfy_preference", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
