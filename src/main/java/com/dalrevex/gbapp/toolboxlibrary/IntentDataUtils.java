/*
 * Reads Intent extras and Bundle values with fixed defaults, so callers get "" for a missing
 * string and false for a missing boolean.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Intent;
import android.os.Bundle;

/**
 * 页面传值取值工具
 */
public class IntentDataUtils {

    /**
     * 没有时为 ""
     */
    public static String getStringData(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * 没有时为 false
     */
    public static boolean getBooleanData(Intent intent, String key) {
        return intent.getBooleanExtra(key, false);
    }

    public static Object getBundleData(Bundle bundle, String key) {
        // Returns the raw value, or null when absent, and leaves the cast to the caller.
        return bundle.get(key);
    }
}
