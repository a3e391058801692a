/*
 * Builds a bottom tab bar from the application's list of bar info entries and keeps one
 * WebViewFragmentApp per visible entry in a single container, switching between them on bar taps
 * or when a fragment asks to jump. initView runs initBottomData first, which fills parallel lists
 * (names, url/image pairs, color pairs, fragments). initShowBottom then reads those lists by the
 * same index to create the bars and show the first fragment. showFragment records which tab
 * indices have been added. onActivityResult uses that record to flag the other added tabs for a
 * one-time refresh the next time each is shown. Back presses go to the current fragment's history
 * first, then need a second press within two seconds to exit.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppBaseFragment;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.fragment.WebViewFragmentApp;
import com.dalrevex.gbapp.mvp.imp.FragmentCallBackToActivity;
import com.dalrevex.gbapp.toolboxlibrary.ColorUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.view.BottomBarLayout;
import com.dalrevex.gjw.h5app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
    private LinearLayout mainBottomLayout;
    private List<String> showTvDataList = new ArrayList<>();
    private ImageView showCenterImg;
    private List<List<Object>> allImgList = new ArrayList<>();
    private List<List<Integer>> colorList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Starts as an instance that is never added, so it is not null on the first showFragment call,
     * in back-key handling or when results are forwarded.
     */
    private AppBaseFragment currentFragment = new AppBaseFragment();//记录需要按钮选择的Fragment
    private List<BottomBarLayout> barList = new ArrayList<>();
    private List<AppBaseFragment> fragmentList = new ArrayList<>();
    /**
     * One flag per info entry; true means that tab is refreshed with sendMap the next time it is
     * shown.
     */
    private List<Boolean> reloadList = new ArrayList<>();
    private AppBaseFragment homeFragment;
    /**
     * Null until the first matching onActivityResult, which stops showFragment from refreshing
     * tabs before any result has arrived.
     */
    private Map sendMap;
    /**
     * Comma-separated indices of tabs whose fragment has been added, e.g. "0,2" after showing tab
     * 0 and then tab 2.
     */
    private String saveRefreshIndex = "";
    /**
     * Index of the tab shown last; onActivityResult skips it and the jump callback ignores it.
     */
    private int barClickIndex = 0;

    @Override
    public void initView() {
        this.mainBottomLayout = this.findViewById(R.id.main_bottom_layout);
        this.showCenterImg = this.findViewById(R.id.show_center_img);
        this.initBottomData();
        this.initShowBottom();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * 初始底部菜单
     */
    private void initBottomData() {
        fragmentManager = this.getSupportFragmentManager();
        List<ShowBottomBarInfo> infoList = UnionApplication.getInstance().getShowBottomBarInfoList();
        if (infoList != null) {
            WebViewFragmentApp myViewFragment = null;
            for (int i = 0; i < infoList.size(); i++) {
                ShowBottomBarInfo info = infoList.get(i);
                // Entries that are null or have status "0" get no bar, fragment or colors, but
                // still get a reload flag below.
                if (info == null || "0".equals(info.getStatus())) {
                    //暂时只处理显示的数据与点击跳转的地址，其他需要的再补上
                } else {
                    showTvDataList.add(info.getName());
                    // Position 0 holds the url and position 1 the default image url;
                    // BottomBarLayout receives the pair as built here.
                    List<Object> objectList = new ArrayList<>();
                    objectList.add(info.getUrl());
                    objectList.add(info.getDefaultImageUrl());
                    allImgList.add(objectList);
                    //初始化显示的Fragment
                    myViewFragment = new WebViewFragmentApp();
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConfig.bundleUrlKey, info.getLinkUrl());
                    if(i>0){//由于不同的顶部样式，要求除第一个（首页）外，其它显示网页标题
                        bundle.putString(AppConfig.bundleTitle,info.getName());
                    }
                    myViewFragment.setFragmentCallBackToActivity(backCallBackToActivity());
                    myViewFragment.setArguments(bundle);
                    fragmentList.add(myViewFragment);
                    List<Integer> integerList = new ArrayList<>();
                    // Entry 0 of each color pair is the default color and entry 1 is the selected
                    // color, each passed with a resource color as the second argument.
                    integerList.add(ColorUtils.backColor(info.getDefaultColor(), CTX.getResources().getColor(R.color.color_cccccc)));
                    integerList.add(ColorUtils.backColor(info.getSelectColor(), CTX.getResources().getColor(R.color.color_D9001B)));
                    colorList.add(integerList);
                }
                reloadList.add(false);//设置本地数据都不需要刷新
            }
            // With no visible entries homeFragment stays null and initShowBottom shows no
            // fragment.
            if (fragmentList.size() > 0) {
                homeFragment = fragmentList.get(0);
            }
        }

    }

    /**
     * 初始化显示底部菜单
     * 如果需要其它处理，需要增加
     */
    private void initShowBottom() {
        BottomBarLayout barLayout;
        // The name, color and image lists were appended together with fragmentList, so index i
        // refers to the same entry in each of them.
        for (int i = 0; i < fragmentList.size(); i++) {
            barLayout = new BottomBarLayout(CTX);
            // Weight 1 makes every bar take an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            barLayout.setLayoutParams(params);
            barLayout.setButtonItemClick(buttonItemClick);
            barLayout.setIndex(i);
            barLayout.setShowDataText(showTvDataList.get(i), colorList.get(i), allImgList.get(i));
            // Only bar 0 starts selected, matching homeFragment, which is shown below as index 0.
            barLayout.setItemClickable(i == 0);//开始设置第一个选中
            mainBottomLayout.addView(barLayout);
            barList.add(barLayout);
        }
        if (homeFragment != null) {
            this.showFragment(homeFragment, 0);
        }
    }

    /**
     * Selects the bar at index and deselects all others; an index outside the list selects no bar
     * and shows no fragment.
     */
    private void changeTab(int index) {
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                barList.get(i).setItemClickable(true);
                this.showFragment(fragmentList.get(i), i);
            } else {
                barList.get(i).setItemClickable(false);
            }
        }
    }

    private BottomBarLayout.ButtonItemClick buttonItemClick = index -> changeTab(index);


    /**
     * 显示设置Fragment
     *
     * @param fragment
     */
    private void showFragment(AppBaseFragment fragment, int index) {
        LogUtil.showLog("old reloadList", reloadList.toString());
        FragmentTransaction fragmentTransition = fragmentManager.beginTransaction();
        // On first show the fragment is added with the tag class name plus index, e.g.
        // "...WebViewFragmentApp2", so each tab gets its own tag, and the index is recorded for
        // later reloads.
        if (!fragment.isAdded()) {
            fragmentTransition.hide(currentFragment).add(R.id.add_fragment_frameLayout, fragment, fragment.getClass().getName() + index);
            if (!saveRefreshIndex.contains(index + "")) {
                if (StringUtils.isStringToNUll(saveRefreshIndex)) {
                    saveRefreshIndex = index + "";
                } else {
                    saveRefreshIndex += "," + index;
                }
            }
        } else {
            // For a fragment that was already added, the refresh runs only when a reload map
            // exists and this tab's flag is set, and the flag is cleared so it happens once.
            fragmentTransition.hide(currentFragment).show(fragment);
            if (sendMap != null && reloadList.get(index)) {//避免一开始就多做刷新
                fragment.onRefreshFragment(sendMap);
                reloadList.set(index, false);
            }
        }
        // Set before commit so the next switch hides this fragment.
        currentFragment = fragment;
        fragmentTransition.commit();
        barClickIndex = index;
        LogUtil.showLog("saveRefreshIndex", saveRefreshIndex);
        LogUtil.showLog("new reloadList", reloadList.toString());
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment.canGoBack()) {
                currentFragment.goBack();
            } else {
                // The first press sets exitTime and shows a toast, and a second press within 2000
                // ms exits; after a longer gap the toast is shown again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    this.showToast("再按一次退出APP");
                    exitTime = System.currentTimeMillis();
                } else {
                    this.toCloseAllAndExitApp();
                }
            }
            // Returning true consumes the back key, so the base class never finishes the activity
            // on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackScanResult(String result) {
        super.callBackScanResult(result);
        // The base class handles the result first, then it is forwarded to the tab currently
        // shown.
        if (currentFragment != null) {
            currentFragment.callBackScanResult(result);
        }
    }

    @Override
    public void showPicFromCamera(int type, String localPic) {
        super.showPicFromCamera(type, localPic);
        if (currentFragment != null) {
            currentFragment.showPicFromCamera(type, localPic);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three result codes trigger a reload. Example: with saveRefreshIndex "0,1,2"
        // and barClickIndex 1, tabs 0 and 2 are flagged, and the current tab refreshes at once
        // with {"loadType": resultCode}.
        if (resultCode == AppConfig.ResultReloadCode || resultCode == AppConfig.RequestCode || resultCode == AppConfig.RefreshUserToken) {
            //设置其它fragment为需要刷新
            if (!StringUtils.isStringToNUll(saveRefreshIndex)) {
                String[] saveList = saveRefreshIndex.split(",");
                for (String temp : saveList) {
                    int tempIndex = Integer.parseInt(temp);
                    if (tempIndex != barClickIndex) {
                        reloadList.set(tempIndex, true);
                    }
                }
            }
            LogUtil.showLog("onActivityResult reloadList", reloadList.toString());
            sendMap = new HashMap<>();
            sendMap.put("loadType", resultCode);
            if (currentFragment != null) {
                currentFragment.onRefreshFragment(sendMap);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private FragmentCallBackToActivity backCallBackToActivity() {
        // Reacts only to the "jumpChooseIndex" key, whose value is cast to int; negative values
        // and the current tab index are ignored.
        return (key, value) -> {
            if ("jumpChooseIndex".equals(key)) {//如果点击后需要跳转到的地址
                int jumpIndex = (int) value;
                if (jumpIndex > -1 && jumpIndex != barClickIndex) {
                    changeTab(jumpIndex);
                }
            }
        };
    }
}
