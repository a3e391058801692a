/*
 * Checks both image-saving paths of a page screen. A long-pressed network image is downloaded from
 * the test backend and stored under the app's external files as pic/pic_ plus its name. A
 * saveBase64Pic message asks for storage permissions, then writes the decoded bytes to a path
 * passed to the media scanner.
 */
package com.dalrevex.gbapp.app;

import android.util.Base64;
import android.webkit.WebView;

import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.network.TestBackend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.Manifest.permission.*;
import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    private HttpServer server;

    /**
     * Runs even when an assertion fails, so the backend is stopped either way.
     */
    @After
    public void stopBackend() {
        TestBackend.stop(server);
    }

    @Test
    public void saveImage() throws Exception {
        server = TestBackend.start();
        WebViewActivity a = UploadAndScanTest.page();
        BridgeWebView w = webView(a);
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/files/tab_default.png"));
        shadowOf(w).getOnLongClickListener().onLongClick(w);
        // Item 0 of the long-press menu is save.
        UploadAndScanTest.list().getChildAt(0).performClick();
        downloadUntil(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The stored copy must match the stub file, read relative to the working directory, byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/tab_default.png")),
                Files.readAllBytes(new File(a.getExternalFilesDir(null), "pic/pic_tab_default.png").toPath()));

        pageCalls(w, "{\"type\":\"saveBase64Pic\",\"base64PicData\":\"" + UploadAndScanTest.PNG64 + "\"}");
        String[] album = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        shadowOf(a.getApplication()).grantPermissions(album);
        // Grants are set before the callback so the activity sees them; 0 is PERMISSION_GRANTED,
        // and the request code comes from the request the message made.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, album, new int[]{0, 0});
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // Skipping 22 characters drops the "data:image/png;base64," prefix; flag 0 is
        // Base64.DEFAULT.
        assertArrayEquals(Base64.decode(UploadAndScanTest.PNG64.substring(22), 0), Files.readAllBytes(Paths.get(saved)));
    }
}
