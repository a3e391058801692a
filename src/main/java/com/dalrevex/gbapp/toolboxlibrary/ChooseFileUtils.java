/*
 * Opens the system picker and turns a picked uri into a readable local path. getPath uses file:
 * paths directly. Otherwise it asks the provider for a data path and keeps it if readable, or
 * copies the content into a chooseTemp folder. saveNewFile copies an existing file into a
 * chooseFile folder and returns the new path.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统文件选择
 */
public class ChooseFileUtils {

    /**
     * 打开系统文件选择，结果在 onActivityResult 的请求码 1000
     */
    public static void startJumpSystem(Activity activity, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1000);
    }

    /**
     * file: 或 content: 地址对应的本地路径；读不到路径时把内容复制到 app 目录
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // A data-column path is used only when this process can read it; otherwise the content is
        // copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // A pick with the same display name overwrites the earlier copy. Without a name, the file
        // is named file_ followed by the current millisecond count.
        File file = new File(FileUtils.createFile(context, "chooseTemp"),
                name != null ? name : "file_" + System.currentTimeMillis());
        // Any IOException or runtime error while opening or copying returns null. A partly written
        // file is not removed.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            FileUtils.copyStream(in, out);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read. A column the cursor lacks gives index -1 and so null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            //部分 provider 不支持该列
        }
        return null;
    }

    /**
     * 把文件复制到 app 目录，返回副本路径，失败为 null
     */
    public static String saveNewFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        File source = new File(path);
        // A source with the same name overwrites an earlier copy. A missing source returns null
        // through the caught FileNotFoundException.
        File copy = new File(FileUtils.createFile(context, "chooseFile"), source.getName());
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(copy)) {
            FileUtils.copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
