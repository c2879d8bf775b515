/*
 * Initialises BFYConfig and utilcode's Utils in onCreate, before any activity is created, so every
 * tool finds both ready when it starts.
 */
package com.raldator.tools;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * The example host app: hands itself to the maker's library, which the tools read it from, and
 * to utilcode, whose Uri and toast helpers the tools call (also from worker threads).
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BFYConfig.init(this);
        Utils.init(this);
    }
}
