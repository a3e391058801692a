/*
 * Checks the launch path: the manifest's launch Intent must target GuideActivity, whose start
 * turns night mode off and fills the application's list with five tabs. A three-second countdown,
 * or a tap on the button or the default image, then opens WebViewActivity with the app URL and
 * finishes the guide. Each check builds a fresh GuideActivity through launch.
 */
package com.dalrevex.gbapp.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.network.NetworkConfig;
import com.dalrevex.gjw.h5app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static GuideActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity the manifest marks MAIN and LAUNCHER;
        // without one it is null and the next line throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    @Test
    public void countdownOpensFirstPage() {
        // Clearing the stored list first shows that the tabs checked below are filled during this
        // launch and not left from an earlier one.
        UnionApplication.getInstance().setShowBottomBarInfoList(null);
        GuideActivity guide = launch();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        List<ShowBottomBarInfo> tabs = UnionApplication.getInstance().getShowBottomBarInfoList();
        assertEquals(5, tabs.size());
        assertEquals("首页", tabs.get(0).getName());
        Button button = guide.findViewById(R.id.guide_show_button);
        // Before each one-second advance of the paused looper the button must show the current
        // count and no page may have started, so the start can only come after the third tick.
        for (int s = 3; s > 0; s--) {
            assertEquals("倒计时" + s + "S", button.getText().toString());
            assertNull(shadowOf(guide).peekNextStartedActivity());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // After the third second the page Intent is queued; taking it here also removes it.
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        // Building the queued Intent into a real WebViewActivity checks what the first page
        // actually loads and that its back bar is hidden.
        WebViewActivity first = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(NetworkConfig.backShowAppUrl(), shadowOf(first.<android.webkit.WebView>findViewById(R.id.show_view)).getLastLoadedUrl());
        assertEquals(View.GONE, first.findViewById(R.id.back_layout).getVisibility());
        assertTrue(page.getBooleanExtra(AppConfig.isHideLeftCloseIv, false));
    }

    @Test
    public void tapSkipsCountdown() {
        // Both tappable views go through the same checks, each on its own GuideActivity.
        for (int id : new int[]{R.id.guide_show_button, R.id.guide_default_iv}) {
            GuideActivity guide = launch();
            guide.findViewById(id).performClick();
            Intent page = shadowOf(guide).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(NetworkConfig.backShowAppUrl(), page.getStringExtra(AppConfig.bundleUrlKey));
            assertTrue(guide.isFinishing());
            // Advancing five seconds after the tap proves the skipped countdown starts no second
            // page.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
    }
}
