/*
 * Static helpers for reading asset text, building paths under the app's own storage, and moving
 * pictures between files, bitmaps, base64 text and the media scanner. Folders come from
 * backAppDir, which prefers the app-specific external directory and falls back to internal files,
 * so paths from creatPicUrl or createFile can serve as targets for compress or base64ToFile.
 * compress and base64ToFile report a decode or write failure by returning null or false instead of
 * throwing, while getFromAssets passes its IOException on.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与图片文件工具，文件都放在 app 自己的存储目录
 */
public class FileUtils {

    /**
     * 读取 assets 下的文本文件
     */
    public static String getFromAssets(Context context, String fileName) throws IOException {
        // try-with-resources closes the asset stream even when copying fails; the whole file is
        // buffered in memory before being decoded as UTF-8.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toString("UTF-8");
        }
    }

    /**
     * app 存储目录下的文件夹（不存在则创建），返回其路径
     */
    public static String createFile(Context context, String folderName) {
        File folder = new File(backAppDir(context, null), folderName);
        // mkdirs returns false both when the folder already exists and when creation fails, so the
        // path is returned either way.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * app 图片目录下新图片文件的路径
     */
    public static String creatPicUrl(Context context, String name) {
        File folder = backAppDir(context, Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The millisecond timestamp keeps names apart across calls, e.g. name "avatar" gives
        // "avatar_<millis>.jpg".
        return new File(folder, name + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    private static File backAppDir(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage; a null type means the root of the app's external files folder.
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : context.getFilesDir();
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 文件是否已存在
     */
    public static boolean isAndroidQFileExists(Context context, String path) {
        return new File(path).exists();
    }

    /**
     * 把 sourcePath 的图片按 inSampleSize 缩小后以 JPEG 写到 targetPath
     *
     * @param sample 采样倍数
     * @param flag   来源标识："1" 相机，"0" 相册
     * @return 写好的路径，失败为 null
     */
    public static String compress(Context context, String targetPath, String sourcePath, int sample, String flag) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize makes the decoder keep every Nth pixel in each dimension, e.g. 2 turns
        // 4000x3000 into 2000x1500; values below 1 act as 1.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        // decodeFile gives null when the source is missing or not a decodable image.
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            // Quality 80 of 100; targetPath is returned once the stream opens and closes without
            // an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return targetPath;
        } catch (IOException e) {
            return null;
        } finally {
            // Recycling in finally frees the decoded pixels on success and failure alike, since
            // this bitmap never reaches the caller.
            bitmap.recycle();
        }
    }

    /**
     * 相册选取返回的图片路径
     */
    public static String backChooseFile(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new ChooseFileUtils().getPath(context, data.getData());
    }

    public static Bitmap backFileToBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按比例缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Rounding and the floor of 1 keep each side at least one pixel, e.g. a 100x3 bitmap at
        // scale 0.1 becomes 10x1 instead of 10x0, which createScaledBitmap would reject; true asks
        // for filtered scaling.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * base64 数据（可带 "data:image/png;base64," 前缀）写成文件
     */
    public static boolean base64ToFile(String base64Data, String filePath) {
        // indexOf gives -1 when there is no comma, so +1 keeps the whole string;
        // "data:image/png;base64,AAAA" leaves only "AAAA".
        String data = base64Data.substring(base64Data.indexOf(',') + 1);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below turns into false.
            out.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 通知系统相册扫描该图片
     */
    public static void refreshSystemImg(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 文件的 FileProvider 地址（content://），并允许微信读取
     */
    public static String getFileUri(Context context, String path) {
        // getUriForFile throws IllegalArgumentException when no provider has this authority or
        // when the file lies outside the provider's configured folders.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", new File(path));
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        // read returns -1 only at end of stream; a short read writes just the bytes actually read.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
