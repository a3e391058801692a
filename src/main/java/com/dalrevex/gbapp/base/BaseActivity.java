/*
 * A shared base activity that sets up each screen and runs its common flows: taking or picking a
 * photo, choosing a file, scanning a QR code, and downloading and installing an APK update. Each
 * flow starts with backPermissionUtils(code).checkUsePermission. The permission outcome comes back
 * through onRequestPermissionsResult to afterPermissionOpen or afterPermissionClose, keyed by that
 * same code. Camera, album and file results come back in onActivityResult and reach subclasses
 * through showPicFromCamera, where a null path means cancelled or failed. Every dialog click goes
 * through backInfoDialogListener, which tags it with a listenerFrom code so the same button can do
 * different things.
 */
package com.dalrevex.gbapp.base;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalrevex.gbapp.dialog.AppHintDialog;
import com.dalrevex.gbapp.dialog.BottomActionDialog;
import com.dalrevex.gbapp.dialog.InfoDialogListener;
import com.dalrevex.gbapp.dialog.ShareDialog;
import com.dalrevex.gbapp.dialog.VerticalListDialog;
import com.dalrevex.gbapp.mvp.imp.PresentImp;
import com.dalrevex.gbapp.mvp.imp.ViewImp;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.AppInstallUtils;
import com.dalrevex.gbapp.toolboxlibrary.ChooseFileUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.ListUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PermissionUtils;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;
import com.dalrevex.gjw.h5app.R;

import java.io.File;

/**
 * Subclasses customise behaviour by overriding the empty hooks (initView, initBundleData,
 * showPicFromCamera, callBackScanResult, afterShare, cancelAppUpdate) instead of replacing the
 * flows themselves.
 */
public class BaseActivity extends FragmentActivity implements ViewImp, View.OnClickListener {

