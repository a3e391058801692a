/*
 * Changes a View's height or top margin through its existing layout params, cast to the type
 * matching the parent named by flag, and places a Dialog at the bottom at full width. The view
 * must already have layout params, which it gets once added to a parent, and any flag other than
 * RelativeLayoutFlag is treated as a LinearLayout parent.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 控件尺寸工具；flag 表示控件父布局类型
 */
public class ViewUtils {

    public static final int LineraLayoutFlag = 1;

    public static final int RelativeLayoutFlag = 2;

    /**
     * 设置控件高度（px）
     */
    public static void initHeightPXSize(Context context, View view, int flag, int height) {
        ViewGroup.MarginLayoutParams params = backLayoutParams(view, flag);
        params.height = height;
        // Setting the params again makes the view request a new layout; changing the fields alone
        // does not re-measure it.
        view.setLayoutParams(params);
    }

    /**
     * 设置控件上边距（px）
     */
    public static void setTopMargin(Context context, View view, int flag, int topMargin) {
        ViewGroup.MarginLayoutParams params = backLayoutParams(view, flag);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    private static ViewGroup.MarginLayoutParams backLayoutParams(View view, int flag) {
        if (flag == RelativeLayoutFlag) {
            // The cast throws ClassCastException when the actual parent type differs from the one
            // flag names.
            return (RelativeLayout.LayoutParams) view.getLayoutParams();
        }
        return (LinearLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * 弹窗在底部并占满宽度
     */
    public static void fillToshow(Dialog dialog) {
        Window window = dialog.getWindow();
        // Clearing the decor view's padding removes the inset of the window background, so
        // MATCH_PARENT reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The width change takes effect only when the attributes are set back on the window.
        window.setAttributes(params);
    }
}
