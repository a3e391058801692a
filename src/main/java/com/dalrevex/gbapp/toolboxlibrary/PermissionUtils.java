/*
 * One instance holds a request code and a callback that checkUsePermission and
 * afterRequestPermissionsResult share, so the Activity must pass its permission result to the same
 * instance that made the request. setAfterRequestPermissions must be called before either method,
 * since both invoke the stored callback directly; requestCode stays 0 until setRequestCode is
 * called.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限申请：已全部授权立即回调 OpenNeedPermission，否则向系统申请，结果回调 Open 或 Close
 */
public class PermissionUtils {

    /**
     * 相册、存储
     */
    public static final String[] ALBUM = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 相机
     */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    private int requestCode;
    private AfterRequestPermissions afterRequestPermissions;

    public void setAfterRequestPermissions(AfterRequestPermissions afterRequestPermissions) {
        this.afterRequestPermissions = afterRequestPermissions;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void checkUsePermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // The first permission not yet granted triggers one request for the whole array, so
            // granted entries are asked again and the system returns them as granted without
            // prompting.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        afterRequestPermissions.OpenNeedPermission(requestCode);
    }

    /**
     * 在 Activity.onRequestPermissionsResult 中调用，只处理本次申请的请求码
     */
    public void afterRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty grantResults, which the system delivers when the request is interrupted, counts
        // as denied; {GRANTED, DENIED} also ends in CloseNeedPermission.
        boolean isAllGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }
        }
        if (isAllGranted) {
            afterRequestPermissions.OpenNeedPermission(requestCode);
        } else {
            afterRequestPermissions.CloseNeedPermission(requestCode);
        }
    }

    public interface AfterRequestPermissions {
        void OpenNeedPermission(int requestCode);

        void CloseNeedPermission(int requestCode);
    }
}
