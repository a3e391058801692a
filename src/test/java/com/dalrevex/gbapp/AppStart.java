/*
 * Follows the chain of started activities from the launch Intent, at most five screens. Each is
 * built through setup, its WebViews are told their pages finished, the main looper is drained and
 * show reports it. The paused looper then moves on a second at a time, up to five seconds,
 * printing visible text whenever it changes and stopping once the activity starts another. The
 * Intent it started, or null, decides whether the walk goes on.
 */
package com.dalrevex.gbapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README: mvn test -Dtest=AppStart): the manifest's Application, then the
 * activity the manifest marks LAUNCHER, the countdown run to the first page; each screen is printed and saved as
 * target/screen-N-Name.png. It plays the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 1;
        while (intent != null && screen <= 5) {
            // buildActivity needs a Class, so the component name is loaded and checked to be an
            // Activity; an Intent without a component would fail here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, so the view tree exists
            // before the WebView pass.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            finishPageLoads(activity.getWindow().getDecorView());
            // Runs whatever the page-finished callbacks posted before the screen is captured.
            ShadowLooper.idleMainLooper();
            show(activity, screen++);
            String shown = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
            // peekNextStartedActivity leaves the Intent queued for the take below; a start seen
            // during the third second ends the loop after three passes.
            for (int second = 1; second <= 5 && shadowOf(activity).peekNextStartedActivity() == null; second++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                String now = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
                if (!now.equals(shown)) {
                    System.out.println("  after " + second + " s: " + now);
                    shown = now;
                }
            }
            // Taking the Intent removes it from the queue; null ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen + ": " + activity.getClass().getName());
        System.out.println("  shows: " + texts(root, new StringBuilder()));
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero size for a
        // view never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target must already exist in the working
        // directory.
        File png = new File("target", "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }

    /** The web engine's part: Robolectric's WebView loads nothing, so each page is reported finished. */
    private static void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null) {
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first walk that appends each visible non-empty TextView as [text] and each WebView as
     * [page url]; the WebView check comes before ViewGroup, so its children are never visited.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        // GONE and INVISIBLE both stop the descent, so text inside a hidden parent is never
        // reported.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof WebView) {
            out.append("[page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
