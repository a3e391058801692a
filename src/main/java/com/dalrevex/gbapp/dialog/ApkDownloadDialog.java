/*
 * Displays download progress as a bar and a percentage label under a title given by the caller.
 * The width is set to a fraction of the screen width. setTip updates the views that onCreate
 * binds.
 */
package com.dalrevex.gbapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gjw.h5app.R;

public class ApkDownloadDialog extends BaseDialog {
    private ProgressBar pro_state;
    private TextView tv_state, show_progress_hint_tv;
    private View dialog_download_layout;

    private String hintTitle = "正在下载新版本";

    public ApkDownloadDialog(Context context,String hintTitle) {
        super(context);
        this.hintTitle=hintTitle;
    }

    /**
     * The value is used as a percent. For example, 42 sets the bar to 42 and the label to 已下载42%.
     * It uses views bound in initView, so it must be called only after onCreate has run.
     */
    public void setTip(int progress){
        pro_state.setProgress(progress);
        tv_state.setText("已下载" + progress + "%");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app_layout);
        initView();
    }

    private void initView() {
        pro_state = findViewById(R.id.pro_state);
        tv_state = findViewById(R.id.tv_state);
        show_progress_hint_tv = findViewById(R.id.show_progress_hint_tv);
        dialog_download_layout = findViewById(R.id.dialog_download_layout);
        // Starts the bar and label at zero before any setTip call.
        pro_state.setProgress(0);
        tv_state.setText("已下载0%");
        show_progress_hint_tv.setText(hintTitle);

        //设置dialog窗口宽度
        ViewGroup.LayoutParams linearParams =  dialog_download_layout.getLayoutParams();
        // Width is the window width times the wigthSize factor, rounded by adding 0.5 before the
        // int cast. For example, 1080 × 0.8 = 864.0 becomes 864. The cast requires the dialog's
        // context to be an Activity.
        linearParams.width =  (int) (PhoneWindowsUtils.getWindowsWidth((Activity) context) * wigthSize + 0.5);
        dialog_download_layout.setLayoutParams(linearParams);
    }

}
