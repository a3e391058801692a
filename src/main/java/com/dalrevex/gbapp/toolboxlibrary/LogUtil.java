/*
 * Debug logging under one fixed tag, switched by a static flag that starts off, plus a Toast
 * helper that may be called from any thread.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志与 Toast 工具
 */
public class LogUtil {

    private static final String TAG = "gbapp";
    private static boolean isLogDebug = false;

    /**
     * 是否打印日志
     */
    public static void setLogDebug(boolean logDebug) {
        isLogDebug = logDebug;
    }

    public static void showLog(String msg) {
        if (isLogDebug) {
            // String.valueOf turns a null msg into "null", because Log.d refuses a null message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void showLog(String key, Object value) {
        if (isLogDebug) {
            Log.d(TAG, key + " " + value);
        }
    }

    /**
     * 任意线程都可调用，Toast 总在主线程显示
     */
    public static void showToast(Context context, String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread there may be no Looper for the Toast, so the call is posted to
            // the main looper and runs later.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
