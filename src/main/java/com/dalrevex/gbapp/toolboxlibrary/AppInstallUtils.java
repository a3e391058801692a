/*
 * Helps install a downloaded apk. It checks whether the app may install packages, opens the
 * per-app setting that grants that permission, and starts the system installer for a file.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * apk 安装
 */
public class AppInstallUtils {

    /**
     * Android 8.0 起是否允许安装未知来源应用
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        // Below Android 8.0 there is no per-app permission to check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 打开本应用的“安装未知应用”设置页
     */
    public static void startInstallPermissionSettingActivity(Activity activity, int requestCode) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        // This settings action exists only from Android 8.0, the only versions where the check
        // above can return false.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过 FileProvider 调起系统安装
     */
    public static void autoInstall(Context context, String apkPath) {
        // The authority is the package name plus .file_provider. It must match a FileProvider
        // declared with a path that covers apkPath, or getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
