/*
 * Base fragment that inflates a layout and then runs subclass hooks in a fixed order. It gives
 * subclasses a context, a root view and a PresentImp for network calls. Every view-interface
 * callback here is an empty default, so a subclass overrides only what it needs, and canGoBack
 * answers false.
 */
package com.dalrevex.gbapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrevex.gbapp.mvp.imp.FragmentViewImp;
import com.dalrevex.gbapp.mvp.imp.PresentImp;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gjw.h5app.R;

import java.util.Map;

public class AppBaseFragment extends Fragment implements FragmentViewImp {

    public Context CTX;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment framework adds the returned view to the
        // container itself; getLayoutRes supplies the id, a default layout unless overridden.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        // Runs before initBundleData and initView so those hooks can already use CTX and
        // presentImp.
        initUseBaseVariable();
        initBundleData();
        initView();
        return rootView;
    }

    private void initUseBaseVariable() {
        CTX = getContext();
        // The presenter gets this fragment as its view, so request results come back through
        // doAfterRequestSuccess and doAfterRequestFail.
        presentImp = new PresentImp(this);
    }

    public PresentImp presentImp;

    @Override
    public void initBundleData() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.show_default_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void showToast(String mess) {
        LogUtil.showToast(CTX, mess);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void doAfterRequestSuccess(String api, String result) {

    }

    @Override
    public void doAfterRequestFail(String requestUrl,Object resultCode, String mess) {

    }

    /**
     * Only usable after onCreateView, because presentImp is created there and is null before.
     */
    public void sendRequest(String url, String json, boolean isGet, MessageInfo... messageInfos) {
        presentImp.sendRequest(url, json, isGet, messageInfos);
    }

    @Override
    public void enterLoginPageActivity() {

    }

    public void afterPermissionOpen(int requestCode) {

    }

    public void afterPermissionClose(int requestCode) {

    }

    public void showPicFromCamera(int requestCode, String imgPath) {

    }

    public void callBackScanResult(String result) {

    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void onRefreshFragment(Map content) {

    }




}
