/*
 * Drives MainActivity with a bottom bar built from the tab list stored on UnionApplication. It
 * checks tab labels and colours, which fragment is shown, and what each tab's BridgeWebView loads.
 * It also covers the back key's three stages, showUrl routing from a page, and the reload and
 * cookie writing after a child screen's result. The tab list must be set before the activity
 * starts, so setUp does both in that order and keeps the activity and its bar for the helpers.
 * Slot numbers count only shown entries, so slot 2 is the fourth list entry.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.dalrevex.gbapp.AppTestSupport;
import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.fragment.WebViewFragmentApp;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gjw.h5app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LINK = "http://127.0.0.1/h5/#/";
    private static final String RELOAD = "javascript:window.location.reload( true )";
    private static final int GREY = 0xFFCCCCCC;
    /**
     * Expected selected colour per bar slot: slot 0 from "#D9001B", slot 1 from the fallback, slot
     * 2 from rgb(250, 45, 23), which is 0xFA2D17 with full alpha.
     */
    private static final int[] SELECT = {0xFFD9001B, 0xFFD9001B, 0xFFFA2D17};
    private static final String[] NAMES = {"首页", "资讯", "我的"};
    private MainActivity main;
    private ViewGroup bar;

    @Before
    public void setUp() {
        // unreadable colours fall back to grey, and to red when selected
        ShowBottomBarInfo news = tab("资讯", "news", "brand-orange", "1");
        // Unparseable default colour; assertBar still expects GREY for this slot, the same value
        // as the rgb(204, 204, 204) default given by tab().
        news.setDefaultColor("brand-grey");
        // The "活动" entry has status "0" and gets no slot, so the bar shows the three names in
        // NAMES.
        UnionApplication.getInstance().setShowBottomBarInfoList(Arrays.asList(tab("首页", "home", "#D9001B", "1"),
                news, tab("活动", "activity", "#D9001B", "0"),
                tab("我的", "my", "rgb(250, 45, 23)", "1")));
        main = AppTestSupport.start(MainActivity.class, null);
        // Saved after start; the later cookie check expects CLOUD_TOKEN=tk, so the token is read
        // when the refresh writes cookies.
        PreferenceUtil.getInstance(main).saveObject(AppConfig.tokenSaveKey, "tk");
        bar = main.findViewById(R.id.main_bottom_layout);
    }

    @Test
    public void tabsTapSwitchesAndBackWalksHistoryThenExits() {
        assertBar(0);
        tap(2);
        assertBar(2);
        // Switching hides the old tab's fragment rather than removing it, so page(0) is still
        // found.
        assertTrue(page(0).isHidden());
        assertFalse(page(2).isHidden());
        // A tab loads its own link the first time it is shown.
        assertEquals(LINK + "my", shadowOf(web(2)).getLastLoadedUrl());

        // Two history entries let the first back press step back in the page instead of acting on
        // the screen.
        shadowOf(web(2)).pushEntryToHistory(LINK + "my");
        shadowOf(web(2)).pushEntryToHistory(LINK + "my/a");
        back();
        assertEquals(1, shadowOf(web(2)).getGoBackInvocations());
        back();
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
        assertEquals(AppConfig.CloseAllActivityCode, shadowOf(main).getResultCode());
    }

    @Test
    public void tabPageShowUrlSwitchesOrOpensAndResultsRefreshTabs() {
        // A jump URL matching a tab's link switches to that tab instead of opening a screen.
        AppTestSupport.pageCalls(web(0), "{\"type\":\"showUrl\",\"jumpUrl\":\"#/my\"}");
        assertBar(2);
        assertFalse(page(2).isHidden());
        // the hidden entry is no tab: its page opens in a page screen
        AppTestSupport.pageCalls(web(2), "{\"type\":\"showUrl\",\"jumpUrl\":\"#/activity\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("#/activity", opened.getStringExtra(AppConfig.bundleUrlKey));

        // A RefreshUserToken result reloads the shown tab's page and writes the login cookies for
        // its link.
        shadowOf(main).receiveResult(opened, AppConfig.RefreshUserToken, null);
        assertEquals(RELOAD, shadowOf(web(2)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(LINK + "my");
        assertTrue(cookie, cookie.contains("CLOUD_TOKEN=tk") && cookie.contains("fromApp=app"));
        // Tab 1 was never shown, so its first load is its link; tab 0 had loaded before the
        // result, so showing it again issues the reload.
        tap(1);
        assertEquals(LINK + "news", shadowOf(web(1)).getLastLoadedUrl());
        tap(0);
        assertEquals(RELOAD, shadowOf(web(0)).getLastLoadedUrl());
        tap(1);
        assertBar(1);
        // Tab pages carry a text button in the title bar that reloads the current page when
        // clicked.
        TextView refresh = page(1).getView().findViewById(R.id.top_title_right_text_tv);
        assertEquals("刷新", refresh.getText().toString());
        refresh.performClick();
        assertEquals(RELOAD, shadowOf(web(1)).getLastLoadedUrl());
    }

    /**
     * Idles after the click so work posted by it runs before the caller asserts.
     */
    private void tap(int index) {
        bar.getChildAt(index).performClick();
        AppTestSupport.idle();
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void assertBar(int selected) {
        for (int i = 0; i < 3; i++) {
            TextView text = bar.getChildAt(i).findViewById(R.id.bar_tv);
            assertEquals(NAMES[i], text.getText().toString());
            assertEquals(i == selected ? SELECT[i] : GREY, text.getCurrentTextColor());
        }
    }

    /**
     * Fragments are tagged with the class name followed by the slot index.
     */
    private WebViewFragmentApp page(int index) {
        return (WebViewFragmentApp) main.getSupportFragmentManager().findFragmentByTag(WebViewFragmentApp.class.getName() + index);
    }

    private BridgeWebView web(int index) {
        return page(index).getView().findViewById(R.id.show_view);
    }

    /**
     * Builds an entry linking to LINK plus path; status "1" shows it in the bar, "0" hides it.
     */
    private static ShowBottomBarInfo tab(String name, String path, String selectColor, String status) {
        ShowBottomBarInfo info = new ShowBottomBarInfo();
        info.setName(name);
        info.setLinkUrl(LINK + path);
        info.setDefaultColor("rgb(204, 204, 204)");
        info.setSelectColor(selectColor);
        info.setStatus(status);
        return info;
    }
}
