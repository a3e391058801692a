/*
 * Shows a two-button share dialog built through its Builder, which carries only the listener.
 * onCreate inflates the layout and routes the left view's taps to onLeftButtonClicked and the
 * right view's taps to onRightButtonClicked. It then sizes the dialog to the wigthSize fraction of
 * the window width.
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
 * 分享弹窗：左按钮分享到朋友圈，右按钮分享给微信好友
 */
public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context, Builder builder) {
        super(context);
        // Only the listener is taken from the builder; the builder itself is not kept.
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);
        initView();
    }

    private void initView() {
        View shareDialogLayout = findViewById(R.id.share_dialog_layout);
        TextView shareToWxTv = findViewById(R.id.share_to_wx_tv);
        TextView shareToFriendTv = findViewById(R.id.share_to_friend_tv);

        // The listener is called with no null check, and neither tap dismisses the dialog; the
        // listener decides what happens next.
        shareToWxTv.setOnClickListener(v -> getOnClickDialog().onLeftButtonClicked());
        shareToFriendTv.setOnClickListener(v -> getOnClickDialog().onRightButtonClicked());

        //设置dialog窗口宽度
        ViewGroup.LayoutParams linearParams = shareDialogLayout.getLayoutParams();
        // Uses the same sizing as the hint dialog: 0.8 of a 720 px window gives (int) 576.5 = 576.
        // The context must be an Activity for this cast.
        linearParams.width = (int) (PhoneWindowsUtils.getWindowsWidth((Activity) context) * wigthSize + 0.5);
        shareDialogLayout.setLayoutParams(linearParams);
    }

    public static class Builder {
        private InfoDialogListener infoDialogListener;

        public Builder setOnClickDialog(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        public ShareDialog build(Context context) {
            return new ShareDialog(context, this);
        }
    }

}
