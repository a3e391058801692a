/*
 * Binds a BridgeWebView to the fragment and routes its events to overridable hooks. The web view
 * supplies file-chooser requests, full-screen video, page-finished events and calls from the page
 * through one bridge handler. A file-chooser request stores the page's callbacks, and
 * showPicFromCamera or sendH5PicUrl later answers them once. Back navigation, loading and
 * reloading act on the stored web view and do nothing until initWebView has received a non-null
 * view. A lazily created callback lets the host activity receive messages without null checks.
 */
package com.dalrevex.gbapp.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrevex.gbapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;

import java.io.File;

public class AppBaseWebViewFragment extends AppBaseFragment {

    /**
     * Holds the reply function from the page's latest bridge call, set in callBackFromH5, so a
     * subclass can answer the page later.
     */
    public CallBackFunction mainAppCallBackFunction;
    public LinearLayout loadingLayout;

    /**
     * custom view for video
     */
    public FrameLayout fullVideo;
    /**
     * The full-screen video view now shown inside fullVideo; set in onShowCustomView and removed
     * in onHideCustomView.
     */
    public View customView;

    /**
     * jsBridge WebView class
     */
    private BridgeWebView showH5WebView;

    /**
     * callbacks for files chosen by the H5 page
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Only one chooser answer is pending at a time: openChooseFile overwrites both callbacks and
     * sendH5PicUrl clears each after use.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private String Tag = "BaseWebViewFragment";

    public void initWebView(BridgeWebView bridgeWebView, String url) {
        // With a null view the fragment keeps no web view, so canGoBack, goBack, onLoadUrl and
        // onReload do nothing.
        if (bridgeWebView == null) {
            return;
        }
        showH5WebView = bridgeWebView;
        showH5WebView.setWebChromeClient(new BridgeWebChromeClient() {

            @Override
            public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                       ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.showLog("openChooseFile fileType:", acceptType);
                // Stored rather than answered here; the answer comes later through
                // showPicFromCamera or sendH5PicUrl, after the subclass's h5OpenChooseFile flow
                // yields a file.
                mUploadMessage = uploadMsg;
                mUploadCallbackAboveL = filePathCallback;
                h5OpenChooseFile(acceptType);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onHideCustomView() {
                // Only undoes full screen if onShowCustomView placed a view; it restores portrait
                // and clears the fullscreen flag, and CTX must be an Activity for the casts.
                if (customView != null && fullVideo != null) {
                    fullVideo.removeView(customView);
                    fullVideo.setVisibility(View.GONE);
                    ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((Activity) CTX).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, requestedOrientation, callback);
            }


            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Without a fullVideo container set by a subclass the video view is not shown;
                // otherwise it is brought to the front, the screen is turned landscape and the
                // window is made full screen.
                if (fullVideo != null) {
                    customView = view;
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    fullVideo.bringToFront();
                    ((Activity) CTX).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((Activity) CTX).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

        });

        showH5WebView.setWebViewClient(new BridgeWebViewClient(showH5WebView) {

            @Override
            protected void onCustomPageFinished(WebView view, String url) {
                super.onCustomPageFinished(view, url);
                onUrlLoadFinished(view, url);
            }
        });

        // Removing first means a repeated initWebView call does not leave an earlier handler bound
        // under the same name.
        showH5WebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        showH5WebView.registerHandler(AppConfig.H5CallAppHandlerName, this::callBackFromH5);

        // The first load passes false, so no cookie sync or forced reload happens.
        onLoadUrl(url, false);
    }

    public void h5OpenChooseFile(String acceptType) {
        // called when the H5 page asks to choose a file
    }

    public void onUrlLoadFinished(WebView view, String url) {
        // url load finished callback
    }

    /**
     * Subclasses override this to read the page's data; calling super keeps
     * mainAppCallBackFunction current.
     */
    public void callBackFromH5(String data, CallBackFunction function) {
        mainAppCallBackFunction = function;
    }

    @Override
    public boolean canGoBack() {
        if (showH5WebView != null) {
            return showH5WebView.canGoBack();
        }
        return false;
    }

    @Override
    public void goBack() {
        if (showH5WebView != null) {
            showH5WebView.goBack();
        }
    }

    @Override
    public void showPicFromCamera(int requestCode, String imgPath) {
        super.showPicFromCamera(requestCode, imgPath);
        Uri fileUri = null;
        LogUtil.showLog("file", imgPath);
        try {
            // The Uri stays null if the path check fails or creating the File or Uri throws; the
            // null is still sent so the page's chooser gets an answer.
            if (!StringUtils.isStringToNUll(imgPath)) {
                fileUri = Uri.fromFile(new File(imgPath));
            }
        } catch (Exception e) {
            LogUtil.showLog("BaseWebViewFragment showPicFromCamera", e.getMessage());
        }
        sendH5PicUrl(fileUri);
    }

    /**
     * Each callback gets one answer and is then cleared, so a second call does nothing. The array
     * callback gets null instead of an empty array when there is no file, which WebView treats as
     * a cancelled choice.
     */
    public void sendH5PicUrl(Uri data) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(data);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if (data != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{data});
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    public void onLoadUrl(String url, boolean isReload) {
        LogUtil.showLog(Tag + " onLoadUrl loadUrl:", url);
        if (showH5WebView != null) {
            // The URL is passed through WebViewUtils.backShowUrl before loading.
            showH5WebView.loadUrl(WebViewUtils.backShowUrl(CTX, url));
            if (isReload) {
                // Cookies are synced for the same mapped URL, and then JavaScript reloads the page
                // with the forced flag.
                WebViewUtils.syncLocalCookie(CTX, WebViewUtils.backShowUrl(CTX, url));
                showH5WebView.loadUrl("javascript:window.location.reload( true )");
            }
        }
    }

    public void onReload() {
        if (showH5WebView != null) {
            showH5WebView.reload();
        }
    }

    FragmentCallBackToActivity fragmentCallBackToActivity;

    /**
     * Builds a no-op callback on first use so callers can invoke the result without a null check;
     * after setting null, the next call builds a fresh no-op.
     */
    public FragmentCallBackToActivity getFragmentCallBackToActivity() {
        if (fragmentCallBackToActivity == null) {
            fragmentCallBackToActivity = (key, data) -> {
                // 防止空指针
            };
        }
        return fragmentCallBackToActivity;
    }

    public void setFragmentCallBackToActivity(FragmentCallBackToActivity fragmentCallBackToActivity) {
        this.fragmentCallBackToActivity = fragmentCallBackToActivity;
    }

}
