/*
 * A WebView that lets page script call named Java handlers and get a text answer back. init turns
 * on JavaScript and exposes a PageBridge under NATIVE_NAME. A page call to callHandler moves to
 * the main thread, finds the handler registered under that name and hands it a CallBackFunction.
 * That callback answers by evaluating WebViewJavascriptBridge._onAppResponse with the callback id.
 * The view also keeps the chrome client when it is a BridgeWebChromeClient, so fullscreen video
 * can be closed.
 */
package com.dalrevex.gbapp.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 H5 <-> APP 桥的 WebView；页面脚本见 assets/jsbridge.js
 */
public class BridgeWebView extends WebView {

    //页面脚本调用的原生对象名
    public static final String NATIVE_NAME = "appBridge";

    /**
     * Keyed by handler name; registering a name again replaces the earlier handler. Lookups run on
     * the main thread.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeWebChromeClient chromeClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), NATIVE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Any other client type clears the reference, so closeVideoFullscreen then does nothing.
        chromeClient = client instanceof BridgeWebChromeClient ? (BridgeWebChromeClient) client : null;
    }

    /**
     * 退出全屏视频：告知内核，并回调 onHideCustomView 还原界面
     */
    public void closeVideoFullscreen() {
        if (chromeClient != null) {
            chromeClient.closeCustomView();
        }
    }

    /**
     * 页面脚本调用的对象（可能在非主线程被调用）
     */
    public class PageBridge {

        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            // Posting moves the lookup and the handler call onto the main thread, where WebView
            // methods such as evaluateJavascript must run.
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;//没有处理者，丢弃
                }
                // Both values go through JSONObject.quote, so quotes or line breaks in the id or
                // the answer still form valid script string literals. Each call to the callback
                // sends one answer.
                handler.handler(data, text -> evaluateJavascript("WebViewJavascriptBridge._onAppResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(text) + ")", null));
            });
        }
    }
}
