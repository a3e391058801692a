/*
 * Keeps one shared instance over a private SharedPreferences file, rebuilt whenever a different
 * application Context is passed in. Writes go through apply, so they update memory at once and
 * reach disk in the background.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（app 的 SharedPreferences）
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "gbapp_preference";
    private static PreferenceUtil preferenceUtil;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        // Keeping the application Context rather than the caller's Activity means the static field
        // never holds a screen alive.
        Context appContext = context.getApplicationContext();
        if (preferenceUtil == null || preferenceUtil.appContext != appContext) {
            preferenceUtil = new PreferenceUtil(appContext);
        }
        return preferenceUtil;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 以文本保存，getString 读回；null 即删除
     */
    public void saveObject(String key, Object value) {
        // Any non-null value is stored as its toString text, e.g. Integer 5 becomes "5", and can
        // only be read back through getString.
        preferences.edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
