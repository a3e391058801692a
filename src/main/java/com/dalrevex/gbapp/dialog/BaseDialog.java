/*
 * Base for the app's dialogs. It drops the system title and makes the window background
 * transparent so only the layout shows. It also holds the context, the width fraction and the
 * button listener that subclasses read.
 */
package com.dalrevex.gbapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class BaseDialog extends Dialog {
    protected Context context;
    protected float wigthSize = 0.8f;//弹窗宽度占屏幕宽度的比例

    /**
     * Set by subclasses from their builders; it stays null if no builder listener was given.
     */
    private InfoDialogListener onClickDialog;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // 不要系统标题和背景，只显示布局自己的内容
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public InfoDialogListener getOnClickDialog() {
        return onClickDialog;
    }

    public void setOnClickDialog(InfoDialogListener onClickDialog) {
        this.onClickDialog = onClickDialog;
    }
}
