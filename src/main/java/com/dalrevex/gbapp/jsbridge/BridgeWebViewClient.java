/*
 * Injects the bridge script from assets into each finished page and sends every link request
 * through one overridable check. Both shouldOverrideUrlLoading versions pass the URL to
 * onCustomShouldOverrideUrlLoading, which lets every link load by default. onPageFinished
 * evaluates the script, which is read from assets once and cached, and only then calls
 * onCustomPageFinished.
 */
package com.dalrevex.gbapp.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 页面加载完后注入桥脚本，链接交给子类判断
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String SCRIPT_FILE = "jsbridge.js";

    /**
     * The bridge view the script is evaluated on, not necessarily the view passed to the
     * callbacks.
     */
    private final BridgeWebView webView;
    private String script;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return onCustomShouldOverrideUrlLoading(request.getUrl().toString());
    }

    /**
     * @return true 不加载该链接
     */
    protected boolean onCustomShouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, reloads included, because a new page loses script state
        // injected into the previous one.
        webView.evaluateJavascript(loadScript(), null);
        onCustomPageFinished(view, url);
    }

    /**
     * 页面加载完且桥脚本已注入
     */
    protected void onCustomPageFinished(WebView view, String url) {
    }

    private String loadScript() {
        // The asset is read only on the first finished page. A read failure throws
        // IllegalStateException out of onPageFinished and leaves script null, so the next page
        // tries again.
        if (script == null) {
            try (InputStream in = webView.getContext().getAssets().open(SCRIPT_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Decodes only after all chunks are collected, so UTF-8 characters split across
                // 4096-byte reads stay whole.
                script = out.toString("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException("missing assets/" + SCRIPT_FILE, e);
            }
        }
        return script;
    }
}
