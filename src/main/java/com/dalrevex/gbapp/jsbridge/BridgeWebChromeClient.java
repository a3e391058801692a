/*
 * Extends the WebView chrome client to keep the engine's exit-fullscreen callback and to route
 * file picking to openChooseFile. onShowCustomView only stores the callback. closeCustomView later
 * uses that callback once and then runs onHideCustomView. onShowFileChooser claims every request,
 * and openChooseFile does nothing here; subclasses provide it.
 */
package com.dalrevex.gbapp.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面选择文件时交给 openChooseFile
 */
public class BridgeWebChromeClient extends WebChromeClient {

    //内核给的退出全屏回调
    private CustomViewCallback customViewCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Does not call super or show the view; it only remembers the callback.
        customViewCallback = callback;
    }

    /**
     * 退出全屏：告知内核一次（onCustomViewHidden），再还原界面（onHideCustomView）
     */
    public void closeCustomView() {
        CustomViewCallback callback = customViewCallback;
        // Cleared before the call so a second closeCustomView does not notify the engine again.
        customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        onHideCustomView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openChooseFile(webView, filePathCallback, null, types == null ? "" : TextUtils.join(",", types));
        // Returning true claims the request, so filePathCallback must later receive a value, null
        // included.
        return true;
    }

    /**
     * 子类选择文件，结果交回 filePathCallback（或 uploadMsg）
     */
    public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback,
                               ValueCallback<Uri> uploadMsg, String acceptType) {
    }
}
