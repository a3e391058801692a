/*
 * Drives DemoActivity through three of its buttons in one test: opening the web page screen with a
 * URL extra, showing the update dialog with its title and two buttons, and picking a picture
 * through the choose dialog. The album result is a real 90x30 PNG written to the app's files, and
 * the test waits on the paused looper until the ImageView has a drawable whose width is three
 * times its height.
 */
package com.dalrevex.gbapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.toolboxlibrary.PermissionUtils;
import com.dalrevex.gjw.h5app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoActivityTest {

    @Test
    public void demoOpensItsPageShowsUpdateDialogAndChosenPicture() throws Exception {
        DemoActivity demo = AppTestSupport.start(DemoActivity.class, null);
        demo.findViewById(R.id.jump_url).performClick();
        // Robolectric launches nothing; the started Intent is only queued and read back here.
        Intent page = shadowOf(demo).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://demo.example/?tenantId=TENANT_ID", page.getStringExtra(AppConfig.bundleUrlKey));

        demo.findViewById(R.id.update_tv).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", text(update, R.id.hint_title_tv));
        assertEquals("取消", text(update, R.id.hint_left_tv));
        assertEquals("确定", text(update, R.id.hint_right_tv));

        demo.findViewById(R.id.show_choose_tv).performClick();
        // The choose dialog's options are direct children of vertical_list_layout, in the order
        // checked below.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.vertical_list_layout);
        for (int i = 0; i < 3; i++) {
            assertEquals("拍照,相册选取,取消".split(",")[i], ((TextView) items.getChildAt(i)).getText().toString());
        }
        // Granting the album permissions first lets the tap on the second item reach the picker
        // without a permission request pending.
        shadowOf(demo.getApplication()).grantPermissions(PermissionUtils.ALBUM);
        items.getChildAt(1).performClick();
        Intent album = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        File picture = new File(demo.getFilesDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 90x30 gives the 3:1 ratio the final assertion expects to survive decoding and
            // scaling.
            Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands the activity the result for the picker Intent, carrying this file's
        // Uri as if the user chose it.
        shadowOf(demo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView shown = demo.findViewById(R.id.showView1);
        // The picture may load off the main thread, so the loop waits up to 100 rounds of 50 ms,
        // about five seconds, draining the main looper after each, until a drawable appears.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            AppTestSupport.idle();
        }
        // Comparing sides instead of exact sizes holds under any sampling, e.g. 90x30 shown as
        // 45x15 still gives 3*15 = 45.
        assertEquals(3 * shown.getDrawable().getIntrinsicHeight(), shown.getDrawable().getIntrinsicWidth());
    }

    /**
     * Reads a TextView's text in the dialog by id; an id missing from the dialog throws
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
