package com.dalrevex.gbapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.jsbridge.BridgeWebView;
import com.dalrevex.gbapp.wxapi.WxPayAndShare;
import com.dalrevex.gjw.h5app.R;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting a screen, playing the page's side of the bridge, a phone with WeChat. */
public final class AppTestSupport {

    public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        // FileProvider keeps the folders of an earlier test's app
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static BridgeWebView webView(Activity activity) {
        return activity.findViewById(R.id.show_view);
    }

    /** The page's script calling WebViewJavascriptBridge.callHandler("h5CallApp", data, callback). */
    public static void pageCalls(BridgeWebView webView, String data) {
        ((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .callHandler(AppConfig.H5CallAppHandlerName, data, "cb_1");
        idle();
    }

    /** What the app last sent to the page (an answer is WebViewJavascriptBridge._onAppResponse("cb_1",text)). */
    public static String sentToPage(BridgeWebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The object the page calls as window.h5CallAppObject. */
    public static Object pageObject(BridgeWebView webView) {
        return shadowOf(webView).getJavascriptInterface(AppConfig.WebViewInterfaceName);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, starting FileDownloader's service as Android would when asked, until done (30 s at most). */
    public static void downloadUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            looper.poll(50);
            looper.idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Installs WeChat, signed as the WeChat SDK expects, and forgets the SDK singleton of an earlier test. */
    public static void installWeChat() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        WxPayAndShare.wxPay = null;
    }

    /** The request the WeChat SDK handed to WeChat, or null. */
    public static Intent sentToWeChat() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
