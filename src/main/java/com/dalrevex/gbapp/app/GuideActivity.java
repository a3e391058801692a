/*
 * A startup screen that first loads a default bottom-bar list from defaultBar.json into
 * UnionApplication. It then runs a three-second countdown on guideShowButton. When the countdown
 * reaches zero, or the button or default image is tapped, jumpActivity stops the timer, opens the
 * home page in WebViewActivity, and finishes this screen. Server replies either replace the
 * bottom-bar list or fall back to the defaults. An update reply with an apk URL shows the update
 * dialog, and any other outcome goes through cancelAppUpdate, which restarts the countdown unless
 * the screen is already finishing. The agreement dialog's buttons can close the screen, record
 * consent and check for updates, or open the agreement page.
 */
package com.dalrevex.gbapp.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.bean.AppUpdateInfo;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.dialog.AgreementDialog;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.toolboxlibrary.CutDownTimeUtil;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;
import com.dalrevex.gjw.h5app.R;

import java.util.List;

/**
 * @des  引导页和首页Banner 和启动页
 */
public class GuideActivity extends BaseActivity {

    private String appUserToken;
    private List<Object> showBannerList;
    private Button guideShowButton;
    private  ImageView topIconIv;
    private ViewPager guideShowViewPager;
    private LinearLayout showDotLayout;
    private String guide_key= AppConfig.appGuideKey;
    private String agreement_key= AppConfig.appAgreementKey;
    private PreferenceUtil preferenceUtil;
    private AgreementDialog agreementDialog;
    private CutDownTimeUtil cutDownTimeUtil;
    private View guideDefaultIv;

    /**
     * Kept as a fallback for when the server's bottom-bar list is empty or its request fails.
     */
    private List defaultList;//系统自带的底部导航

    @Override
    public void initBundleData() {
        try {
            preferenceUtil=PreferenceUtil.getInstance(CTX);
            // Parse failures are caught below, leaving defaultList null. Because of that, the
            // later fallbacks could pass null to UnionApplication.
            defaultList=FastJsonUtils.backList(FileUtils.getFromAssets(CTX,"defaultBar.json"),ShowBottomBarInfo.class);
            LogUtil.showLog("defaultList",defaultList.toString());
            UnionApplication.getInstance().setShowBottomBarInfoList(defaultList);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // In finally so the timer exists even if reading or parsing the asset throws.
            // startCutTime does nothing while cutDownTimeUtil is null.
            initCutDownTime();
        }
    }

    @Override
    public void initView() {
        topIconIv=findViewById(R.id.top_icon_iv);
        guideDefaultIv=findViewById(R.id.guide_default_iv);
        guideShowViewPager=findViewById(R.id.guide_show_view_pager);
        showDotLayout=findViewById(R.id.dot_layout);
        guideShowButton=findViewById(R.id.guide_show_button);

        // The starting label matches the 3 passed to CutDownTimeUtil in initCutDownTime.
        guideShowButton.setText("倒计时"+3+"S");
        // Tapping either view skips the countdown and leaves at once.
        guideShowButton.setOnClickListener(v -> jumpActivity());
        guideDefaultIv.setOnClickListener(v -> jumpActivity());
        // Pushes the top icon below the status bar by the bar's height.
        ViewUtils.setTopMargin(CTX,topIconIv,ViewUtils.RelativeLayoutFlag, PhoneWindowsUtils.getStatusBarHeight(CTX));
        startCutTime();
    }

    /**
     * Set once jumpActivity runs, so that a late update reply cannot restart the countdown on a
     * closing screen.
     */
    private boolean isFinish=false;

    private void initBanner(){
        getAppMainBarData();
        getAppUpdate();
    }

    private void initCutDownTime(){
        //计时器
        cutDownTimeUtil = new CutDownTimeUtil(3, 1000L, "0");
        cutDownTimeUtil.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                LogUtil.showLog("executeTime",""+executeTime);
                // A positive value updates the label, for example 2 gives a 2-second label. A
                // value of 0 or less stops the timer and leaves the screen.
                if(executeTime>0){
                    guideShowButton.setText("倒计时"+executeTime+"S");
                }else{
                    cutDownTimeUtil.stopCutDown();
                    jumpActivity();
                }
            }

