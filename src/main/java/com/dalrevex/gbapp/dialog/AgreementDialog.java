/*
 * Shows a consent prompt with a checkbox, a clickable description and cancel and confirm buttons,
 * and routes each tap to the listener handed in through the nested Builder. build() passes the
 * Builder to the constructor, which registers its listener. The views are bound and wired only in
 * onCreate, when the dialog is first created.
 */
package com.dalrevex.gbapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gjw.h5app.R;

public class AgreementDialog extends BaseDialog {
    private TextView tvDesc, tvCancel, tvConfirm;
    private CheckBox cb;

    /**
     * Only the listener is taken from the builder. The layout is inflated later in onCreate.
     */
    public AgreementDialog(Context context, Builder builder) {
        super(context);
        setOnClickDialog(builder.infoDialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        initView();
    }

    private void initView() {
        this.cb = findViewById(R.id.cb);
        this.tvDesc = findViewById(R.id.tv_desc);
        this.tvCancel = findViewById(R.id.tv_cancel);
        this.tvConfirm = findViewById(R.id.tv_confirm);

        // open the privacy policy
        tvDesc.setOnClickListener(v -> getOnClickDialog().onDialogItemClicked(AppConfig.AgreementCode));

        tvCancel.setOnClickListener(v -> getOnClickDialog().onLeftButtonClicked());

        // Confirm reaches the listener only while the checkbox is ticked. Otherwise a toast asks
        // the user to tick the agreement, and nothing in this handler dismisses the dialog.
        tvConfirm.setOnClickListener(v -> {
            if(cb.isChecked()){
                getOnClickDialog().onRightButtonClicked();
            }else {
                LogUtil.showToast(context, "请勾选同意《隐私政策》");
            }

        });
    }

    public static class Builder {
        private InfoDialogListener infoDialogListener;

        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        public AgreementDialog build(Context context) {
            return new AgreementDialog(context, this);
        }
    }

}
