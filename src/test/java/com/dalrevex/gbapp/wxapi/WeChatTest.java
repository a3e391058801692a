package com.dalrevex.gbapp.wxapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.network.TestBackend;
import com.dalrevex.gjw.h5app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    // WeChat's provider: the SDK asks it to launch a mini program
    public static class WeChatProvider extends ContentProvider {
        static String[] request;
        public Cursor query(Uri u, String[] p, String s, String[] args, String o) { request = args; return null; }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static WebViewActivity page() {
        Bundle b = new Bundle();
        b.putString("jumpUrl", "https://h5.example/news");
        b.putBoolean("isNeedReload", true);
        return start(WebViewActivity.class, b);
    }

    static void assertSent(String url, String title, int scene) {
        Bundle req = sentToWeChat().getExtras();
        assertEquals(url, req.getString(req.containsKey("_wxvideoobject_videoUrl") ? "_wxvideoobject_videoUrl" : "_wxwebpageobject_webpageUrl"));
        assertEquals(title, req.getString("_wxobject_title"));
        assertEquals(scene, req.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void moreButtonDialog() throws Exception {
        installWeChat();
        WebViewActivity a = page();
        BridgeWebView w = webView(a);
        pageCalls(w, "{\"type\":\"share\",\"shareData\":{\"link\":\"https://h5.example/s\",\"title\":\"T\",\"desc\":\"D\"}}");
        View more = a.findViewById(R.id.top_title_right_iv);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wx_friend_layout).performClick();
        assertSent("https://h5.example/s", "T", WxPayAndShare.WXSceneTimeline);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wx_layout).performClick();
        assertSent("https://h5.example/s", "T", WxPayAndShare.WXSceneSession);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_reload_layout).performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void pageSharesAndMiniProgram() throws Exception {
        WxPayAndShare.wxPay = null;
        BridgeWebView w = webView(page());
        BaseWebViewActivity.H5Interface h5 = (BaseWebViewActivity.H5Interface) pageObject(w);
        String link = "{\"shareType\":0,\"shareUrl\":\"https://h5.example/l\",\"shareDesc\":\"D\",\"shareTitle\":\"L\",\"contentType\":\"0\"}";
        h5.toShareInfo(link);
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
        assertNull(sentToWeChat());

        installWeChat();
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        h5.toShareInfo(link);
        assertSent("https://h5.example/l", "L", 0);
        h5.toShareInfo("{\"shareType\":1,\"shareUrl\":\"https://h5.example/v.mp4\",\"shareDesc\":\"D\",\"shareTitle\":\"V\",\"contentType\":\"2\"}");
        assertSent("https://h5.example/v.mp4", "V", 1);
        pageCalls(w, "{\"type\":\"LaunchMiniProgram\",\"miniProgramID\":\"gh_1\",\"path\":\"pages/a\"}");
        assertEquals("[gh_1, pages/a, 0]", Arrays.asList(WeChatProvider.request).subList(1, 4).toString());
        h5.LaunchMiniProgram("{\"miniProgramID\":\"gh_2\",\"path\":\"pages/b\",\"type\":1}");
        assertEquals("[gh_2, pages/b, 0]", Arrays.asList(WeChatProvider.request).subList(1, 4).toString());
    }

    @Test
    public void pageSharesImageAfterDownload() throws Exception {
        HttpServer server = TestBackend.start();
        try {
            installWeChat();
            WebViewActivity a = page();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/tab_default.png";
            ((BaseWebViewActivity.H5Interface) pageObject(webView(a))).toShareInfo("{\"shareType\":1,\"shareUrl\":\""
                    + url + "\",\"shareDesc\":\"D\",\"shareTitle\":\"P\",\"contentType\":\"1\"}");
            Intent[] sent = new Intent[1];
            downloadUntil(() -> (sent[0] = sentToWeChat()) != null);
            String image = sent[0].getExtras().getString("_wximageobject_imagePath");
            assertTrue(image, image.matches("content://com\\.dalrevex\\.gjw\\.h5app\\.file_provider/.*pic_tab_default\\.png"));
            assertEquals(1, sent[0].getExtras().getInt("_wxapi_sendmessagetowx_req_scene"));
        } finally {
            TestBackend.stop(server);
        }
    }
}