            @Override
            public void onFinish() {
                cutDownTimeUtil.stopCutDown();
            }
        });
    }

    private void startCutTime(){
        if(cutDownTimeUtil!=null){
            cutDownTimeUtil.startCutDown();
            // The button is shown only once a timer actually exists and has started.
            guideShowButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Chooses jumpActivity's target: false opens the web home page, true opens MainActivity.
     */
    boolean isJumpMain=false;

    private void jumpActivity(){
        // Stops the timer first so that a pending tick cannot call jumpActivity a second time.
        if(cutDownTimeUtil!=null){
            cutDownTimeUtil.stopCutDown();
        }
        if(!isJumpMain){
            String url = NetworkConfig.backShowAppUrl();
            Bundle bundle = new Bundle();
            bundle.putString(AppConfig.bundleUrlKey, url);
            // Tells WebViewActivity it was opened from this screen, with the back and close
            // controls hidden and isCloseAll set.
            bundle.putString(AppConfig.fromType, "GuideActivity");
            bundle.putBoolean(AppConfig.isHideLeftLayoutViewKey, true);
            bundle.putBoolean(AppConfig.isHideLeftCloseIv, true);
            bundle.putBoolean(AppConfig.isNeedReload, false);
            bundle.putBoolean(AppConfig.isCloseAll, true);
            bundle.putString(AppConfig.bundleTitle, "首页");
            toJumpActivity(WebViewActivity.class, bundle);
        }else{
            toJumpActivity(MainActivity.class,null);
        }
        isFinish=true;
        finish();
    }

    private void showAgreementDialog() {
        // AgreementCode tags the dialog's callbacks so the three click handlers below can tell
        // them apart from the base class's dialogs.
        agreementDialog = new AgreementDialog.Builder().setInfoDialogListener(backInfoDialogListener(AppConfig.AgreementCode)).build(CTX);
        agreementDialog.show();
    }

    @Override
    public void onLeftClicked(int listenerFrom) {
        // Declining the agreement dismisses the dialog and closes this screen.
        if (listenerFrom == AppConfig.AgreementCode) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            finish();
        } else {
            super.onLeftClicked(listenerFrom);
        }
    }

    @Override
    public void onRightClicked(int listenerFrom) {
        if (listenerFrom == AppConfig.AgreementCode) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            // Consent is stored under agreement_key before the update check, which may in turn
            // resume the countdown.
            preferenceUtil.saveBoolean(agreement_key, true);
            getAppUpdate();
        } else {
            super.onRightClicked(listenerFrom);
        }
    }

    @Override
    public void onOtherClicked(int item, int listenerFrom) {
        // Both the item and the source must be AgreementCode before the agreement page opens.
        // Anything else goes to the base class.
        if (AppConfig.AgreementCode == item && listenerFrom == AppConfig.AgreementCode) {
            Bundle bundle=new Bundle();
            bundle.putString(AppConfig.bundleUrlKey, NetworkConfig.AgreementUrl);
            toJumpActivity(WebViewActivity.class,bundle);
        } else {
            super.onOtherClicked(item, listenerFrom);
        }
    }

    private void getAppMainBarData() {
        appUserToken=preferenceUtil.getString(AppConfig.tokenSaveKey,"");
        // The request is sent only when a token was saved. Without one, the list stays as the
        // asset defaults set in initBundleData.
        if(!StringUtils.isStringToNUll(appUserToken)){
            sendRequest(appUserToken,AllRequestApplication.getBottomButtonApi,false,
                    new MessageInfo("tenantId", AppConfig.TenantId),
                    new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
        }
    }

    private void getAppUpdate(){
        // Sent with an empty token and fixed version and device type values, and its reply arrives
        // in doAfterRequestSuccess or doAfterRequestFail.
        sendRequest("",AllRequestApplication.getAppUpdateApi,false,
                new MessageInfo("version", 6),
                new MessageInfo("deviceType","0"));
    }

    @Override
    public void doAfterRequestSuccess(String apiName, String resultData) {
        super.doAfterRequestSuccess(apiName, resultData);
        LogUtil.showLog("doAfterRequestSuccess resultData:",resultData);
        try {
            if(apiName.equals(AllRequestApplication.getBottomButtonApi)){
                List showList=FastJsonUtils.backList(resultData,ShowBottomBarInfo.class);
                // A null or empty server list falls back to the asset defaults, so
                // UnionApplication is always given the fallback rather than nothing.
                if(showList==null||showList.size()<=0){
                    showList=defaultList;
                }
                UnionApplication.getInstance().setShowBottomBarInfoList(showList);
            }else if(apiName.equals(AllRequestApplication.getAppUpdateApi)){
                if (!StringUtils.isStringToNUll(resultData)) {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) FastJsonUtils.jsonToBean(resultData, AppUpdateInfo.class);
                    // Only a URL that checkIsHasFileTypeUrl accepts for "apk" opens the dialog. A
                    // true forceUpdate is passed as "y" and false as "n".
                    if (appUpdateInfo != null&& StringUtils.checkIsHasFileTypeUrl(appUpdateInfo.getUpdateUrl(), "apk")) {
                        downUrl=appUpdateInfo.getUpdateUrl();
                        showUpdateDialogCustom(appUpdateInfo.getForceUpdate()?"y":"n",appUpdateInfo.getDetail());
                    }else{
                        // No usable update, so the countdown resumes through cancelAppUpdate.
                        cancelAppUpdate();
                    }
                }else{
                    cancelAppUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doAfterRequestFail(String apiName, Object data, String errorInfo) {
        super.doAfterRequestFail(apiName, data, errorInfo);
        // A failed update check resumes the countdown, and a failed bottom-bar request restores
        // the defaults. Failures from any other API fall through to the base handling only.
        if (apiName.equals(AllRequestApplication.getAppUpdateApi)){
            cancelAppUpdate();
        }else  if (apiName.equals(AllRequestApplication.getBottomButtonApi)){
            UnionApplication.getInstance().setShowBottomBarInfoList(defaultList);
        }
    }

    @Override
    public void cancelAppUpdate() {
        // Restarts the timer through startCutTime, unless jumpActivity has already begun finishing
        // the screen.
        if(!isFinish){
            startCutTime();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }
}
