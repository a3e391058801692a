/*
 * Encodes bitmaps to bytes, including a drawable resource as a full-quality PNG.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字节
 */
public class BitmapUtils {

    /**
     * @param quality 压缩质量 0-100
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality is ignored for it; quality only matters for lossy formats
        // such as JPEG.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * 图片资源转 PNG 字节（分享缩略图）
     */
    public static byte[] imgResToByte(Context context, int resId) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap2Bytes(bitmap, 100, Bitmap.CompressFormat.PNG);
    }
}
