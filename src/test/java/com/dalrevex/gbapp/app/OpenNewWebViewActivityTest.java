/*
 * Tests OpenNewWebViewActivity opened on PAGE as if from GuideActivity. The first test checks that
 * a child's reload result reloads the page and writes the token cookies. It then checks that a
 * login message stores the new token, loads the tab list from the test backend and opens
 * MainActivity. The second test draws two QR codes into a white picture and serves it with
 * BackendServer. It checks that long-press recognition puts a marker on each code at its scaled
 * position, that a marker opens its code's URL, and that a plain picture only shows a toast.
 */
package com.dalrevex.gbapp.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.gbapp.AppTestSupport;
import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.network.TestBackend;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gjw.h5app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenNewWebViewActivityTest {
    private static final String PAGE = "http://127.0.0.1/h5/#/page";
    private static final String[] CODE = {PAGE + "/a", PAGE + "/b"};
    /**
     * Centres of the two 200-pixel codes: code 0 covers x and y 60 to 260, code 1 covers x 380 to
     * 580 and y 300 to 500, both inside the 640 by 560 picture.
     */
    private static final int[] CX = {160, 480}, CY = {160, 400};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void childResultReloadsThenLoginFetchesTabsAndOpensHome() throws Exception {
        // A stored token is needed for the cookie check after the reload.
        PreferenceUtil.getInstance(app).saveObject(AppConfig.tokenSaveKey, "tk5");
        OpenNewWebViewActivity screen = open();
        BridgeWebView web = AppTestSupport.webView(screen);
        AppTestSupport.pageCalls(web, "{\"type\":\"showUrl\",\"jumpUrl\":\"" + CODE[0] + "\"}");
        // The child screen started by the showUrl call answers with ResultReloadCode.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), AppConfig.ResultReloadCode, null);
        assertEquals("javascript:window.location.reload( true )", shadowOf(web).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(PAGE);
        assertTrue(cookie, cookie.contains("CLOUD_TOKEN=tk5") && cookie.contains("fromApp=app"));

        HttpServer server = TestBackend.start();
        try {
            // A login message stores its token and, against the test backend, loads the tab list
            // before the main screen opens.
            AppTestSupport.pageCalls(web, "{\"type\":\"login\",\"loginData\":{\"token\":\"tk9\"}}");
            assertEquals("tk9", PreferenceUtil.getInstance(app).getString(AppConfig.tokenSaveKey, ""));
            // Waits until the screen finishes.
            AppTestSupport.downloadUntil(screen::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // The fetched list has a fourth entry named "我的".
            assertEquals("我的", UnionApplication.getInstance().getShowBottomBarInfoList().get(3).getName());
        } finally {
            TestBackend.stop(server);
        }
    }

    @Test
    public void longPressRecognisesQrCodesAndMarkersOpenThem() throws Exception {
        File files = new File(app.getCacheDir(), "data/files");
        files.mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 560, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Saved before any code is drawn, so plain.png is all white and holds no code.
        save(picture, new File(files, "plain.png"));
        for (int k = 0; k < 2; k++) {
            BitMatrix code = new QRCodeWriter().encode(CODE[k], BarcodeFormat.QR_CODE, 200, 200);
            for (int i = 0; i < 200 * 200; i++) {
                // Pixel i maps to column i % 200 and row i / 200 of the code, offset by 100 so the
                // code is centred on (CX[k], CY[k]).
                picture.setPixel(CX[k] - 100 + i % 200, CY[k] - 100 + i / 200, code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
            }
        }
        save(picture, new File(files, "qr.png"));
        // Port 0 lets the system choose; the URL below reads the chosen port back.
        HttpServer server = BackendServer.start(0, files.getParentFile().toPath());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        try {
            OpenNewWebViewActivity screen = open();
            ViewGroup marks = screen.findViewById(R.id.show_qr_code_view);
            // Waits until a marker appears beside the first child of the marker layer.
            recognise(screen, url + "qr.png", () -> marks.getChildCount() > 1);
            // One child plus one marker per code.
            assertEquals(3, marks.getChildCount());
            // The picture is shown at screen width, so image coordinates scale by width / 640.
            float ratio = screen.getResources().getDisplayMetrics().widthPixels / 640f;
            for (int i = 1; i < 3; i++) {
                ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) marks.getChildAt(i).getLayoutParams();
                // Markers may come in any order, so the code is picked by side: 320 * ratio - 30
                // lies midway between the expected margins; with ratio 0.5 they are 50 and 210 and
                // the threshold 130.
                int k = place.leftMargin > 320 * ratio - 30 ? 1 : 0;
                // A marker's corner sits 30 pixels left of and above the scaled centre, within 3
                // pixels.
                assertEquals(CX[k] * ratio - 30, place.leftMargin, 3);
                assertEquals(CY[k] * ratio - 30, place.topMargin, 3);
                // Clicking a marker opens a new screen of the same class with that code's text as
                // URL.
                marks.getChildAt(i).performClick();
                Intent page = shadowOf(screen).getNextStartedActivity();
                assertEquals(OpenNewWebViewActivity.class.getName(), page.getComponent().getClassName());
                assertEquals(CODE[k], page.getStringExtra(AppConfig.bundleUrlKey));
            }
            // A picture without a code shows a toast and leaves only the first child in the marker
            // layer.
            recognise(screen, url + "plain.png", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("没有识别到二维码", ShadowToast.getTextOfLatestToast());
            assertEquals(1, marks.getChildCount());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Long-presses an image at url, checks the three-item menu, picks the recognise item and waits
     * for done; recognising must ask for no permission.
     */
    private void recognise(OpenNewWebViewActivity screen, String url, BooleanSupplier done) {
        BridgeWebView web = AppTestSupport.webView(screen);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.vertical_list_layout);
        for (int i = 0; i < 3; i++) {
            assertEquals("保存,识别二维码,取消".split(",")[i], ((TextView) items.getChildAt(i)).getText().toString());
        }
        items.getChildAt(1).performClick();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        AppTestSupport.downloadUntil(done);
    }

    private static OpenNewWebViewActivity open() {
        Bundle extras = new Bundle();
        extras.putString(AppConfig.bundleUrlKey, PAGE);
        extras.putString(AppConfig.fromType, "GuideActivity");
        return AppTestSupport.start(OpenNewWebViewActivity.class, extras);
    }

    /**
     * Writes a lossless PNG; for PNG the quality value 100 has no effect.
     */
    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
