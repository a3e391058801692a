package com.dalrevex.gbapp.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.gbapp.AppTestSupport;
import com.dalrevex.gbapp.DemoActivity;
import com.dalrevex.gbapp.app.GuideActivity;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gbapp.network.TestBackend;
import com.dalrevex.gjw.h5app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static com.dalrevex.gbapp.toolboxlibrary.PermissionUtils.ALBUM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(backend);
    }

    @Test
    public void confirmDownloadsAndInstalls() throws Exception {
        DemoActivity demo = AppTestSupport.start(DemoActivity.class, null);
        demo.findViewById(R.id.update_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", text(dialog, R.id.hint_title_tv));
        assertEquals("取消", text(dialog, R.id.hint_left_tv));
        demo.downUrl = NetworkConfig.getHost() + "files/app-release.apk";
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        dialog.findViewById(R.id.hint_right_tv).performClick();
        assertArrayEquals(ALBUM, shadowOf(demo).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(ALBUM);
        demo.onRequestPermissionsResult(4117, ALBUM, new int[]{0, 0});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载新版本", text(progress, R.id.show_progress_hint_tv));
        AppTestSupport.downloadUntil(() -> !progress.isShowing());
        assertEquals("已下载100%", text(progress, R.id.tv_state));
        // O+ without install permission
        assertEquals("请打开安装应用未知来源选项,否则会影响您的正常使用!", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(demo).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(demo).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalrevex.gjw.h5app.file_provider", install.getData().getAuthority());
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/app-release.apk")), apk.readAllBytes());
        }
        // a failed download closes the progress and says so
        demo.downUrl = NetworkConfig.getHost() + "files/missing.apk";
        demo.afterPermissionOpen(4117);
        AppTestSupport.downloadUntil(() -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOrRefusalRestartsCountdown() {
        GuideActivity guide = AppTestSupport.start(GuideActivity.class, null);
        TextView button = guide.findViewById(R.id.guide_show_button);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("倒计时1S", "" + button.getText());
        guide.showUpdateDialogCustom("n", "1.0.7");
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_left_tv).performClick();
        AppTestSupport.idle();
        assertEquals("倒计时3S", "" + button.getText());
        // forced: no 取消; a refusal goes back
        guide.showUpdateDialogCustom("y", "1.0.7");
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.hint_left_tv).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        forced.findViewById(R.id.hint_right_tv).performClick();
        guide.onRequestPermissionsResult(4117, ALBUM, new int[]{-1, -1});
        AppTestSupport.idle();
        assertEquals("倒计时3S", "" + button.getText());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
