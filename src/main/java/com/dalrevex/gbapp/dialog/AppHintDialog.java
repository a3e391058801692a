/*
 * Shows a hint dialog with a title, body text and one or two buttons, configured through the
 * nested Builder and created with build(context). The constructor hands the builder's listener to
 * BaseDialog. onCreate inflates the layout and initView copies the builder's values into the
 * views, wires both buttons to the listener's left and right callbacks, and sets the dialog width
 * to the wigthSize fraction of the window width.
 */
package com.dalrevex.gbapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gjw.h5app.R;

/**
 * 提示弹窗：标题、内容、左右按钮
 */
public class AppHintDialog extends BaseDialog {
    /**
     * Kept by reference and read in initView, so the values used are the builder's values at the
     * time the dialog is first created.
     */
    private final Builder builder;

    public AppHintDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        // The button handlers below call this listener with no null check, so the builder is
        // expected to carry one.
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_hint_layout);
        initView();
    }

    private void initView() {
        View hintDialogLayout = findViewById(R.id.hint_dialog_layout);
        TextView titleTv = findViewById(R.id.hint_title_tv);
        TextView bodyTv = findViewById(R.id.hint_body_tv);
        TextView leftTv = findViewById(R.id.hint_left_tv);
        TextView rightTv = findViewById(R.id.hint_right_tv);
        View buttonLine = findViewById(R.id.hint_button_line);

        titleTv.setText(builder.title);
        bodyTv.setText(builder.body);
        rightTv.setText(builder.rightData);
        // The right button always shows. Only the left one can be hidden, and its text is set only
        // when it is shown.
        if (builder.isShowLeftButton) {
            leftTv.setText(builder.leftData);
            leftTv.setVisibility(View.VISIBLE);
        } else {
            leftTv.setVisibility(View.GONE);
        }
        // The divider is controlled on its own; hiding the left button does not hide the line, and
        // the reverse is also true.
        buttonLine.setVisibility(builder.isShowButtonLine ? View.VISIBLE : View.GONE);

        // Neither handler dismisses the dialog, so closing it is up to the listener. A view set to
        // GONE receives no taps even though it has a listener.
        leftTv.setOnClickListener(v -> getOnClickDialog().onLeftButtonClicked());
        rightTv.setOnClickListener(v -> getOnClickDialog().onRightButtonClicked());

        //设置dialog窗口宽度
        ViewGroup.LayoutParams linearParams = hintDialogLayout.getLayoutParams();
        // Computes the width in pixels as window width times wigthSize, rounded by adding 0.5 and
        // then truncating. For a 1080 px window and 0.8 this is (int) 864.5 = 864. The cast
        // requires that the dialog was built with an Activity context.
        linearParams.width = (int) (PhoneWindowsUtils.getWindowsWidth((Activity) context) * wigthSize + 0.5);
        hintDialogLayout.setLayoutParams(linearParams);
    }

    /**
     * Collects the texts, the visibility flags and the listener. Each setter returns the builder
     * for chaining, and any text left unset stays null.
     */
    public static class Builder {
        private String title;
        private String body;
        private String leftData;
        private String rightData;
        // 默认显示左按钮和分割线（只有强制更新时才隐藏）
        private boolean isShowLeftButton = true;
        private boolean isShowButtonLine = true;
        private InfoDialogListener infoDialogListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setLeftData(String leftData) {
            this.leftData = leftData;
            return this;
        }

        public Builder setShowLeftButton(boolean isShowLeftButton) {
            this.isShowLeftButton = isShowLeftButton;
            return this;
        }

        public Builder setShowButtonLine(boolean isShowButtonLine) {
            this.isShowButtonLine = isShowButtonLine;
            return this;
        }

        public Builder setRightData(String rightData) {
            this.rightData = rightData;
            return this;
        }

        public Builder setOnClickDialog(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder.
         */
        public AppHintDialog build(Context context) {
            return new AppHintDialog(context, this);
        }
    }

}
