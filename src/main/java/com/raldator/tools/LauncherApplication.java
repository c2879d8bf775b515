package com.raldator.tools;

import android.app.Application;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * The example host app: hands itself to the maker's library, which the tools read it from.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BFYConfig.init(this);
    }
}
