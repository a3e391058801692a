/*
 * Base activity that hosts a BridgeWebView and links its page to native features. initWebView
 * installs the chrome and page clients, registers the H5 handler and the H5Interface object, then
 * loads the first URL. File chooser requests park the page's callbacks in two fields until
 * sendH5PicUrl answers them. Full-screen video moves customView into fullVideo and hides the bars.
 * Share requests from page script fill the baseShare fields, and image shares finish only after
 * toPic's download reaches onUrlDownloadFinish. Back handling leaves full screen first, then walks
 * WebView history, then finishes or asks for a second press; subclasses must set appStatusBarView
 * and all_top_title_layout before video plays, as both are used without null checks.
 */
package com.dalrevex.gbapp.base;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.gbapp.jsbridge.BridgeWebChromeClient;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.BridgeWebViewClient;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.dalrevex.gjw.h5app.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActivity {

    protected View all_top_title_layout;//自定义标题布局
    protected View appStatusBarView;//适配沉浸式状态栏
    protected FrameLayout fullVideo;//全屏播放布局
    protected View customView;//全屏播放视图
    protected TextView showTitleTv;//显示的标题

    /**
     * Set only by initWebView; every method here that uses it checks for null first, so before
     * initialisation loading, reloading and back handling do nothing or just finish.
     */
    private BridgeWebView bridgeWebView;//自定义WebVeiw

    /**
     * onKeyDown calls equals on it when back is pressed at the first page, so it must be non-null
     * by then; the value "openNew" makes that press close normally instead of asking for a second
     * press.
     */
    protected String fromType;//启动Webivew 来源

    //返回时设置结果码并关闭页面
    protected boolean isBackNeedLoad = false;

    //直接关闭Activity
    protected boolean isCloseAll = false;
    //只关闭自己，不处理WebView的返回
    protected boolean isOnlyCloseActivity = false;

    //分享参数
    int baseShareType = 0;
    /**
     * Filled by toShareInfo and read again by onUrlDownloadFinish, so an image share keeps its
     * share type across the asynchronous download.
     */
    String baseShareUrl = "";
    String baseShareDesc = "";
    String baseShareTitle= "";
    String baseShareContentType = "";
    //分享附带的字节数据
    public byte[] shareByte = null;

    /**
     * initBaseWebView 初始
     *
     * @param bridgeWebView
     * @param loadUrl
     */
    public void initWebView(BridgeWebView bridgeWebView, String loadUrl) {
        // Returns without storing anything, so later load and back calls stay no-ops.
        if (null == bridgeWebView)
            return;
        this.bridgeWebView = bridgeWebView;

        //WebChromeClient 通用的一些H5页面回调
        bridgeWebView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void openChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> valueCallback, String fileType) {
                LogUtil.showLog("openChooseFile fileType:", fileType);
                // Both callback forms are kept; sendH5PicUrl answers whichever is set and then
                // drops it.
                mUploadMessage = valueCallback;
                mUploadCallbackAboveL = filePathCallback;
                // fileType must be non-null here. Image types open the picture dialog, whose
                // result comes back through showPicFromCamera into sendH5PicUrl; any other type
                // opens the system chooser.
                if (fileType.contains("image")) {
                    showChoosePicDialog(picArray, AppConfig.HAVE_LIST_DIALOG);
                } else {
                    toSystemChooseFile();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                showTitle(title);
            }

            @Override
            public void onHideCustomView() {
                // With no custom view showing there is nothing to undo, so a second hide call is
                // ignored.
                if (customView == null) return;
                if (fullVideo != null) {
                    fullVideo.removeView(customView);
                    fullVideo.setVisibility(View.GONE);
                }
                customView = null;
                // Restores the bars hidden by onShowCustomView and returns the screen to portrait.
                appStatusBarView.setVisibility(View.VISIBLE);
                all_top_title_layout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, i, customViewCallback);
            }

            // 全屏播放配置
            @Override
            public void onShowCustomView(View v, WebChromeClient.CustomViewCallback cb) {
                super.onShowCustomView(v, cb);
                // customView stays non-null for the whole time in full screen; onKeyDown uses that
                // to send the back key to closeVideoFullscreen.
                customView = v;
                if (fullVideo != null) {
                    fullVideo.setVisibility(View.VISIBLE);
                    fullVideo.addView(customView);
                    fullVideo.bringToFront();
                }
                appStatusBarView.setVisibility(View.GONE);
                all_top_title_layout.setVisibility(View.GONE);
            }
        });

        //Client 通用的一些H5页面回调 （）
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
            /**
             * 可以处理一些 重定向的链接 比如微信支付跳转 等情况
             *
             * @param url
             * @return
             */
            @Override
            protected boolean onCustomShouldOverrideUrlLoading(String url) {
                LogUtil.showLog("onCustomShouldOverrideUrlLoading", url);
                if (url.contains("gjw-qh-mp4.oss-cn-beijing.aliyuncs") || checkUrl(url)
                        || !url.startsWith("http")) {
                    startNewApp(url); //return true 不往下执行
                    return true;
                } else {
                    return false;//交由WebView自行加载
                }
            }

            @Override
            protected void onCustomPageFinished(WebView webView, String url) {
                super.onCustomPageFinished(webView, url);
                // Hook for subclasses, run after the bridge client's own page-finished handling.
                onUrlCustomPageFinished(webView, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        // 指定接收H5 回调 但需好APP 方法名称配置
        bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        // Every message the page sends to this handler goes to callBackFromH5, which is empty
        // here.
        bridgeWebView.registerHandler(AppConfig.H5CallAppHandlerName, (data, function) ->
                callBackFromH5(data, function));

        // 指定H5 实例前缀
        bridgeWebView.addJavascriptInterface(new H5Interface(), AppConfig.WebViewInterfaceName);

        //长按监听
        bridgeWebView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so default handling still runs
            // after the hook.
            onWebViewLongClickListener(bridgeWebView.getHitTestResult());
            return false;
        });

        // 初始化加载
        onLoadUrl(loadUrl, false);
    }

    /**
     * At most one chooser request is held at a time; a new request overwrites both fields.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * 显示照片
     *
     * @param requestCode
     * @param imgPath
     */
    @Override
    public void showPicFromCamera(int requestCode, String imgPath) {
        super.showPicFromCamera(requestCode, imgPath);
        LogUtil.showLog("选择文件 file路径:", imgPath);
        Uri uri = null;
        // A null or empty path gives a null URI, which is passed on so the page's request is still
        // answered.
        if (!StringUtils.isStringToNUll(imgPath)) {
            File file = new File(imgPath);
            uri = Uri.fromFile(file);
        }
        sendH5PicUrl(uri);
    }

    //回调拿到回调文件地址
    @Override
    public void sendH5PicUrl(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            // The newer callback takes an array: one file becomes a one-element array, and null is
            // sent when nothing was chosen.
            if (null != uri) {
                Uri[] results = new Uri[]{uri};
                mUploadCallbackAboveL.onReceiveValue(results);
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    /*************************************/
    /**
     * H5Interface  // APP 暴露给H5 的方法
     */
    public class H5Interface {

        /**
         * WebView calls these methods on a background thread, not the main thread, so anything
         * that touches views is posted with runOnUiThread.
         */
        @JavascriptInterface
        public void setTitle(String json){
            runOnUiThread(() -> showTitle(json));
        }

        @JavascriptInterface
        public void finishPage(){
            runOnUiThread(() -> finish());
        }

        /**
         * 调用扫一扫
         */
        @JavascriptInterface
        public void toUseScan(){
            // Runs directly on the bridge thread with no hop to the UI thread.
            toCallScan();
        }

        /**
         * 启动小程序
         * @param data
         */
        @JavascriptInterface
        public void LaunchMiniProgram(String data){
            // A missing key or bad JSON throws JSONException, which is printed and nothing is
            // opened.
            try {
                JSONObject jsonObject = new JSONObject(data);
                WxPayAndShare.getInstance(CTX).openWxMiddle(jsonObject.getString("miniProgramID"),jsonObject.getString("path"),jsonObject.getInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 关闭页面loading
         */
        @JavascriptInterface
        public void closeLoading(){
            // The current layout must contain loading_layout, as the result of findViewById is
            // used without a check.
            runOnUiThread(() -> findViewById(R.id.loading_layout).setVisibility(View.GONE));
        }

        /**
         * 打开 分享的通道
         */
        @JavascriptInterface
        public void toShareInfo(String data){
            LogUtil.showLog("toShareInfo 分享数据",data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Each getInt or getString throws when its key is missing; fields read before the
                // missing key keep their new values, and no share is started.
                baseShareType = jsonObject.getInt("shareType");
                baseShareUrl = jsonObject.getString("shareUrl");
                baseShareDesc = jsonObject.getString("shareDesc");
                baseShareTitle= jsonObject.getString("shareTitle");

                baseShareContentType= jsonObject.getString("contentType");//返回类型
                // contentType "0" shares a link, "1" downloads an image before sharing it, and "2"
                // shares a video; any other value only updates the fields.
                if("0".equals(baseShareContentType)){
                    WxPayAndShare.getInstance(CTX).shareToWXSceneSession(baseShareUrl,shareByte,baseShareTitle,baseShareDesc,baseShareType);
                }else if("1".equals(baseShareContentType)){//图片
                    try {
                        // This runs on the interface's background thread, so the network call is
                        // not on the main thread. getContentLength is -1 when the server sends no
                        // length, and -1 passes the size check below.
                        URL url = new URL(baseShareUrl);
                        HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                        int fileLength = ucon.getContentLength();
                        ucon.disconnect();
                        LogUtil.showLog("fileLength",fileLength);
                        // The limit is 1024 * 1024 * 1024 = 1,073,741,824 bytes; a larger image
                        // only shows a toast.
                        if (fileLength > 1024 * 1024 * 1024){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("图片过大");
                                }
                            });
                        }else {
                            showToast("图片下载中...");
                            // Type -1 marks a share download; onUrlDownloadFinish uses it to send
                            // the file to shareImage.
                            toPic(baseShareUrl,-1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any I/O failure while reading the length ends with a network error toast
                        // and no share.
                        showToast(NetworkConfig.Net_UnKnow_Host);
                    }
                }else if("2".equals(baseShareContentType)){//视频
                    WxPayAndShare.getInstance(CTX).shareVideo(baseShareTitle,baseShareDesc,baseShareUrl,baseShareType,shareByte);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*************************************/
    //显示title
    public void showTitle(String text) {
        // Does nothing when the subclass has no title view.
        if (showTitleTv != null) {
            String showText = "";
            if (StringUtils.isStringToNUll(text)) {
                showText = "";
            } else {
                // Titles longer than 8 characters are cut, e.g. "Order details page" (18
                // characters) becomes "Order de..."; null or empty text hides the title view.
                if (text.length() > 8) {
                    showText = text.substring(0, 8) + "...";
                } else {
                    showText = text;
                }
            }
            if (!StringUtils.isStringToNUll(showText)) {
                showTitleTv.setVisibility(View.VISIBLE);
                showTitleTv.setText(showText);
            } else {
                showTitleTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 页面加载完后调用
     *
     * @param webView
     * @param url
     */
    public void onUrlCustomPageFinished(WebView webView, String url) {
        LogUtil.showLog("onUrlCustomPageFinished url", url);
    }

    /**
     * 返回处理
     */
    public void onBackClick() {
        if (isBackNeedLoad) {//设置结果码后直接返回
            setResult(AppConfig.RefreshUserToken);
            finish();
        } else {
            // Finishes when only the activity should close, there is no WebView, or there is no
            // history left; otherwise it goes back one page.
            if (isOnlyCloseActivity || null == bridgeWebView || !bridgeWebView.canGoBack()) { //不处理webview
                finish();
            } else {
                bridgeWebView.goBack();
            }
        }
    }

    private String newValue = "openNew";

    /**
     * 控制返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != bridgeWebView) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Order: full-screen video is left first, then history is walked, and only at the
                // first page does the exit logic run.
                if (null != customView) {//全屏
                    bridgeWebView.closeVideoFullscreen();
                    return true;
                } else if (bridgeWebView.canGoBack()) { //返回上一页
                    bridgeWebView.goBack();
                    return true;
                } else { //退出APP
                    LogUtil.showLog("fromType:" + fromType);
                    if (fromType.equals(newValue)) {
                        return super.onKeyDown(keyCode, event);
                    }
                    // exitTime starts at 0, so the first press always shows the toast. A press at
                    // time t followed by one at t+1500 ms exits; one at t+2500 ms only shows the
                    // toast again and restarts the window.
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        showToast("再按一次退出APP");
                        exitTime = System.currentTimeMillis();
                        return true;
                    } else {
                        toCloseAllAndExitApp();
                        return true;
                    }
                }
            }
            // Keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private long exitTime = 0;

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        if (null != bridgeWebView) {
            bridgeWebView.unregisterHandler(AppConfig.H5CallAppHandlerName);
        }
        super.onDestroy();
    }

    /**
     * 最终页面
     */
    @Override
    public void finish() {
        // Loads about:blank and clears cache, history and view before finishing; the true argument
        // to clearCache also removes on-disk cache files.
        if (null != bridgeWebView) {
            bridgeWebView.loadUrl("about:blank");
            bridgeWebView.clearCache(true);
            bridgeWebView.clearHistory();
            bridgeWebView.clearView();
        }
        super.finish();
    }

    /**
     * 子类重写H5回调
     */
    public void callBackFromH5(String data, CallBackFunction function) {
    }

    /**
     * 加载URL
     *
     * @param url ： 加载的URL
     */
    public void onLoadUrl(String url, boolean isClean) {
        LogUtil.showLog("onLoadUrl loadUrl:", url);
        LogUtil.showLog("onLoadUrl isReload:", isClean);
        if (null != bridgeWebView) {
            // The URL is first mapped through WebViewUtils.backShowUrl, and cookie sync uses the
            // same mapped URL.
            bridgeWebView.loadUrl(WebViewUtils.backShowUrl(CTX,url));
            // For a clean load, cookies are synced after the load starts and a forced
            // location.reload(true) follows, so the page is fetched again with the synced cookies.
            if (isClean){
                WebViewUtils.syncLocalCookie(CTX,WebViewUtils.backShowUrl(CTX,url));
                bridgeWebView.loadUrl("javascript:window.location.reload( true )");
            }
        }
    }

    /**
     * 重新加载
     */
    public void onReload() {
        if (null != bridgeWebView) {
            bridgeWebView.reload();
        }
    }

    /**
     * 子类重写长按监听
     * @param result 长按结果
     */
    public void onWebViewLongClickListener(WebView.HitTestResult result) {
    }

    /**
     * 排除规则
     * @param url 链接地址
     * @return 是否符合规则
     */
    private boolean checkUrl(String url) {
        url = String.valueOf(Uri.parse(url).getLastPathSegment());
        boolean isUrl = false;
        if (url.contains(".apk") || url.contains(".pdf") || url.contains(".xls")
                || url.contains(".xlsx") || url.contains(".docx") || url.contains(".doc") || url.contains(".docm")
                || url.contains(".dot") || url.contains(".dotx") || url.contains(".dotm")
                || url.contains(".zip") || url.contains(".wps") || url.contains(".wpt")
                || url.contains(".rtf") || url.contains(".xml") || url.contains(".mht")
                || url.contains(".txt") || url.contains(".pptx") || url.contains(".mp")
                || url.contains(".jp") || url.contains(".png")) {
            isUrl = true;
        }
        return isUrl;
    }

    private byte[] BitmapTo32Kb(String path) {
        Bitmap bitmap = FileUtils.scaleBitmap(FileUtils.backFileToBitMap(path), 0.2f);
        byte[] result = BitmapUtils.Bitmap2Bytes(bitmap,10, Bitmap.CompressFormat.JPEG);
        if (result.length > 1024 * 1024 * 32) {
            result = BitmapUtils.Bitmap2Bytes(bitmap,(1024 * 1024 * 32 * 100) / result.length, Bitmap.CompressFormat.JPEG);
        }
        bitmap.recycle();
        return result;
    }

    public AppFileDownload appFileDownload;
    public void toPic(String url,int type){
        // Created once, with its label chosen by the first call's type, so later calls reuse that
        // label; type -1 gives an empty label.
        if (null == appFileDownload){
            appFileDownload = new AppFileDownload(CTX,type == 0?"图片下载进度":"");
        }
        // The listener is replaced on each call, so a finished download reports the type of the
        // latest toPic call.
        appFileDownload.setOnDownloadFinish(() -> {
            onUrlDownloadFinish(type,appFileDownload.getDownLoadFilePath());
        });
        appFileDownload.downFile(url,"pic");
    }
    //下载完成回调
    public void onUrlDownloadFinish(int DownType,String path){
        // Only share downloads (type -1) are handled here; the saved file goes to shareImage with
        // the stored baseShareType, and other types are ignored.
        if (-1 == DownType){
            WxPayAndShare.getInstance(CTX).shareImage(shareByte,path,baseShareType);
        }
    }

}
