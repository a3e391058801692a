/*
 * Covers the page's file chooser and QR scanning on WebViewActivity. choose() passes
 * onShowFileChooser a callback that collects answers. For images, a dialog offers camera, album
 * and cancel, read through list() and items(). Each path is finished with an activity or
 * permission result delivered by the test before checking what the page got. Other tests check
 * cancel on a MainActivity tab page, the long-press menu after the upload dialog, and scanning
 * once camera permission is granted. page, list and png are also used by SaveImageTest.
 */
package com.dalrevex.gbapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.BaseWebViewActivity;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gjw.h5app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static com.dalrevex.gbapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAndScanTest {

    static final String PNG64 = "data:image/png;base64,iVBORw0KGgo=";

    static WebViewActivity page() {
        Bundle b = new Bundle();
        b.putString("jumpUrl", "https://h5.example/form");
        return start(WebViewActivity.class, b);
    }

    /**
     * Opens the chooser through the page's WebChromeClient and keeps every value handed to the
     * callback, so an answered chooser leaves one entry, possibly null; the params supply only
     * mode 0 and one accept type.
     */
    static List<Uri[]> choose(WebView w, String type) {
        List<Uri[]> got = new ArrayList<>();
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, got::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return got;
    }

    static ViewGroup list() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.vertical_list_layout);
    }

    /**
     * Joins option texts with a trailing space each, e.g. "拍照 相册选取 取消 ".
     */
    static String items() {
        String texts = "";
        for (int i = 0; i < list().getChildCount(); i++) {
            texts += ((TextView) list().getChildAt(i)).getText() + " ";
        }
        return texts;
    }

    /**
     * Closes the stream after writing, so a content URI receives a finished file.
     */
    static void png(Bitmap bitmap, OutputStream out) throws Exception {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void upload() throws Exception {
        WebViewActivity a = page();
        BridgeWebView w = webView(a);
        // Granting up front keeps the camera and album items from asking for permissions.
        shadowOf(a.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        List<Uri[]> got = choose(w, "image/*");
        assertEquals("拍照 相册选取 取消 ", items());
        list().getChildAt(0).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo the camera would produce into the output URI before the result arrives.
        png(Bitmap.createBitmap(400, 400, ARGB_8888),
                a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(a).receiveResult(camera, RESULT_OK, null);
        // The answered file is a scaled copy: 400 pixels wide becomes 100.
        assertEquals(100, BitmapFactory.decodeFile(got.get(0)[0].getPath()).getWidth());
        // the system recreates the page while the camera is open
        choose(w, "image/*");
        list().getChildAt(0).performClick();
        camera = shadowOf(a).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(Bitmap.createBitmap(400, 400, ARGB_8888), a.getContentResolver().openOutputStream(photo));
        Bundle state = new Bundle();
        // Saved state goes to a new activity built from the same intent, which then receives the
        // camera result.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, a.getIntent()).setup(state).get();
        shadowOf(again).receiveResult(camera, RESULT_OK, null);
        // The new instance still knows the pending photo and rewrites it at the same URI with
        // width 100.
        assertEquals(100, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(photo)).getWidth());

        File pic = new File(a.getFilesDir(), "p.png");
        png(Bitmap.createBitmap(40, 30, ARGB_8888), new FileOutputStream(pic));
        // Both a file URI and a FileProvider content URI are accepted from the album.
        for (Uri uri : new Uri[]{Uri.fromFile(pic), FileProvider.getUriForFile(a, a.getPackageName() + ".file_provider", pic)}) {
            got = choose(w, "image/*");
            list().getChildAt(1).performClick();
            Intent album = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(a).receiveResult(album, RESULT_OK, new Intent().setData(uri));
            // Each pick is copied to a path containing "/Album_".
            assertTrue(got.get(0)[0].getPath().contains("/Album_"));
        }

        // A non-image type shows no option dialog and starts a system chooser for result with
        // request code 1000.
        got = choose(w, ".pdf");
        ShadowActivity.IntentForResult files = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1000, files.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, files.intent.getAction());
        shadowOf(a).receiveResult(files.intent, RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        File copy = new File(got.get(0)[0].getPath());
        // The picked file is copied into a folder named chooseFile with identical bytes.
        assertEquals("chooseFile", copy.getParentFile().getName());
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(copy.toPath()));

        got = choose(w, "image/*");
        // Item 2 is cancel, which answers the page with null.
        list().getChildAt(2).performClick();
        shadowOf(a.getApplication()).denyPermissions(CAMERA);
        List<Uri[]> refused = choose(w, "image/*");
        list().getChildAt(0).performClick();
        // Denies the camera request with code 4114; -1 is PERMISSION_DENIED, and that chooser is
        // answered with null too.
        a.onRequestPermissionsResult(4114, new String[]{CAMERA}, new int[]{-1});
        got.addAll(refused);
        // One null from cancel and one from the denial.
        assertEquals(Collections.nCopies(2, null), got);
    }

    @Test
    public void tabPageCancelAnswersItsPage() {
        // One default entry is enough for MainActivity to show a tab page whose chooser can be
        // opened.
        UnionApplication.getInstance().setShowBottomBarInfoList(Collections.singletonList(new ShowBottomBarInfo()));
        List<Uri[]> got = choose(webView(Robolectric.setupActivity(MainActivity.class)), "image/*");
        // Cancel from a tab page's chooser still answers that page.
        list().getChildAt(2).performClick();
        assertEquals(Collections.singletonList(null), got);
    }

    @Test
    public void longPressListAfterUploadList() {
        BridgeWebView w = webView(page());
        choose(w, "image/*");
        list().getChildAt(2).performClick();
        // A data URL image, long-pressed after the upload dialog was cancelled.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, PNG64));
        shadowOf(w).getOnLongClickListener().onLongClick(w);
        // The menu for this image offers only save and cancel, with no recognise item.
        assertEquals("保存 取消 ", items());
        list().getChildAt(0).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scan() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("code-42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // -1 is opaque white, 0xffffffff; set modules become opaque black.
            pixels[i] = code.get(i % 200, i / 200) ? 0xff000000 : -1;
        }
        WebViewActivity a = page();
        File frame = new File(a.getCacheDir(), "frame.png");
        png(Bitmap.createBitmap(pixels, 200, 200, ARGB_8888), new FileOutputStream(frame));
        // The scanner's frame property names the saved image; the answer expected below is the
        // text encoded here.
        System.setProperty("zbar.camera.frame", frame.getPath());
        BridgeWebView w = webView(a);
        pageCalls(w, "{\"type\":\"scanQRCode\"}");
        // scanQRCode asks for the camera with request code 4116 before scanning.
        assertEquals(4116, shadowOf(a).getLastRequestedPermission().requestCode);
        // A denial sends nothing back to the page.
        a.onRequestPermissionsResult(4116, new String[]{CAMERA}, new int[]{-1});
        idle();
        assertNull(sentToPage(w));
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        ((BaseWebViewActivity.H5Interface) pageObject(w)).toUseScan();
        idle();
        assertEquals("WebViewJavascriptBridge._onAppResponse(\"cb_1\",\"code-42\")", sentToPage(w));
        // Cleared so later tests do not see this frame.
        System.clearProperty("zbar.camera.frame");
    }
}
