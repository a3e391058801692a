/*
 * Hosts an H5 page in a WebView screen, configured by extras from the launching intent, with a
 * title bar offering back, close and a menu for reload and sharing to WeChat. Messages from the
 * page are dispatched on their "type" field: they can open another instance of this activity,
 * finish with a result, store a login token, keep share data or start a QR scan. When a child
 * instance returns a refresh or reload result, the page reloads. Long-pressing a web image offers
 * to save it or to recognize QR codes, and tappable markers placed over each decoded code open its
 * content in a new instance.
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

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.bean.ShareInfo;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.bean.ShowLoginInfo;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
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
import com.dalrevex.gbapp.view.ImageViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.dalrevex.gjw.h5app.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenNewWebViewActivity extends BaseWebViewActivity {
    private View loadingView;
    private ImageView leftBackIv, leftCloseIv, top_title_right_iv, showPicIv;
    private TextView topTitleRightTextTv;
    private String showUrl, title = "";
    private View backLayoutView, showQrCodeLayout;
    private RelativeLayout showQrCodeView;
    private boolean isHideLeftCloseIv = false, isNeedReload = false, isHideLeftLayoutView = false;

    /**
     * Counts login or logout jumps requested by the page since the last reload result; only the
     * first such request opens a login screen.
     */
    private int jumpLoginSize = 0;

    private ShareInfo shareInfo;
    /**
     * Holds the bridge callback from the latest page message so later events, such as a scan
     * result, can answer the page.
     */
    CallBackFunction mainAppCallBackFunction;

    /**
     * URL of the image last long-pressed, kept until the user picks an option from the dialog.
     */
    private String onLongSrcUrl = "";
    /**
     * Options for the image long-press dialog, in order: save, recognize QR code, cancel;
     * onOtherClicked handles indexes 0 and 1, and index 2 only dismisses the dialog.
     */
    private String[] picOnLongActionArray = new String[]{"保存", "识别二维码", "取消"};

    /**
     * Reads the extras that callBackFromH5 sets when it launches a child instance, so each nested
     * page sets up its title bar from its opener's choices; isOnlyCloseActivity, fromType and
     * isCloseAll are fields of the parent class.
     */
    @Override
    public void initBundleData() {
        LogUtil.showLog("getIntent():" + getIntent().toString());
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
        initWebView(findViewById(R.id.show_view), showUrl);
        initTopView();
    }

    private void initTopView() {
        showQrCodeLayout = findViewById(R.id.show_qr_code_layout);
        showPicIv = findViewById(R.id.show_pic_iv);

        showQrCodeView = findViewById(R.id.show_qr_code_view);
        appStatusBarView = findViewById(R.id.app_status_bar_view);
        loadingView = findViewById(R.id.loading_layout);
        leftBackIv = findViewById(R.id.top_title_left_back_iv);
        leftCloseIv = findViewById(R.id.top_title_left_close_iv);
        showTitleTv = findViewById(R.id.top_title_center_tv);
        all_top_title_layout = findViewById(R.id.all_top_title_layout);
        top_title_right_iv = findViewById(R.id.top_title_right_iv);
        topTitleRightTextTv = findViewById(R.id.top_title_right_text_tv);
        fullVideo = findViewById(R.id.full_video);
        backLayoutView = findViewById(R.id.back_layout);
        // The left layout is hidden for login pages opened from a page message, because they are
        // launched with the hide flag set.
        backLayoutView.setVisibility(isHideLeftLayoutView ? View.GONE : View.VISIBLE);
        leftCloseIv.setVisibility(isHideLeftCloseIv ? View.GONE : View.VISIBLE);
        if (!StringUtils.isStringToNUll(title)) showTitle(title);
        all_top_title_layout.setVisibility(View.VISIBLE);
        // The right menu icon shows only when the opener asked for reload support; login jumps
        // turn it off.
        top_title_right_iv.setVisibility(isNeedReload ? View.VISIBLE : View.GONE);
        top_title_right_iv.setImageResource(R.mipmap.more_icon);
        leftBackIv.setOnClickListener(this);
        leftCloseIv.setOnClickListener(this);
        top_title_right_iv.setOnClickListener(this);
        // Sizes the status-bar placeholder to the device status-bar height so the title bar sits
        // below it.
        ViewUtils.initHeightPXSize(CTX, appStatusBarView, ViewUtils.LineraLayoutFlag, PhoneWindowsUtils.getStatusBarHeight(CTX));
        // App icon bytes, used as the share thumbnail in both WeChat share options.
        shareByte = BitmapUtils.imgResToByte(CTX, R.mipmap.share_app_icon);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.all_have_webview_layout;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == top_title_right_iv) {
            // The dialog is told whether the page has sent share data, so it can adjust to what is
            // available.
            showActionDialog(shareInfo != null);
        } else if (v == leftCloseIv) {
            finish();
        } else if (v == leftBackIv) {
            onBackClick();
        }
    }

    @Override
    public void onUrlCustomPageFinished(WebView view, String url) {
        if (null != loadingView) loadingView.setVisibility(View.GONE);
    }

    /**
     * The message is parsed as JSON and routed by its "type" value; empty input is ignored and
     * malformed JSON is only printed, so the page gets no reply in that case.
     */
    @Override
    public void callBackFromH5(String jsonStr, final CallBackFunction function) {
        super.callBackFromH5(jsonStr, function);
        LogUtil.showLog("callBackFromH5", jsonStr);
        mainAppCallBackFunction = function;
        if (!StringUtils.isStringToNUll(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String type = JSONUtils.getValueFromJSONObject(jsonObj, "type");
                if ("showUrl".equals(type)) {
                    Intent intent = new Intent();
                    // Copies every key of the message into the new intent: booleans stay booleans
                    // and all other values go in through getString, so a number such as 5 arrives
                    // as the string "5".
                    Iterator<String> iterator = jsonObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (jsonObj.get(key) instanceof Boolean) {
                            intent.putExtra(key, jsonObj.getBoolean(key));
                        } else {
                            intent.putExtra(key, jsonObj.getString(key));
                        }
                    }
                    String jumpFlag = JSONUtils.getValueFromJSONObject(jsonObj, "jumpFlag");
                    LogUtil.showLog("jumpFlag", jumpFlag);
                    // A login or logout jump removes the stored token and opens a bare login page:
                    // no reload menu, no close button, no left layout. These extras are set after
                    // the copy loop, so they replace any JSON keys with the same names.
                    if ("toLoginOut".equals(jumpFlag) || "toLogin".equals(jumpFlag)) {
                        jumpLoginSize++;
                        PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
                        intent.putExtra(AppConfig.isNeedReload, false);
                        intent.putExtra(AppConfig.isHideLeftCloseIv, true);
                        intent.putExtra(AppConfig.isHideLeftLayoutViewKey, true);
                        intent.putExtra(AppConfig.isCloseAll, true);
                        // The token is already removed at this point, but a second login jump
                        // before a reload result only increments the counter, so a page that
                        // repeats the request opens a single login screen.
                        if (jumpLoginSize > 1) {
                            return;
                        }
                    } else {
                        intent.putExtra(AppConfig.isNeedReload, true);
                        intent.putExtra(AppConfig.isHideLeftCloseIv, false);
                    }
                    intent.setClass(CTX, OpenNewWebViewActivity.class);
                    // Starting the child for a result lets onActivityResult reload this page when
                    // the child reports a refresh or reload.
                    startActivityForResult(intent, AppConfig.RequestCode);
                } else if ("finish".equals(type)) {
                    // When the page asks for it, the reload result is set before finishing, so the
                    // opener's onActivityResult reloads its own page.
                    boolean isNeedReload = JSONUtils.getBooleanValueFromJSONObject(jsonObj, "isNeedReload");
                    if (isNeedReload)
                        setResult(AppConfig.ResultReloadCode);
                    finish();
                } else if ("closeLoading".equals(type)) {
                    // Hides the native loading overlay once the page says it has drawn its own
                    // content, then confirms back to the page.
                    loadingView.setVisibility(View.GONE);
                    function.onCallBack("closeLoading");
                } else if ("scanQRCode".equals(type)) {
                    toCallScan();
                } else if ("login".equals(type)) {
                    ShowLoginInfo showLoginInfo = (ShowLoginInfo) FastJsonUtils.jsonToBean(JSONUtils.getValueFromJSONObject(jsonObj, "loginData"), ShowLoginInfo.class);
                    PreferenceUtil pu = PreferenceUtil.getInstance(CTX);
                    LogUtil.showLog("showLoginInfo", showLoginInfo.toString());
                    pu.saveObject(AppConfig.tokenSaveKey, showLoginInfo.getToken());
                    // A login reached from the guide screen first fetches the bottom bar data and
                    // then moves to the main screen; any other login returns RefreshUserToken so
                    // the opener reloads with the new token.
                    if ("GuideActivity".equals(fromType)) {
                        getAppMainBarData(showLoginInfo.getToken());
                    } else {
                        setResult(AppConfig.RefreshUserToken);
                        finish();
                    }
                } else if ("wxLogin".equals(type)) {
                    mainAppCallBackFunction.onCallBack("{data:1231}");
                } else if ("share".equals(type)) {
                    // Stored share data replaces the page URL and title in the menu's share
                    // options.
                    shareInfo = (ShareInfo) FastJsonUtils.jsonToBean(JSONUtils.getValueFromJSONObject(jsonObj, "shareData"), ShareInfo.class);
                } else if ("cache".equals(type)) {
                    // cache requests need no handling here
                } else if ("LaunchMiniProgram".equals(type)) {
                    try {
                        // Opens a WeChat mini program with the ID and path from the message; a
                        // missing key is only printed.
                        WxPayAndShare.getInstance(CTX).openWxMiddle(jsonObj.getString("miniProgramID"),
                                jsonObj.getString("path"), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("getUserToken".equals(type)) {
                    mainAppCallBackFunction.onCallBack("123123");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callBackScanResult(String jsonStr) {
        super.callBackScanResult(jsonStr);
        // Forwards a scan result only if the page has already sent a message, since that message
        // supplied the callback.
        if (null != mainAppCallBackFunction && !StringUtils.isStringToNUll(jsonStr)) {
            mainAppCallBackFunction.onCallBack(jsonStr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Either result code reloads the current URL with the loading overlay shown. Resetting
        // jumpLoginSize lets a later login jump open a login page again; every other result goes
        // to the parent.
        if (resultCode == AppConfig.RefreshUserToken || resultCode == AppConfig.ResultReloadCode) {
            loadingView.setVisibility(View.VISIBLE);
            onLoadUrl(showUrl, true);
            isBackNeedLoad = true;
            jumpLoginSize = 0;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests the bottom button config with GET for the configured tenant, sending the newly
     * saved token.
     */
    private void getAppMainBarData(String token) {
        sendRequest(token, AllRequestApplication.getBottomButtonApi, false, new MessageInfo("tenantId", AppConfig.TenantId), new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void doAfterRequestSuccess(String url, String jsonObj) {
        super.doAfterRequestSuccess(url, jsonObj);
        // Only the bottom-button response is handled: the list is stored on the application,
        // MainActivity opens and this screen closes. If parsing fails, the exception is printed
        // and the screen stays open.
        if (url.equals(AllRequestApplication.getBottomButtonApi)) {
            try {
                List<ShowBottomBarInfo> list = FastJsonUtils.backList(jsonObj, ShowBottomBarInfo.class);
                UnionApplication.getInstance().setShowBottomBarInfoList(list);
                toJumpActivity(MainActivity.class, null);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWebViewLongClickListener(WebView.HitTestResult result) {
        String onLongClickUrl = result.getExtra();
        int type = result.getType();
        // Only image hits, plain or inside a link, whose URL contains "http" open the dialog;
        // other long presses do nothing here.
        if (WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
            if (onLongClickUrl.contains("http")) {
                onLongSrcUrl = onLongClickUrl;
                showChoosePicDialog(picOnLongActionArray, AppConfig.ON_LONG_URL_CODE);
            }
        }
    }

    @Override
    public void onOtherClicked(int index, int requestCode) {
        if (requestCode == AppConfig.ON_LONG_URL_CODE) {
            switch (index) {
                case 0:
                    toPic(onLongSrcUrl, 0);
                    break;
                case 1:
                    // Keeps the child at index 0 and removes the markers added by earlier scans,
                    // so markers from a previous image do not remain.
                    showQrCodeView.removeViews(1, showQrCodeView.getChildCount() - 1);
                    showQrCodeLayout.setVisibility(View.VISIBLE);
                    // Tapping the overlay hides it; the markers inside stay until the next scan
                    // clears them.
                    showQrCodeLayout.setOnClickListener(v -> showQrCodeLayout.setVisibility(View.GONE));
                    ImageViewUtils.getInstance().showUrlImg(CTX, onLongSrcUrl, showPicIv);
                    // Passes 1, the value onUrlDownloadFinish treats as a QR scan of the
                    // downloaded file, while 0 for save only shows a toast.
                    toPic(onLongSrcUrl, 1);
                    break;
            }
            if (null != verticalListDialog) verticalListDialog.dismiss();
        } else if (requestCode == AppConfig.SHOW_ACTION_DIALOG) {
            switch (index) {
                case 0:
                    // Menu index 0 reloads, index 1 shares to the WeChat timeline, index 2 shares
                    // to a WeChat chat.
                    loadingView.setVisibility(View.VISIBLE);
                    onReload();
                    break;
                case 1:
                    if (null != shareInfo) {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareInfo.getLink(), shareByte, shareInfo.getTitle(), shareInfo.getDesc(), WxPayAndShare.WXSceneTimeline);
                    } else {
                        // Without share data from the page, the current URL and title are shared,
                        // and the title also serves as the description.
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte, showTitleTv.getText().toString(), showTitleTv.getText().toString(), WxPayAndShare.WXSceneTimeline);
                    }
                    break;
                case 2:
                    if (null != shareInfo) {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(shareInfo.getLink(), shareByte, shareInfo.getTitle(), shareInfo.getDesc(), WxPayAndShare.WXSceneSession);
                    } else {
                        WxPayAndShare.getInstance(CTX).shareToWXSceneSession(showUrl, shareByte, showTitleTv.getText().toString(), "", WxPayAndShare.WXSceneSession);
                    }
                    break;
            }
            if (null != bottomActionDialog) bottomActionDialog.dismiss();
        } else super.onOtherClicked(index, requestCode);
    }

    @Override
    public void onUrlDownloadFinish(int type, String path) {
        super.onUrlDownloadFinish(type, path);
        // Type 0 is a finished save; type 1 decodes the downloaded file and overlays markers at
        // each QR code found.
        if (0 == type) {
            showToast("已保存");
        } else if (1 == type) {
            Bitmap bitmap = FileUtils.backFileToBitMap(path);
            if (null != bitmap) {
                try {
                    List<ShowQrCodeInfo> list = QRUtils.getInstance().backPicQrCodeInfo(bitmap);
                    if (null != list && list.size() > 0) {
                        float picSize = bitmap.getWidth();
                        // Scales image pixels to screen pixels by screen width over image width;
                        // with a 540 px image on a 1080 px screen the ratio is 2.
                        float showRatio = PhoneWindowsUtils.getWindowsWidth(CTX) / picSize;
                        for (ShowQrCodeInfo info : list) {
                            // Marker margin is the code's center, scaled, minus 30, so the 60 px
                            // marker is centered on it: x from 100 to 200 gives a center of 150,
                            // times 2 is 300, so the margin is 270 and the marker spans 270 to
                            // 330.
                            float xStartLocation = (info.getxStartLocation() + info.getxEndLocation()) * 0.5f * showRatio - 30;
                            float yStartLocation = (info.getyStartLocation() + info.getyEndLocation()) * 0.5f * showRatio - 30;
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(20, 20);
                            // The 20 by 20 constructor size is overridden here, so each marker is
                            // 60 by 60 pixels.
                            lp.width = 60;
                            lp.height = 60;
                            lp.setMargins((int) xStartLocation, (int) yStartLocation, 0, 0);
                            ImageView showQrCodeRela = new ImageView(CTX);
                            showQrCodeRela.setLayoutParams(lp);
                            showQrCodeRela.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Each marker captures its own decoded text, so tapping it opens that
                            // code's content in a new instance of this activity.
                            showQrCodeRela.setOnClickListener(view -> jumpActivity(info.getQrCodeData()));
                            showQrCodeView.addView(showQrCodeRela);
                        }
                    } else {
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recycled after decoding, even when decoding throws, because the bitmap is used
                // only for this scan.
                bitmap.recycle();
            }

        }
    }

    /**
     * Opens a new instance with only the URL extra, so its other flags take whatever defaults
     * IntentDataUtils returns for missing keys.
     */
    private void jumpActivity(String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.bundleUrlKey, jumpUrl);
        toJumpActivity(OpenNewWebViewActivity.class, bundle);
    }

}
