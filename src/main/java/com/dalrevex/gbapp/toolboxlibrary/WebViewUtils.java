/*
 * Provides helpers for the app's WebView pages: it passes a URL through with logging, writes the
 * stored login token and an app marker into the WebView cookie store for a URL, and maps a URL to
 * the position of the bottom navigation tab it belongs to. The tab lookup reads the bar list held
 * by the application object, so it can only find a tab after that list has been filled.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;

import java.util.List;

public class WebViewUtils {

    /**
     * Returns showUrl unchanged; the context is not used and the URL is only logged.
     */
    public static String backShowUrl(Context context, String showUrl) {
        LogUtil.showLog("backShowUrl showUrl", showUrl);
        return showUrl;
    }


    /**
     * 同步本地COokie
     *
     * @param context  上下文
     * @param showUrl  要设置Cookie的地址
     */
    public static void syncLocalCookie(Context context, String showUrl) {
        // Any exception from the cookie calls is caught and dropped, so a failed write leaves
        // earlier cookies in place and the caller is not told.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            //设置本地cooKie
            cookieManager.setCookie(showUrl, "CLOUD_TOKEN=" + PreferenceUtil.getInstance(context)
                    .getString(AppConfig.tokenSaveKey, ""));
            // Each setCookie call adds one name=value pair for the URL; the token pair gets an
            // empty value when no token has been saved.
            cookieManager.setCookie(showUrl, "fromApp=app");
            String newCookie = cookieManager.getCookie(showUrl);
            // Below API 21, cookies reach storage only through CookieSyncManager.sync(); from 21
            // on, CookieManager does this itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context).sync();
            }
            LogUtil.showLog("newCookie",newCookie);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转的Url是否是底部导航栏显示的Url
     *
     * @param showUrl 要打开的目标连接
     * @return int 跳转哪个底部Url的选中position，没有则为-1
     */
    public static int jumpUrlIsHasBottomBarShowUrl(String showUrl) {
        // -1 is returned for an empty URL, a missing or empty bar list, or when no visible tab
        // link contains the URL.
        int showIndex = -1;
        if (!StringUtils.isStringToNUll(showUrl)) {
            List<ShowBottomBarInfo> showBottomBarInfoList = UnionApplication.getInstance().getShowBottomBarInfoList();
            if (showBottomBarInfoList != null && showBottomBarInfoList.size() > 0) {
                // i walks the whole list while barIndex counts only visible tabs, so the result is
                // the on-screen position; with statuses "1","0","1" and a match at i=2 the result
                // is 1.
                for (int i = 0, barIndex = 0; i < showBottomBarInfoList.size(); i++) {
                    if ("0".equals(showBottomBarInfoList.get(i).getStatus())) {
                        continue;//不显示的没有底部按钮，不占位置
                    }
                    LogUtil.showLog("jumpUrlIsHasBottomBarShowUrl item:", showBottomBarInfoList.get(i).getLinkUrl());
                    // A match means the tab link contains showUrl, and the showIndex < 0 test
                    // keeps the first match.
                    if (showBottomBarInfoList.get(i).getLinkUrl().contains(showUrl) && (showIndex < 0)) {
                        showIndex = barIndex;
                    }
                    barIndex++;
                }
            }
        }
        LogUtil.showLog("jumpUrlIsHasBottomBarShowUrl showIndex:", showIndex);
        return showIndex;
    }


}
