/*
 * Fragment contract on top of ViewImp: bundle reading, layout id, view setup, back navigation, and
 * refresh from a raw Map.
 */
package com.dalrevex.gbapp.mvp.imp;

import java.util.Map;

/**
 * Fragment 需要实现的动作
 */
public interface FragmentViewImp extends ViewImp {

    void initBundleData();

    int getLayoutRes();

    void initView();

    boolean canGoBack();

    void goBack();

    void onRefreshFragment(Map content);
}