    private ImmersionBar mImmersionBar;
    /**
     * Holds this activity and serves as the Context for dialogs, utilities and the anonymous
     * callbacks below.
     */
    public BaseActivity CTX;
    /**
     * The order matters: onOtherClicked maps index 0 to the camera, index 1 to the album and any
     * other index to dismissing the dialog. Any replacement array passed to showChoosePicDialog
     * must keep this order.
     */
    public String[] picArray = new String[]{"拍照", "相册选取", "取消"};//启动相机前底部弹窗列表
    public PresentImp presentImp;
    /**
     * Created lazily by backPermissionUtils and then reused. onRequestPermissionsResult forwards
     * results only once it exists.
     */
    public PermissionUtils permissionUtils;
    public VerticalListDialog verticalListDialog;
    /**
     * Each call to showUpdateDialogCustom or showGoToSetting dismisses the dialog held here and
     * replaces it.
     */
    private AppHintDialog hintDialog;
    public BottomActionDialog bottomActionDialog;
    public ShareDialog shareDialog;
    /*照相后图片所在路径*/
    private String imgTempName;
    public String downUrl = "";
    private int startResultLauncherCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera path so a photo taken across a recreation can still be
        // compressed and delivered.
        if (savedInstanceState != null) {
            imgTempName = savedInstanceState.getString("imgTempName");
        }
        // Runs before setContentView so that CTX and presentImp already exist when the hooks run.
        // initView comes last so the layout it looks up views in has already been inflated.
        initUseBaseVariable();
        setContentView(getLayoutRes());
        initBundleData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("imgTempName", imgTempName);
    }



    private void initUseBaseVariable() {
        CTX = this;
        presentImp = new PresentImp(this);
        getStatusBarConfig().init();
        // FLAG_SECURE blocks screenshots and screen recording of every subclass screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//防止截屏
    }


    public void initView() {


    }

    public void initBundleData() {

    }

    public int getLayoutRes() {
        return R.layout.show_default_layout;
    }


    /**
     * Builds the config once and caches it; the first call comes from initUseBaseVariable during
     * onCreate.
     */
    public ImmersionBar getStatusBarConfig() {

        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {

        // Subclasses can change the font colour by overriding isStatusBarDarkFont, or replace the
        // whole config by overriding this method.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }

    /**
     * @return Whether to use dark font icons
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }


    /*
     *  利用回调获取权限动作反馈------------------{start}------------------------------
     * */
    public PermissionUtils backPermissionUtils(int requestCode) {
        // The callback is attached only once, when the instance is created. The request code is
        // overwritten on every call, so the single shared instance tracks only the most recent
        // request.
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils();
            permissionUtils.setAfterRequestPermissions(afterRequestPermissions);
        }
        permissionUtils.setRequestCode(requestCode);
        return permissionUtils;
    }

    /**
     * Adapts PermissionUtils callbacks to the overridable afterPermissionOpen and
     * afterPermissionClose, passing the request code through.
     */
    PermissionUtils.AfterRequestPermissions afterRequestPermissions = new PermissionUtils.AfterRequestPermissions() {
        @Override
        public void OpenNeedPermission(final int requestCode) {
            afterPermissionOpen(requestCode);
        }

        @Override
        public void CloseNeedPermission(final int requestCode) {
            afterPermissionClose(requestCode);
        }
    };

    public void afterPermissionOpen(int requestCode) {
        // Each granted code starts its action; unknown codes are ignored here, so subclasses can
        // override and handle their own codes.
        switch (requestCode) {
            case AppConfig.PICK_PHOTO:
                toAlbumToGetPic(AppConfig.PICK_PHOTO);
                break;
            case AppConfig.TAKE_CARD_PIC:
                takeCardPic(AppConfig.TAKE_CARD_PIC);
                break;
            case AppConfig.CHOOSE_AUDIO_FILE_CODE:
                ChooseFileUtils.startJumpSystem(CTX, "file/*");
                break;
            case AppConfig.SCAN_CODE:
                initQrCode();
                break;
            case AppConfig.DOWN_LOAD_FILE:
                toDownloadApk();
                break;
        }
    }

    public void afterPermissionClose(int requestCode) {
        // On denial, the media codes show a toast and deliver a null path, the scan code delivers
        // a null result, and the download code cancels the update. Each subclass therefore always
        // hears back.
        switch (requestCode) {
            case AppConfig.PICK_PHOTO:
                showToast("取消图片选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.TAKE_CARD_PIC:
                showToast("取消拍照");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.CHOOSE_AUDIO_FILE_CODE:
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
                break;
            case AppConfig.SCAN_CODE:
                callBackScanResult(null);
                break;
            case AppConfig.DOWN_LOAD_FILE:
                cancelAppUpdate();
                break;

        }
    }

    public void cancelAppUpdate() {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           int[] grantResults) {
        if (permissionUtils != null) {
            permissionUtils.afterRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /*
     * -----------------{end}--------------------------回调获取权限动作反馈---------------------------------
     * */


    /*
     * -----------------{start}--------------------------启动相机与相册---------------------------------
     * */
    public void takeCardPic(int requestCode) {
        try {
            // A new target path is made for each shot, replacing any earlier pending path.
            imgTempName = FileUtils.creatPicUrl(CTX, "pic");
            File file = new File(imgTempName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            LogUtil.showLog("getPackageName:", CTX.getPackageName());
            // Above API 23 the camera gets a FileProvider content URI instead of a file URI. The
            // authority is the package name plus ".file_provider", so for a package "a.b" it is
            // "a.b.file_provider", which must match the provider declared for the app.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (FileUtils.isAndroidQFileExists(CTX, imgTempName)) {
                    file.getParentFile().mkdirs();
                }
                uri = FileProvider.getUriForFile(CTX, CTX.getPackageName() + ".file_provider", file);
                // Lets the camera app use the granted URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("scale", true);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.showLog("Exception", e.getMessage());
            showPicFromCamera(requestCode, null);
        }
    }

    /**
     * 相册打开图片
     *
     * @param requestCode 开启时请求码
     */
    public void toAlbumToGetPic(int requestCode) {
        // Opens a picker over external images; the chosen Uri comes back in onActivityResult under
        // the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    public void toSystemChooseFile() {
        // backPermissionUtils runs first and creates permissionUtils, so reading
        // permissionUtils.ALBUM here does not hit a null. Once granted, afterPermissionOpen opens
        // the system file chooser.
        backPermissionUtils(AppConfig.CHOOSE_AUDIO_FILE_CODE).checkUsePermission(CTX, permissionUtils.ALBUM);
    }
    /*
          -----------------{end}--------------------------启动相机与系统文件操作---------------------------------
         * */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.showLog("requestCode", requestCode + "");
        LogUtil.showLog("resultCode", resultCode + "");
        LogUtil.showLog("data", data + "");
        // Only RESULT_OK carries data. RESULT_CANCELED and CloseAllActivityCode are handled
        // further down.
        if (resultCode == RESULT_OK) {
            if (AppConfig.TAKE_CARD_PIC == requestCode) {
                // The camera output is compressed and written back over the same file, so the
                // delivered path is the original capture path.
                String imgPath = FileUtils.compress(CTX, imgTempName, imgTempName, 4, "1");
                showPicFromCamera(requestCode, imgPath);
            } else if (AppConfig.PICK_PHOTO == requestCode) {
                //启动相册反馈值
                String imgPath = FileUtils.backChooseFile(CTX, data);
                LogUtil.showLog("img_path", imgPath);
                // Compresses only when a path was resolved. The album picture is written to a new
                // "Album" path and the source image is left untouched.
                if (!StringUtils.isStringToNUll(imgPath)) {
                    imgPath = FileUtils.compress(CTX, FileUtils.creatPicUrl(CTX, "Album"), imgPath, 1, "0");
                }
                showPicFromCamera(requestCode, imgPath);
            } else if (1000 == requestCode) {
                //系统文件打开文件获取系统反馈值
                if (data != null) {
                    // Results with request code 1000 are handled as the system file picker. The
                    // Uri is resolved to a path, copied with saveNewFile, and the copy's path is
                    // delivered.
                    Uri selectedUri = data.getData();

                    if (selectedUri != null) {

                        String filePath = new ChooseFileUtils().getPath(this, selectedUri);
                        LogUtil.showLog("filePath", filePath);
                        showPicFromCamera(requestCode, ChooseFileUtils.saveNewFile(CTX, filePath));
                    }
                }
            } else if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == requestCode) {
                // Coming back from the unknown-sources settings screen: if install permission is
                // still missing, the settings prompt is shown again; otherwise the downloaded APK
                // is installed. Below API 26 nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showGoToSetting(requestCode);
                    } else {
                        AppInstallUtils.autoInstall(CTX, appFileDownload.getDownLoadFilePath());
                    }
                }

            }
        } else if (resultCode == RESULT_CANCELED) {
            // Only these three media codes get a cancel toast and a null delivery; other cancelled
            // requests are silent.
            if (AppConfig.TAKE_CARD_PIC == requestCode ||
                    AppConfig.PICK_PHOTO == requestCode
                    || 1000 == requestCode) {
                showToast("取消文件选择");
                showPicFromCamera(requestCode, null);
            }
        } else if (AppConfig.CloseAllActivityCode == resultCode) {
            // A child that finishes with CloseAllActivityCode makes this activity do the same.
            // Because toJumpActivity starts children for result, the exit chains back through the
            // whole stack.
            toCloseAllAndExitApp();
        }
    }

    /**
     * Subclasses override this to receive the path and should call super so the chooser dialog is
     * closed. A null imgPath means cancelled or failed.
     */
    public void showPicFromCamera(int requestCode, String imgPath) {
        if (verticalListDialog != null && verticalListDialog.isShowing()) {
            verticalListDialog.dismiss();
        }
    }

    /*
     *
     * 接口回调
     * listenerFrom 回掉目的标识 (点击相同按钮执行动作不一样)
	 *	-----------------{start}--------------------------按钮事件---------------------------------
	 *
    * */
    public InfoDialogListener backInfoDialogListener(final int listenerFrom) {
        // Each dialog gets its own listener, which captures listenerFrom so shared buttons are
        // routed by which dialog raised them.
        return new InfoDialogListener() {
            @Override
            public void onLeftButtonClicked() {
                onLeftClicked(listenerFrom);
            }

            @Override
            public void onRightButtonClicked() {
                onRightClicked(listenerFrom);
            }

            @Override
            public void onDialogItemClicked(int option) {
                onOtherClicked(option, listenerFrom);
            }
        };
    }

    public void onLeftClicked(int listenerFrom) {
        LogUtil.showLog("listenerFrom", listenerFrom + "");
        // The left button is Cancel on the update and unknown-sources dialogs: it closes the hint
        // dialog and notifies cancelAppUpdate.
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom ||
                AppConfig.APP_UPDATE == listenerFrom) {
            if (hintDialog != null) {
                hintDialog.dismiss();
            }
            cancelAppUpdate();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {
            runOnUiThread(() -> {


            });
            afterShare();
        }
    }

    public void onRightClicked(int listenerFrom) {
        // On the unknown-sources dialog the right button opens that settings screen, and the
        // result comes back in onActivityResult. On the update dialog it starts the
        // permission-checked download.
        if (AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES == listenerFrom) {
            AppInstallUtils.startInstallPermissionSettingActivity(CTX, listenerFrom);
        } else if (AppConfig.APP_UPDATE == listenerFrom) {
            hintDialog.dismiss();
            beforeDownloadApkToCheckPermission();
        } else if (AppConfig.SHARE_CODE_DIALOG == listenerFrom) {
            runOnUiThread(() -> {

            });
            afterShare();
        }
    }

    public void onOtherClicked(int item, int listenerFrom) {
        // item is the tapped row index. With the default picArray, 0 is the camera, 1 is the album
        // and 2 falls to default.
        switch (item) {
            case 0:
                backPermissionUtils(AppConfig.TAKE_CARD_PIC).checkUsePermission(CTX,
                        permissionUtils.CAMERA);
                break;
            case 1:
                backPermissionUtils(AppConfig.PICK_PHOTO).checkUsePermission(CTX,
                        permissionUtils.ALBUM);
                break;
            default:
                // The remaining row, such as cancel, reports a null path and then closes the
                // chooser.
                if (verticalListDialog != null) {
                    showPicFromCamera(listenerFrom, null);
                    verticalListDialog.dismiss();
                }
                break;
        }

    }

    /*
     * ----------------{end}--------------------------按钮事件---------------------------------
     * */


    @Override
    public void enterLoginPageActivity() {

    }

    @Override
    public void showToast(String message) {
        LogUtil.showToast(CTX, message);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        //请求成功后动作
        LogUtil.showLog("doAfterRequestSuccess resultData:" + resultData);
        LogUtil.showLog("doAfterRequestSuccess application:" + application);

    }

    @Override
    public void doAfterRequestFail(String application, Object data, String Msg) {


    }

    /*
     *
     * 页面跳转----------------------------------------------------------
     * */
    public void toJumpActivity(Class<?> cls, Bundle bundle) {
        // Always starts for result with AppConfig.RequestCode, so the child's CloseAllActivityCode
        // can reach onActivityResult here.
        Intent intent = new Intent(CTX, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, AppConfig.RequestCode);
    }

    public void sendRequest(String dbName, String jsonStr, boolean showDialog, MessageInfo... messageInfos) {
        // Delegates to the presenter. Replies come back through doAfterRequestSuccess or
        // doAfterRequestFail, which subclasses override.
        presentImp.sendRequest(dbName, jsonStr, showDialog, messageInfos);
    }


    public void showChoosePicDialog(String[] picArray, int listenerFrom) {

        // A null array falls back to the default camera, album and cancel list.
        if (picArray == null) {
            picArray = this.picArray;
        }
        // A new dialog is built on every call, and the field keeps the latest one so
        // showPicFromCamera can dismiss it.
        verticalListDialog = new VerticalListDialog.Builder().setList(ListUtils.arrayStringToList(picArray))
                .setInfoDialogListener(backInfoDialogListener(listenerFrom))
                .build(CTX);
        ViewUtils.fillToshow(verticalListDialog);//自己控制view大小
        verticalListDialog.show();
    }

    public void showActionDialog(boolean isShowCancel) {

        // Its item clicks are tagged SHOW_ACTION_DIALOG and go through onOtherClicked, so items 0
        // and 1 start the camera and album flows as well.
        bottomActionDialog = new BottomActionDialog(CTX, isShowCancel);
        bottomActionDialog.setOnClickDialog(backInfoDialogListener(AppConfig.SHOW_ACTION_DIALOG));
        ViewUtils.fillToshow(bottomActionDialog);//自己控制view大小
        bottomActionDialog.show();
    }

    public void toCallScan() {
        // The scanner opens only after the camera permission is granted; a denial delivers a null
        // scan result.
        backPermissionUtils(AppConfig.SCAN_CODE).checkUsePermission(CTX, permissionUtils.CAMERA);
    }



    public void showShareDialog() {

        // Built on first use and reused afterwards, so its listener stays tagged
        // SHARE_CODE_DIALOG.
        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder().setOnClickDialog(backInfoDialogListener(AppConfig.SHARE_CODE_DIALOG)).build(CTX);
        }
        shareDialog.show();
    }

    public void afterShare() {

    }


