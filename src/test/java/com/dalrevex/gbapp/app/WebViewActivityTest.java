/*
 * Exercises WebViewActivity, and for video also OpenNewWebViewActivity, through their
 * BridgeWebView. It covers title text and truncation, back and close icons, showUrl flags, login
 * and finish result codes, bridge answers and page state, and page-object calls from another
 * thread. It also covers reload and cookies after a child's result, the back key, links handed to
 * the system, and full-screen video. Each test opens screens with open() and drives them with page
 * messages sent through pageCalls, key events or clicks. It then reads what was sent, started or
 * loaded through Robolectric shadows.
 */
package com.dalrevex.gbapp.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gjw.h5app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://h.example/a", URL2 = "https://b.example/b";

    /**
     * Starts a screen of class cls on URL with a nine-character title; needReload and from go into
     * the extras the screen reads.
     */
    private static <T extends BaseWebViewActivity> T open(Class<T> cls, boolean needReload, String from) {
        Bundle b = new Bundle();
        b.putString(AppConfig.bundleUrlKey, URL);
        b.putString(AppConfig.bundleTitle, "一二三四五六七八九");
        b.putBoolean(AppConfig.isNeedReload, needReload);
        b.putString(AppConfig.fromType, from);
        return start(cls, b);
    }

    private static WebViewActivity open() {
        return open(WebViewActivity.class, true, "");
    }

    /**
     * Sends a full key press, down then up, through normal dispatch.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Sends a showUrl message for URL2 in full mode with the given flag and returns the started
     * screen, or null if none.
     */
    private static Intent showUrl(Activity a, String flag) {
        pageCalls(webView(a), "{\"type\":\"showUrl\",\"jumpUrl\":\"" + URL2 + "\",\"full\":true,\"jumpFlag\":\"" + flag + "\"}");
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Gives the WebView a history of URL then URL2, so one step back is possible.
     */
    private static BridgeWebView twoPages(Activity a) {
        BridgeWebView web = webView(a);
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL2);
        return web;
    }

    private static String token(Activity a) {
        return PreferenceUtil.getInstance(a).getString(AppConfig.tokenSaveKey, "");
    }

    @Test
    public void pageScreen() {
        WebViewActivity a = open();
        BridgeWebView web = webView(a);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        TextView title = a.findViewById(R.id.top_title_center_tv);
        // Titles over eight characters are cut to eight plus "...": the nine here become the first
        // eight.
        assertEquals("一二三四五六七八...", title.getText().toString());
        // A title from the page replaces the one from the extras.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("页面标题", title.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_title_right_iv).getVisibility());
        // The right icon shows when opened with isNeedReload true and is gone when false.
        assertEquals(View.GONE, open(WebViewActivity.class, false, "").findViewById(R.id.top_title_right_iv).getVisibility());
        twoPages(a);
        // With history, the back icon steps back in the page and keeps the screen.
        a.findViewById(R.id.top_title_left_back_iv).performClick();
        assertFalse(a.isFinishing());
        assertEquals(URL, web.getUrl());
        // Without history left, it finishes the screen.
        a.findViewById(R.id.top_title_left_back_iv).performClick();
        assertTrue(a.isFinishing());
        a = open();
        twoPages(a);
        // The close icon finishes even with history.
        a.findViewById(R.id.top_title_left_close_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void showUrlAndLoginPage() {
        WebViewActivity a = open();
        PreferenceUtil.getInstance(a).saveObject(AppConfig.tokenSaveKey, "tok");
        // An empty flag opens a WebViewActivity for URL2 with full and isNeedReload set, and keeps
        // the token.
        Intent next = showUrl(a, "");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URL2, next.getStringExtra(AppConfig.bundleUrlKey));
        assertTrue(next.getBooleanExtra("full", false));
        assertTrue(next.getBooleanExtra(AppConfig.isNeedReload, false));
        assertEquals("tok", token(a));
        // "toLogin" clears the token and opens the URL with isCloseAll set and no reload.
        next = showUrl(a, "toLogin");
        assertEquals(URL2, next.getStringExtra(AppConfig.bundleUrlKey));
        assertTrue(next.getBooleanExtra(AppConfig.isCloseAll, false));
        assertFalse(next.getBooleanExtra(AppConfig.isNeedReload, true));
        assertEquals("", token(a));
        // "toLoginOut" opens nothing.
        assertNull(showUrl(a, "toLoginOut"));
    }

    @Test
    public void loginAndFinishMessages() {
        WebViewActivity a = open();
        // A login message stores its token, sets result 4101 and finishes.
        pageCalls(webView(a), "{\"type\":\"login\",\"loginData\":{\"token\":\"t2\"}}");
        assertEquals("t2", token(a));
        assertEquals(4101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        a = open();
        // finish alone leaves RESULT_CANCELED; with isNeedReload true the result is 4103.
        pageCalls(webView(a), "{\"type\":\"finish\"}");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        a = open();
        pageCalls(webView(a), "{\"type\":\"finish\",\"isNeedReload\":true}");
        assertTrue(a.isFinishing());
        assertEquals(4103, shadowOf(a).getResultCode());
    }

    @Test
    public void answersAndPageState() {
        WebViewActivity a = open();
        BridgeWebView web = webView(a);
        View loading = a.findViewById(R.id.loading_layout);
        // The loading layer shows until the page asks to close it.
        assertEquals(View.VISIBLE, loading.getVisibility());
        pageCalls(web, "{\"type\":\"closeLoading\"}");
        assertEquals(View.GONE, loading.getVisibility());
        // Answers go to the calling message's callback id, here cb_1, with the message type as
        // data.
        assertEquals("WebViewJavascriptBridge._onAppResponse(\"cb_1\",\"closeLoading\")", sentToPage(web));
        pageCalls(web, "{\"type\":\"getUserToken\"}");
        assertTrue(sentToPage(web).contains("\"123123\""));
        pageCalls(web, "{\"type\":\"wxLogin\"}");
        assertTrue(sentToPage(web).contains("{data:1231}"));
        pageCalls(web, "{\"type\":\"showLeftBack\",\"isShow\":false}");
        assertEquals(View.GONE, a.findViewById(R.id.back_layout).getVisibility());
        pageCalls(web, "{\"type\":\"showLeftBack\",\"isShow\":true}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_layout).getVisibility());
        // An unknown type and malformed JSON send no new answer, start nothing and keep the
        // screen: the last answer is still the one for wxLogin.
        pageCalls(web, "{\"type\":\"cache\"}");
        pageCalls(web, "{not json");
        assertTrue(sentToPage(web).contains("{data:1231}"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.top_title_right_iv).performClick();
        // Without share data, the friend-share option in the share dialog is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wx_friend_layout).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // After a share message with a link, that option shows.
        pageCalls(web, "{\"type\":\"share\",\"shareData\":{\"link\":\"" + URL2 + "\",\"title\":\"T\"}}");
        a.findViewById(R.id.top_title_right_iv).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wx_friend_layout).getVisibility());
    }

    @Test
    public void pageObjectCalls() throws InterruptedException {
        WebViewActivity a = open();
        BaseWebViewActivity.H5Interface page = (BaseWebViewActivity.H5Interface) pageObject(webView(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        // the WebView calls the page object on a thread of its own
        Thread javaBridge = new Thread(() -> {
            page.setTitle("新的页面标题很长很长");
            page.closeLoading();
            page.finishPage();
        });
        javaBridge.start();
        javaBridge.join();
        // Work the page object posts to the main thread runs here, so the checks come after idle.
        idle();
        // Ten characters become the first eight plus "...".
        assertEquals("新的页面标题很长...", ((TextView) a.findViewById(R.id.top_title_center_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(a.isFinishing());
    }

    @Test
    public void reloadAfterLogin() {
        WebViewActivity a = open();
        BridgeWebView web = webView(a);
        PreferenceUtil.getInstance(a).saveObject(AppConfig.tokenSaveKey, "tok5");
        Intent child = showUrl(a, "");
        // Both child results, 4101 and 4103, reload the page with fresh cookies.
        for (int code : new int[]{4101, 4103}) {
            // Cookies are cleared each round so the check sees only those written by this result.
            CookieManager.getInstance().removeAllCookies(null);
            // Hiding the loading layer and loading URL2 first shows that the result re-shows
            // loading and issues the reload afterwards.
            pageCalls(web, "{\"type\":\"closeLoading\"}");
            web.loadUrl(URL2);
            shadowOf(a).receiveResult(child, code, null);
            assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
            assertEquals("javascript:window.location.reload( true )", shadowOf(web).getLastLoadedUrl());
            // The cookie is checked for URL, the screen's starting address, and carries the saved
            // token.
            String cookie = CookieManager.getInstance().getCookie(URL);
            assertTrue(cookie, cookie.contains("CLOUD_TOKEN=tok5") && cookie.contains("fromApp=app"));
        }
        // After those results, the back icon finishes with 4101 as its result.
        a.findViewById(R.id.top_title_left_back_iv).performClick();
        assertEquals(4101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKey() {
        WebViewActivity a = open();
        BridgeWebView web = twoPages(a);
        // The first press steps back in history without a toast.
        back(a);
        assertEquals(URL, web.getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no history, the next press only toasts; the one after finishes with 4100.
        back(a);
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(4100, shadowOf(a).getResultCode());
        a = open();
        // A child's 4100 result finishes this screen and passes 4100 on.
        shadowOf(a).receiveResult(showUrl(a, ""), 4100, null);
        assertTrue(a.isFinishing());
        assertEquals(4100, shadowOf(a).getResultCode());
        // Clears earlier toasts so the null check below sees only this screen.
        ShadowToast.reset();
        // Opened with fromType "openNew", a single back press finishes without a toast.
        a = open(WebViewActivity.class, true, "openNew");
        back(a);
        assertTrue(a.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksGoToSystem() {
        WebViewActivity a = open();
        BridgeWebView web = webView(a);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A weixin scheme and links ending in .apk, .pdf or .png go to the system as ACTION_VIEW
        // of the same URI.
        for (String url : new String[]{"weixin://pay?id=1", URL + "/f.apk", URL + "/f.pdf", URL + "/p.png"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(web, url));
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(Uri.parse(url), sent.getData());
        }
        // A plain https page stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, URL2));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fullscreenVideo() {
        for (Class<? extends BaseWebViewActivity> cls : java.util.Arrays.asList(WebViewActivity.class, OpenNewWebViewActivity.class)) {
            BaseWebViewActivity a = open(cls, false, "");
            View video = new View(a), full = a.findViewById(R.id.full_video);
            int[] pageTold = {0};
            // The callback counts how often the page is told the video view was hidden.
            shadowOf(webView(a)).getWebChromeClient().onShowCustomView(video, () -> pageTold[0]++);
            assertSame(full, video.getParent());
            assertEquals(View.VISIBLE, full.getVisibility());
            // Full screen hides the status bar view and the title layout.
            assertEquals(View.GONE, a.findViewById(R.id.app_status_bar_view).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.all_top_title_layout).getVisibility());
            // Back and closeVideoFullscreen together tell the page exactly once, restore the bars
            // and keep the screen open.
            back(a);
            webView(a).closeVideoFullscreen();
            assertEquals(1, pageTold[0]);
            assertNull(video.getParent());
            assertEquals(View.GONE, full.getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.app_status_bar_view).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.all_top_title_layout).getVisibility());
            assertFalse(a.isFinishing());
        }
    }
}
