/*
 * Reads screen sizes in pixels from an Activity's resources: the status bar height through the
 * framework dimen looked up by name, and the display width.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;

/**
 * 屏幕尺寸工具
 */
public class PhoneWindowsUtils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowsWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
