/*
 * Hosts a bridge-enabled web page inside a fragment, with an optional title bar and a text refresh
 * button. initView reads showUrl and showTitle, so initBundleData must already have filled them
 * from the arguments. The page sends JSON messages to callBackFromH5, which branches on "type".
 * Navigation either switches a bottom-bar tab through the activity callback or opens
 * WebViewActivity for a result. Scan, share and mini-program messages go to the activity or the
 * WeChat helper. onRefreshFragment reloads the page for selected codes, and onUrlLoadFinished
 * hides the loading overlay shown before each load.
 */
package com.dalrevex.gbapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppBaseWebViewFragment;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.bean.ShareInfo;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.jsbridge.CallBackFunction;
import com.dalrevex.gbapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gbapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gbapp.toolboxlibrary.JSONUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.toolboxlibrary.ViewUtils;
import com.dalrevex.gbapp.toolboxlibrary.WebViewUtils;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.dalrevex.gjw.h5app.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragmentApp extends AppBaseWebViewFragment {
	/**
	 * URL loaded on start and on every reload; stays null when the fragment has no arguments.
	 */
	private String showUrl;
	private RelativeLayout allTopTitleLayout;
	private LinearLayout backLayout;
	private ImageView topTitleLeftBackIv;
	private ImageView topTitleLeftCloseIv;
	private TextView topTitleCenterTv;
	private ImageView topTitleRightIv;
	private TextView topTitleRightTextTv;
	private TextView titleLineTv;
	/**
	 * Defaults to empty so that, without a title argument, initShowTitleView leaves the title bar
	 * untouched.
	 */
	private String showTitle="";
	private ShareInfo shareInfo;
	private View appStatusBarView;
	/**
	 * Counts login or logout jumps since the last refresh; onRefreshFragment sets it back to zero.
	 */
	private int jumpLoginSize=0;

	@Override
	public void initBundleData() {
		Bundle bundle=getArguments();
		if(bundle != null){
			showUrl = (String)IntentDataUtils.getBundleData(bundle,AppConfig.bundleUrlKey);

			showTitle = (String)IntentDataUtils.getBundleData(bundle,AppConfig.bundleTitle);
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.all_have_webview_layout;
	}

	@Override
	public void initView() {
		allTopTitleLayout = rootView.findViewById(R.id.all_top_title_layout);
		backLayout = rootView.findViewById(R.id.back_layout);
		topTitleLeftBackIv = rootView.findViewById(R.id.top_title_left_back_iv);
		topTitleLeftCloseIv = rootView.findViewById(R.id.top_title_left_close_iv);
		topTitleCenterTv = rootView.findViewById(R.id.top_title_center_tv);
		topTitleRightIv = rootView.findViewById(R.id.top_title_right_iv);
		topTitleRightTextTv = rootView.findViewById(R.id.top_title_right_text_tv);
		titleLineTv = rootView.findViewById(R.id.title_line_tv);
		fullVideo = rootView.findViewById(R.id.full_video);
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		appStatusBarView = rootView.findViewById(R.id.app_status_bar_view);
		topTitleRightTextTv.setText("刷新");
		// The loading overlay is made visible before the forced reload; onUrlLoadFinished hides it
		// again.
		topTitleRightTextTv.setOnClickListener(view ->{
			loadingLayout.setVisibility(View.VISIBLE);
			onLoadUrl(showUrl,true);
		});
		// fullVideo and loadingLayout are looked up first, because initWebView and later callbacks
		// use them.
		BridgeWebView show_view = rootView.findViewById(R.id.show_view);
		initWebView(show_view,showUrl);
		initShowTitleView();
	}

	@Override
	public void h5OpenChooseFile(String acceptType) {
		super.h5OpenChooseFile(acceptType);
		// Image types open the picture chooser with HAVE_LIST_DIALOG; any other type opens the system
		// file chooser.
		if(acceptType.contains("image")){
			((BaseActivity)CTX).showChoosePicDialog(null,AppConfig.HAVE_LIST_DIALOG);
		}else {
			((BaseActivity)CTX).toSystemChooseFile();
		}
	}

	@Override
	public void callBackFromH5(String data, CallBackFunction function) {
		super.callBackFromH5(data,function);
		LogUtil.showLog("fragment callBackFromH5 发送data:",data);
		// Null or empty messages are ignored; malformed JSON is caught and only printed.
		if(!StringUtils.isStringToNUll(data)){
			try {
				JSONObject jsonObject=new JSONObject(data);
				String type=JSONUtils.getValueFromJSONObject(jsonObject,"type");
				if("showUrl".equals(type)){
					Intent intent = new Intent();
					// Every top-level key is copied into the intent extras. Booleans keep their
					// type and all other values go in as strings, so the opened page receives the
					// whole message.
					Iterator<String> iterator=jsonObject.keys();
					while(iterator.hasNext()){
						String key=iterator.next();
						if(jsonObject.get(key) instanceof Boolean){
							intent.putExtra(key,jsonObject.getBoolean(key));
						}else{
							intent.putExtra(key,jsonObject.getString(key));
						}
					}

					String jumpUrl=JSONUtils.getValueFromJSONObject(jsonObject,"jumpUrl");
					String jumpFlag=JSONUtils.getValueFromJSONObject(jsonObject,"jumpFlag");
					LogUtil.showLog("jumpFlag",jumpFlag);
					// Login and logout jumps remove the saved token and open the next page without
					// reload or close buttons. Example: a first toLogin raises the count to 1 and
					// navigates. A second one before any refresh raises it to 2 and returns,
					// although the token is still removed.
					if("toLoginOut".equals(jumpFlag)||"toLogin".equals(jumpFlag)){
						jumpLoginSize++;
						PreferenceUtil.getInstance(CTX).remove(AppConfig.tokenSaveKey);
						intent.putExtra(AppConfig.isNeedReload,false);
						intent.putExtra(AppConfig.isHideLeftCloseIv,true);
						intent.putExtra(AppConfig.isHideLeftLayoutViewKey,true);
						intent.putExtra(AppConfig.isCloseAll,true);
						// only open the login page once until the fragment is refreshed
						if(jumpLoginSize>1){
							return;
						}
					}else{
						intent.putExtra(AppConfig.isNeedReload,true);
						intent.putExtra(AppConfig.isHideLeftCloseIv,false);
					}

					// A non-negative result is passed to the activity as the tab index under
					// "jumpChooseIndex"; any negative result opens a new WebViewActivity instead.
					int showUrlHasBottom= WebViewUtils.jumpUrlIsHasBottomBarShowUrl(jumpUrl);
					if(showUrlHasBottom>-1){
						getFragmentCallBackToActivity().callBackToActivity("jumpChooseIndex",showUrlHasBottom);
					}else {
						intent.setClass(CTX, WebViewActivity.class);
						// RequestCode is one of the codes that onRefreshFragment reloads on.
						startActivityForResult(intent, AppConfig.RequestCode);
					}
				}else if("scanQRCode".equals(type)){
					((BaseActivity)CTX).toCallScan();
				}else if("share".equals(type)){
					// The shareData field is parsed into a ShareInfo bean with FastJson.
					shareInfo=(ShareInfo)FastJsonUtils.jsonToBean(JSONUtils.getValueFromJSONObject(jsonObject,"shareData"),ShareInfo.class);
				}else if("LaunchMiniProgram".equals(type)){
					try {
						// A missing miniProgramID or path throws here and is caught locally.
						WxPayAndShare.getInstance(CTX).openWxMiddle(jsonObject.getString("miniProgramID"), jsonObject.getString("path"),1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBackScanResult(String msg) {
		super.callBackScanResult(msg);
		if(mainAppCallBackFunction!=null){
			mainAppCallBackFunction.onCallBack(msg);
		}
	}

	@Override
	public void onRefreshFragment(Map dataMap) {
		super.onRefreshFragment(dataMap);
		if(dataMap!=null) {
			// dataMap must hold an integer under "loadType", since the cast unboxes it directly.
			int requestCode=(int)dataMap.get("loadType");
			// Only these three codes reload, but any refresh resets the login counter.
			if(requestCode==AppConfig.RefreshUserToken
			||requestCode==AppConfig.ResultReloadCode
			||requestCode==AppConfig.RequestCode
			) {
				loadingLayout.setVisibility(View.VISIBLE);
				onLoadUrl(showUrl,true);

			}

			jumpLoginSize=0;
		}
	}

	@Override
	public void onUrlLoadFinished(WebView view, String url) {
		super.onUrlLoadFinished(view, url);
		// Runs after every load, including the first, so the overlay never stays up once a page
		// has finished.
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * A non-empty title hides the back layout and shows the full title bar. The status bar spacer
	 * is sized to the status bar height in every case, which requires CTX to be an Activity.
	 */
	private void initShowTitleView() {
		if(!StringUtils.isStringToNUll(showTitle)){
			backLayout.setVisibility(View.GONE);
			allTopTitleLayout.setVisibility(View.VISIBLE);
			topTitleCenterTv.setText(showTitle);
		}
		ViewUtils.initHeightPXSize(CTX,appStatusBarView,ViewUtils.LineraLayoutFlag,PhoneWindowsUtils.getStatusBarHeight((Activity) CTX));
	}



}
