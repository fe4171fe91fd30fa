package com.solmera.app.util;

import android.app.Application;

/**
 * Called once by WXApplication; the app reads no settings from it.
 */
public class AppConfig {

    public static void init(Application application) {
    }
}
