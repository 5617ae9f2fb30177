package com.alvovo.tools.utils;

import android.content.res.Resources;

/**
 * Values of the device the app runs on, read by key.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * "screen_width": the display width in pixels; 0 for an unknown key.
     */
    public int getInt(String key) {
        if ("screen_width".equals(key)) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return 0;
    }
}