//----------------------------Scan setting------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void initQrCode() {
        Resources resource = getResources();
//实例化配置类，通过Builder配置
        QrConfig options = new QrConfig.Builder().setDesText(resource.getString(R.string.scan_hint_text))
                .setShowDes(true)
                .setShowLight(true)
                .setShowAlbum(false)
                .setNeedCrop(false)
                .setIsOnlyCenter(true)//是否只识别框内区域
                .setCornerColor(resource.getColor(R.color.color_e62b25))
                .setLineColor(resource.getColor(R.color.color_e62b25))
                .setLooperScan(false)
                .create();
        // A successful scan passes the decoded text to callBackScanResult. The album entry is left
        // empty because setShowAlbum(false) hides it.
        QrManager.getInstance().init(options).startScan(CTX, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                callBackScanResult(result.getContent());
            }

            @Override
            public void openAlbum() {
            }
        });

    }

    public void callBackScanResult(String result) {
        LogUtil.showLog("callBackScanResult result", result);
    }

    public void toCloseAllAndExitApp() {
        // The result code is set before finish so the parent sees it in onActivityResult and
        // closes itself too.
        setResult(AppConfig.CloseAllActivityCode);
        finish();
    }

    /*
     *
     * app 更新============================================================
     * */
    public void showUpdateDialogCustom(String showUpdate, String updateMsg) {
        boolean isShowLeftButton = false;
        String showLeftButtonText = null;

        // "n" in any case, for example "N", marks the update as optional and adds a Cancel button.
        // Any other value shows only the confirm button.
        if ("n".equals(showUpdate.toLowerCase())) {
            isShowLeftButton = true;
            showLeftButtonText = "取消";
        }

        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        hintDialog = new AppHintDialog.Builder()
                .setTitle("版本升级")
                .setBody(updateMsg)
                .setLeftData(showLeftButtonText)
                .setShowLeftButton(isShowLeftButton)
                .setShowButtonLine(isShowLeftButton)
                .setRightData("确定")
                .setOnClickDialog(backInfoDialogListener(AppConfig.APP_UPDATE))
                .build(CTX);
        // Returning false leaves every key, including back, to the dialog's normal handling.
        hintDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return false;
        });
        hintDialog.show();
    }

    public void beforeDownloadApkToCheckPermission() {
        backPermissionUtils(AppConfig.DOWN_LOAD_FILE)
                .checkUsePermission(CTX,
                        permissionUtils.ALBUM);
    }

    private AppFileDownload appFileDownload;

    private void toDownloadApk() {
        if (!StringUtils.isStringToNUll(downUrl)) {
            // The downloader is created once and reused, but its finish callback is set again on
            // every download.
            if (appFileDownload == null) {
                appFileDownload = new AppFileDownload(CTX, "正在下载新版本");
            }
            appFileDownload.setOnDownloadFinish(() -> {
                String filePath = appFileDownload.getDownLoadFilePath();
                // From API 26 an app needs the install-unknown-apps permission. If it is missing,
                // settings are opened under ACTION_MANAGE_UNKNOWN_APP_SOURCES, and
                // onActivityResult retries the install on return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!AppInstallUtils.isHasInstallPermissionWithO(CTX)) {
                        showToast("请打开安装应用未知来源选项,否则会影响您的正常使用!");
                        AppInstallUtils.startInstallPermissionSettingActivity(CTX, AppConfig.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    } else {
                        AppInstallUtils.autoInstall(CTX, filePath);
                    }
                } else {
                    AppInstallUtils.autoInstall(CTX, filePath);
                }
            });
            appFileDownload.downloadApk(downUrl, "gbapp");
        }
    }


    /**
     * The request code becomes the listener tag. With ACTION_MANAGE_UNKNOWN_APP_SOURCES, the right
     * button reopens settings and the left one cancels the update.
     */
    public void showGoToSetting(int requestCode) {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        hintDialog = new AppHintDialog.Builder()
                .setTitle("提示")
                .setBody("当前应用缺少必要权限。请点击-设置-安装未知来源应用权限界面,找到本App打开相应开关。")
                .setLeftData("取消")
                .setRightData("设置")
                .setOnClickDialog(backInfoDialogListener(requestCode))
                .build(CTX);
        hintDialog.show();
    }

    public void doSettingAfterBack() {

    }

    /**
     * 启动应用的设置页面
     */
    public void startAppSettings() {
        // Opens this app's details page in system settings, returning under START_SETTING. A
        // failure to launch is not reported to the caller.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", CTX.getPackageName(), null));
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", CTX.getPackageName());
            }
            startActivityForResult(intent, AppConfig.START_SETTING);
        } catch (Exception e) {

        }
    }

    public void startNewApp(String app) {
        try {
            // Hands any URI string to whatever app handles ACTION_VIEW for it. If no handler
            // exists, the exception is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.showLog("startNewApp Exception:", e.getMessage());
        }
    }

    /**
     * Empty hook for subclasses that pass picture URIs on to their own pages.
     */
    public void sendH5PicUrl(Uri picUrl) {
    }
}
