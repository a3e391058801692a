package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.gbapp.toolboxlibrary.PermissionUtils.ALBUM;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolboxRulesTest {

    @Test
    public void colourForms() {
        assertEquals(Color.rgb(0xD9, 0, 0x1B), ColorUtils.backColor("#D9001B", Color.BLUE));
        assertEquals(Color.rgb(204, 204, 204), ColorUtils.backColor(" #CCCCCC", Color.BLUE));
        assertEquals(Color.rgb(204, 204, 204), ColorUtils.backColor("rgb(204, 204, 204)", Color.BLUE));
        assertEquals(Color.BLUE, ColorUtils.backColor("rgb(204, 204)", Color.BLUE));
    }

    @Test
    public void permissionBranches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        List<String> calls = new ArrayList<>();
        PermissionUtils utils = new PermissionUtils();
        utils.setAfterRequestPermissions(new PermissionUtils.AfterRequestPermissions() {
            public void OpenNeedPermission(int code) {
                calls.add("open " + code);
            }

            public void CloseNeedPermission(int code) {
                calls.add("close " + code);
            }
        });
        utils.setRequestCode(4113);
        shadowOf(app).grantPermissions(ALBUM[0]);
        utils.checkUsePermission(activity, ALBUM);
        assertEquals(4113, shadowOf(activity).getLastRequestedPermission().requestCode);
        utils.afterRequestPermissionsResult(4113, ALBUM, new int[]{0, -1});
        utils.afterRequestPermissionsResult(4113, ALBUM, new int[]{0, 0});
        shadowOf(app).grantPermissions(ALBUM);
        utils.checkUsePermission(activity, ALBUM);
        assertEquals(asList("close 4113", "open 4113", "open 4113"), calls);
    }

    @Test
    public void countdownTicksAndStops() {
        List<Integer> ticks = new ArrayList<>();
        CutDownTimeUtil timer = new CutDownTimeUtil(3, 1000L, "0");
        timer.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            public void onCutDowning(int leftTime) {
                ticks.add(leftTime);
            }

            public void onFinish() {}
        });
        timer.startCutDown();
        idleMainLooper(999, MILLISECONDS);
        assertEquals(asList(3), ticks);
        idleMainLooper(1, MILLISECONDS);
        assertEquals(asList(3, 2), ticks);
        idleMainLooper(5, SECONDS);
        assertEquals(asList(3, 2, 1, 0), ticks);
        timer.startCutDown();
        timer.stopCutDown();
        idleMainLooper(5, SECONDS);
        assertEquals(asList(3, 2, 1, 0), ticks);
    }

    @Test
    public void absentIntentKeys() {
        assertEquals("", IntentDataUtils.getStringData(new Intent(), "from"));
        assertFalse(IntentDataUtils.getBooleanData(new Intent(), "isNeedReload"));
    }

    @Test
    public void base64PictureAndCompress() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String source = FileUtils.creatPicUrl(app, "page");
        assertTrue(FileUtils.base64ToFile("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), source));
        String target = FileUtils.creatPicUrl(app, "small");
        assertEquals(target, FileUtils.compress(app, target, source, 2, "0"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(20, options.outWidth);
    }
}
