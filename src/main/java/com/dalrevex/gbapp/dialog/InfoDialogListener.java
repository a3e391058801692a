/*
 * Receives dialog taps: the left and right buttons, or a row index from list dialogs.
 */
package com.dalrevex.gbapp.dialog;

/**
 * 弹窗按钮回调
 */
public interface InfoDialogListener {

    void onLeftButtonClicked();

    void onRightButtonClicked();

    /**
     * @param option 点击的条目（或弹窗自定义的标识）
     */
    void onDialogItemClicked(int option);
}
