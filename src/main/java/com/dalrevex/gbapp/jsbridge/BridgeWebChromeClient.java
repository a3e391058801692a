package com.dalrevex.gbapp.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面选择文件时交给 openChooseFile
 */
public class BridgeWebChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openChooseFile(webView, filePathCallback, null, types == null ? "" : TextUtils.join(",", types));
        return true;
    }

    /**
     * 子类选择文件，结果交回 filePathCallback（或 uploadMsg）
     */
    public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback,
                               ValueCallback<Uri> uploadMsg, String acceptType) {
    }
}
