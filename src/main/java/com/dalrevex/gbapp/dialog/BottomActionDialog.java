/*
 * Presents an action sheet with a reload row and, when enabled, two WeChat share rows, and reports
 * each choice to the registered listener as an item id. The layout is inflated and bound in the
 * constructor rather than in onCreate. The close text only dismisses.
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.gjw.h5app.R;

public class BottomActionDialog extends BaseDialog {
    private LinearLayout toReloadLayout;
    private LinearLayout shareToWxFriendLayout;
    private LinearLayout shareToWxLayout;
    private TextView closeDialogTv;

    private boolean isShowShare = false;

    public BottomActionDialog(Context context, boolean isShowShare) {
        super(context);
        // This must be assigned before initView runs two lines below, because initView reads it to
        // decide whether to show the share rows.
        this.isShowShare = isShowShare;
        setContentView(R.layout.dialog_bottom_layout);
        initView();
    }

    private void initView() {
        this.toReloadLayout = findViewById(R.id.to_reload_layout);
        this.shareToWxFriendLayout = findViewById(R.id.share_to_wx_friend_layout);
        this.shareToWxLayout = findViewById(R.id.share_to_wx_layout);
        this.closeDialogTv = findViewById(R.id.close_dialog_tv);


        // item ids: 0 reload, 1 share to WeChat friend, 2 share to WeChat
        if (isShowShare) {
            shareToWxFriendLayout.setVisibility(View.VISIBLE);
            shareToWxLayout.setVisibility(View.VISIBLE);
            shareToWxFriendLayout.setOnClickListener(v -> {
                getOnClickDialog().onDialogItemClicked(1);
            });
            shareToWxLayout.setOnClickListener(v -> {
                getOnClickDialog().onDialogItemClicked(2);
            });

        } else {
            // When sharing is off, the rows are GONE and take no space. They get no click
            // listener, so ids 1 and 2 are never reported.
            shareToWxFriendLayout.setVisibility(View.GONE);
            shareToWxLayout.setVisibility(View.GONE);

        }

        toReloadLayout.setOnClickListener(v -> {
            getOnClickDialog().onDialogItemClicked(0);
        });

        // Closing reports nothing to the listener. It only dismisses the dialog.
        closeDialogTv.setOnClickListener(v -> {
            dismiss();
        });
    }

}
