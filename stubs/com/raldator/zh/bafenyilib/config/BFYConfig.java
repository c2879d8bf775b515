package com.raldator.zh.bafenyilib.config;

import android.app.Application;

/**
 * Stand-in for the maker's base library (not available here): holds the Application that the
 * host app hands in at start.
 */
public class BFYConfig {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
