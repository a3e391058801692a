/*
 * Hosts one web page in a BridgeWebView, set up from intent extras, and acts on JSON messages the
 * page sends through callBackFromH5. A "showUrl" message opens another WebViewActivity for result,
 * and the results RefreshUserToken or ResultReloadCode reload the current page. Long-pressing an
 * image offers to save it. A finished download either shows a toast or scans the saved picture for
 * QR codes and overlays a tappable marker on each one. The top-right button opens an action dialog
 * whose choices reload or share, using share data from the page when it has sent some.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.bean.ShareInfo;
import com.dalrevex.gbapp.bean.ShowLoginInfo;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.toolboxlibrary.BitmapUtils;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gbapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.dalrevex.gjw.h5app.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseWebViewActivity {

    private View loadingView;
    private ImageView backFlTv;
    private ImageView topTitleRightIv;
    private ImageView back_close_iv;
    private boolean isHideLeftCloseIv = false;
    private boolean isNeedReload = false;
    private String title = "";
    private String showUrl;
    private TextView topTitleRightTextTv;
    private boolean isHideLeftLayoutView = false;
    /**
     * Counts login or logout jumps requested since the last reload result; once it passes 1,
     * further jumps are dropped until onActivityResult resets it to 0.
     */
    private int jumpLoginSize = 0;
    /**
     * Holds the extra of the last long-pressed image, which onOtherClicked reads when the user
     * picks a dialog entry.
     */
    private String onLongSrcUrl = "";
    /**
     * Entry order matters: onOtherClicked treats position 0 as save, and any other position only
     * dismisses the dialog.
     */
    private String[] picOnLongActionArray = new String[]{"保存", "取消"};
    private View showQrCodeLayout;
    private ImageView showPicIv;
    private RelativeLayout showQrCodeView;
    private View backLayoutView;
    /**
     * Callback of the most recent page message, kept so callBackScanResult can answer the page
     * that asked for a scan; null until the first message arrives.
     */
    CallBackFunction mainAppCallBackFunction;
    /**
     * Kept across the album permission request so afterPermissionOpen can write the picture once
     * access is granted.
     */
    private String base64Data = "";
    @Override
    public void initBundleData() {
        LogUtil.showLog("getIntent():" + getIntent().toString());
        // Each value is read by its AppConfig key; isOnlyCloseActivity, fromType and isCloseAll
        // are inherited fields.
        isOnlyCloseActivity = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isOnlyCloseActivity);
        showUrl = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleUrlKey);
        title = IntentDataUtils.getStringData(getIntent(), AppConfig.bundleTitle);
        isHideLeftCloseIv = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isHideLeftCloseIv);
        isNeedReload = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isNeedReload);
        fromType = IntentDataUtils.getStringData(getIntent(), AppConfig.fromType);
        isHideLeftLayoutView = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isHideLeftLayoutViewKey);
        isCloseAll = IntentDataUtils.getBooleanData(getIntent(), AppConfig.isCloseAll);
    }


    @Override
    public void initView() {
        BridgeWebView mWebView = findViewById(R.id.show_view);
        // initWebView receives showUrl here, so initBundleData must already have filled it.
        initWebView(mWebView, showUrl);
        initTopView();
    }


    /**
     * Stays null until a "share" message arrives; onClick tells showActionDialog whether it is
     * set, and the share choices fall back to showUrl and the title text when it is null.
     */
    private ShareInfo shareInfo;

    private void initTopView() {
        showQrCodeLayout = findViewById(R.id.show_qr_code_layout);
        showPicIv = findViewById(R.id.show_pic_iv);
        showQrCodeView = findViewById(R.id.show_qr_code_view);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        loadingView = findViewById(R.id.loading_layout);
        backFlTv = findViewById(R.id.top_title_left_back_iv);
        back_close_iv = findViewById(R.id.top_title_left_close_iv);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        all_top_title_layout = findViewById(R.id.all_top_title_layout);
        topTitleRightIv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        fullVideo = findViewById(R.id.full_video);
        backLayoutView = findViewById(R.id.back_layout);
        backLayoutView.setVisibility(isHideLeftLayoutView ? View.GONE : View.VISIBLE);
        back_close_iv.setVisibility(isHideLeftCloseIv ? View.GONE : View.VISIBLE);
        // The title is only applied when non-empty, so an empty extra leaves the layout's own
        // text.
        if (!StringUtils.isStringToNUll(title)) {
            showTitle(title);
        }
        all_top_title_layout.setVisibility(View.VISIBLE);
        // The menu button shows only with isNeedReload; ordinary showUrl jumps set it true and
        // login jumps set it false, so login screens have no menu.
        topTitleRightIv.setVisibility(isNeedReload ? View.VISIBLE : View.GONE);
        topTitleRightIv.setImageResource(R.mipmap.more_icon);
        backFlTv.setOnClickListener(this);
        back_close_iv.setOnClickListener(this);
        topTitleRightIv.setOnClickListener(this);
        // Sizes the spacer view to the status bar height so the title bar sits below it.
        ViewUtils.initHeightPXSize(CTX, appStatusBarView, ViewUtils.LineraLayoutFlag, PhoneWindowsUtils.getStatusBarHeight(CTX));
        // Encoded once and reused as the thumbnail for every share.
        shareByte = BitmapUtils.imgResToByte(CTX, R.mipmap.share_app_icon);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == topTitleRightIv) {
            showActionDialog(shareInfo!=null);
        } else if (v == back_close_iv) {
            finish();
        } else if (v == backFlTv) {
            onBackClick();
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.all_have_webview_layout;
    }

    /**
     * 自定义接收H5消息
     */
    @Override
    public void callBackFromH5(String data, CallBackFunction function) {
        super.callBackFromH5(data, function);
        LogUtil.showLog("callBackFromH5", data);
        // Stored before parsing, so any message, even one with an unknown type, replaces the
        // callback that scan results go to.
        mainAppCallBackFunction = function;
        // Null or empty messages are ignored; malformed JSON is caught below and only printed.
        if (!StringUtils.isStringToNUll(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = JSONUtils.getValueFromJSONObject(jsonObject, "type");
                if ("showUrl".equals(type)) {
                    Intent intent = new Intent();
                    // Copies every key, including "type", into the intent. Booleans stay booleans
                    // so the new activity's getBooleanData can read them, and anything else is
                    // stored as a string, e.g. a numeric 3 arrives as "3".
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (jsonObject.get(key) instanceof Boolean) {
                            intent.putExtra(key, jsonObject.getBoolean(key));
                        } else {
                            intent.putExtra(key, jsonObject.getString(key));
                        }
                    }
                    String jumpFlag = JSONUtils.getValueFromJSONObject(jsonObject, "jumpFlag");
                    LogUtil.showLog("jumpFlag", jumpFlag);
                    // Login jumps clear the stored token, and these puts come after the copy loop,
                    // so they override the page's values: no menu, no close or left layout, and
                    // isCloseAll set.
                    if ("toLoginOut".equals(jumpFlag) || "toLogin".equals(jumpFlag)) {
                        jumpLoginSize++;
                        PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
                        intent.putExtra(AppConfig.isNeedReload, false);
                        intent.putExtra(AppConfig.isHideLeftCloseIv, true);
                        intent.putExtra(AppConfig.isHideLeftLayoutViewKey, true);
                        intent.putExtra(AppConfig.isCloseAll, true);
                        // The counter is raised before this check, so the first login jump
                        // launches and later ones return here, though the token is still cleared
                        // each time.
                        if (jumpLoginSize > 1) {
                            return;
                        }
                    } else {
                        // Ordinary jumps always get the menu and close button, whatever the page
                        // sent.
                        intent.putExtra(AppConfig.isNeedReload, true);
                        intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                    }
                    intent.setClass(CTX, WebViewActivity.class);
                    // The request code is not checked on return; onActivityResult acts on
                    // resultCode alone.
                    startActivityForResult(intent, AppConfig.RequestCode);
                } else if ("finish".equals(type)) {
                    // This local shadows the field and only decides the result code; the opener
                    // reloads only when ResultReloadCode is set.
                    boolean isNeedReload = JSONUtils.getBooleanValueFromJSONObject(jsonObject, "isNeedReload");
                    if (isNeedReload) {
                        setResult(AppConfig.ResultReloadCode);
                    }
                    finish();
                } else if ("closeLoading".equals(type)) {
                    loadingView.setVisibility(View.GONE);
                    // Echoes "closeLoading" back so the page knows the overlay is gone.
                    function.onCallBack("closeLoading");
                } else if ("scanQRCode".equals(type)) {
                    // The scan result comes back later through callBackScanResult to the stored
                    // callback.
                    toCallScan();
                } else if ("login".equals(type)) {
                    //H5发来登录信息
                    String loginData = JSONUtils.getValueFromJSONObject(jsonObject, "loginData");
                    // loginData is parsed into ShowLoginInfo and its token saved under
                    // tokenSaveKey; the RefreshUserToken result then makes the opening
                    // WebViewActivity reload its page.
                    ShowLoginInfo showLoginInfo = (ShowLoginInfo) FastJsonUtils.jsonToBean(loginData, ShowLoginInfo.class);
                    PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(CTX);
                    LogUtil.showLog("showLoginInfo", showLoginInfo.toString());
                    preferenceUtil.saveObject(AppConfig.tokenSaveKey, showLoginInfo.getToken());
                    setResult(AppConfig.RefreshUserToken);
                    finish();
                } else if ("wxLogin".equals(type)) {
                    mainAppCallBackFunction.onCallBack("{data:1231}");
                } else if ("share".equals(type)) {
                    String json = JSONUtils.getValueFromJSONObject(jsonObject, "shareData");
                    // Only stored for later menu choices; nothing is shared at this point.
                    shareInfo = (ShareInfo) FastJsonUtils.jsonToBean(json, ShareInfo.class);
                } else if ("cache".equals(type)) {
                    //缓存类型不做处理
                } else if ("LaunchMiniProgram".equals(type)) {
                    try {
                        // Needs both miniProgramID and path; a missing key is caught here so it
                        // does not abort the outer handler.
                        WxPayAndShare.getInstance(CTX).openWxMiddle(jsonObject.getString("miniProgramID"), jsonObject.getString("path"), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("getUserToken".equals(type)) {
                    function.onCallBack("123123");
                } else if ("showLeftBack".equals(type)) {
                    // Toggles the same left layout that isHideLeftLayoutViewKey hid or showed at
                    // startup.
                    boolean isShow = JSONUtils.getBooleanValueFromJSONObject(jsonObject, "isShow");
                    if (isShow) {
                        backLayoutView.setVisibility(View.VISIBLE);
                    } else {
                        backLayoutView.setVisibility(View.GONE);
                    }
                }else if("saveBase64Pic".equals(type)){
                    // The picture is not written here; it is written in afterPermissionOpen once
                    // the album permission check reports SAVE_FILE_CODE.
                    base64Data = JSONUtils.getValueFromJSONObject(jsonObject, "base64PicData");
                    backPermissionUtils(AppConfig.SAVE_FILE_CODE).checkUsePermission(CTX, permissionUtils.ALBUM);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void callBackScanResult(String data) {
        super.callBackScanResult(data);
        // A result is dropped when no page message has set a callback yet or when it is empty.
        if (mainAppCallBackFunction != null) {
            if (!StringUtils.isStringToNUll(data)) {
                mainAppCallBackFunction.onCallBack(data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either code shows the loading view and reloads showUrl, sets isBackNeedLoad, and resets
        // jumpLoginSize so a new login jump is allowed.
        if (resultCode == AppConfig.RefreshUserToken || (resultCode == AppConfig.ResultReloadCode)) {
            loadingView.setVisibility(View.VISIBLE);
            onLoadUrl(showUrl, true);
            isBackNeedLoad = true;
            jumpLoginSize = 0;
        } else if (resultCode == AppConfig.AUTH_KB_SDK_FINISH) {
            // This result only clears the stored token, without a reload.
            PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUrlCustomPageFinished(WebView webView, String url) {
        // Guards the case where the page-finished callback runs while loadingView is still
        // unassigned.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWebViewLongClickListener(WebView.HitTestResult hitTestResult) {
        String onLongViewData = hitTestResult.getExtra();
        int typeFile = hitTestResult.getType();
        LogUtil.showLog("onWebViewLongClickListener typeFile", typeFile);
        LogUtil.showLog("onWebViewLongClickListener onLongViewData", onLongViewData);
        // Only image hits react; for these, WebView puts the image source in getExtra, and long
        // presses on other content do nothing.
        if (WebView.HitTestResult.IMAGE_TYPE == typeFile || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == typeFile) {
            onLongSrcUrl = onLongViewData;
            showChoosePicDialog(picOnLongActionArray, AppConfig.ON_LONG_URL_CODE);
        }
    }

    @Override
    public void onOtherClicked(int position, int onFlag) {
        if (onFlag == AppConfig.ON_LONG_URL_CODE) {
            if (position == 0) {
                // Inline PNG data URIs are written directly, while http and https sources go to
                // toPic with 0, the downloadFlag value whose branch in onUrlDownloadFinish only
                // shows the saved toast. Other sources are ignored.
                if (onLongSrcUrl.contains("data:image/png;base64")) {
                    toSaveBase64Pic(onLongSrcUrl);
                } else if (onLongSrcUrl.startsWith("http")) {
                    toPic(onLongSrcUrl, 0);
                }
            }
            if (verticalListDialog != null) {
                verticalListDialog.dismiss();
            }
        } else if (onFlag == AppConfig.SHOW_ACTION_DIALOG) {
            // Positions follow the action dialog's entries: 0 reloads, 1 shares with
            // WXSceneTimeline, 2 with WXSceneSession.
            switch (position) {
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    onReload();
                    break;
                case 1:
                    if (shareInfo != null) {
                        // With page share data, its link, title and description are used;
                        // otherwise the current URL is used, with the title text serving as both
                        // title and description.
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareInfo.getLink(), shareByte, shareInfo.getTitle(), shareInfo.getDesc(), WxPayAndShare.WXSceneTimeline);
                    } else {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte,
                                showTitleTv.getText().toString(), showTitleTv.getText().toString(), WxPayAndShare.WXSceneTimeline);
                    }
                    break;
                case 2:
                    if (shareInfo != null) {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareInfo.getLink(), shareByte, shareInfo.getTitle(), shareInfo.getDesc(), WxPayAndShare.WXSceneSession);
                    } else {
                        // The fallback here sends an empty description, unlike the timeline
                        // fallback.
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte, showTitleTv.getText().toString(), "", WxPayAndShare.WXSceneSession);
                    }
                    break;
            }
            if (bottomActionDialog != null) {
                bottomActionDialog.dismiss();
            }
        } else {
            super.onOtherClicked(position, onFlag);
        }
    }

    @Override
    public void onUrlDownloadFinish(int downloadFlag, String downloadPathData) {
        super.onUrlDownloadFinish(downloadFlag, downloadPathData);
        if (downloadFlag == 0) {
            showToast("已保存");
        } else if (1 == downloadFlag) {
            // Flag 1 decodes the downloaded file so its QR codes can be located; a file that fails
            // to decode is skipped silently.
            Bitmap codeBitmap = FileUtils.backFileToBitMap(downloadPathData);
            if (codeBitmap != null) {
                try {
                    List<ShowQrCodeInfo> showQrCodeInfos = QRUtils.getInstance().backPicQrCodeInfo(codeBitmap);
                    if (showQrCodeInfos != null && showQrCodeInfos.size() > 0) {
                        float picBitmapWidth = codeBitmap.getWidth();
                        // Scales bitmap pixels to screen pixels, assuming the picture is shown at
                        // full screen width. E.g. a 540 px bitmap on a 1080 px screen gives 2; a
                        // code spanning x 100 to 200 has its centre at 150, which maps to 300, and
                        // subtracting 30 gives a 270 margin, centring the 60 px marker there.
                        float multiplesRatio = PhoneWindowsUtils.getWindowsWidth(CTX) / picBitmapWidth;
                        for (ShowQrCodeInfo showQrCodeInfo : showQrCodeInfos) {
                            float showQrCodeRelativeX = ((showQrCodeInfo.getxStartLocation() + showQrCodeInfo.getxEndLocation()) * 0.5F) * multiplesRatio - 30;
                            float showQrCodeRelativeY = ((showQrCodeInfo.getyStartLocation() + showQrCodeInfo.getyEndLocation()) * 0.5F) * multiplesRatio - 30;
                            // The 20 by 20 size is replaced by 60 below; the 30 subtracted above
                            // is half of that, which centres the marker.
                            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(20, 20);
                            relativeParams.width = 60;
                            relativeParams.height = 60;
                            relativeParams.setMargins((int) showQrCodeRelativeX, (int) showQrCodeRelativeY, 0, 0);
                            ImageView imageView = new ImageView(CTX);
                            imageView.setLayoutParams(relativeParams);
                            imageView.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Each marker opens a new WebViewActivity with that code's decoded
                            // data as its URL.
                            imageView.setOnClickListener(v -> {
                                jumpActivity(showQrCodeInfo.getQrCodeData());
                            });
                            // Markers accumulate in showQrCodeView; nothing in this class removes
                            // them.
                            showQrCodeView.addView(imageView);
                        }
                    } else {
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the bitmap is recycled even when scanning throws; it is
                // not used afterwards.
                codeBitmap.recycle();
            }
        }
    }

    private void jumpActivity(String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, jumpUrl);
        // Only the URL is passed, so the new screen's flags take whatever defaults IntentDataUtils
        // returns for missing keys.
        toJumpActivity(WebViewActivity.class, bundle);
    }
    @Override
    public void afterPermissionOpen(int permissionFlag) {
        super.afterPermissionOpen(permissionFlag);
        if(permissionFlag == AppConfig.SAVE_FILE_CODE){
            toSaveBase64Pic(base64Data);
        }
    }

    private void toSaveBase64Pic(String base64Data){
        // The target path is creatPicUrl's result with "_pic" appended; the gallery refresh and
        // toast run only when base64ToFile returns true, so a failed write stays silent.
        String localPicPath = FileUtils.creatPicUrl(CTX, "saveImg")+"_pic";
        if(FileUtils.base64ToFile(base64Data, localPicPath)){
            FileUtils.refreshSystemImg(CTX, localPicPath);
            showToast("保存成功");
        }
    }
}
