/*
 * Loads images into ImageViews through Glide from a single lazily created shared object. One
 * loader uses a drawable for both the loading and the failed state, shows a half-size thumbnail
 * first and caches only the source data; the other caches everything. The url field is a plain
 * holder that neither loader reads.
 */
package com.dalrevex.gbapp.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageViewUtils {

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile ImageViewUtils viewUtils;
    String url = "";


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static ImageViewUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed it from each creating one.
        if (viewUtils == null) {
            synchronized (ImageViewUtils.class) {
                if (viewUtils == null) {
                    viewUtils = new ImageViewUtils();
                }
            }
        }
        return viewUtils;
    }

    /**
     * 显示网络图片，使用 DiskCacheStrategy.SOURCE 缓存
     * @param context  上下文
     * @param urlPath 图片地址
     * @param imageView 显示图片的View
     * @param erroId 加载失败和空的ID
     */
    public void showUrlImg(Context context, String urlPath, ImageView imageView,int erroId ) {
        // erroId fills the view while loading and again on failure; thumbnail(0.5f) draws a
        // half-resolution version before the full image.
        Glide.with(context)
                .load(urlPath)
                .placeholder(erroId)
                .error(erroId)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 显示网络图片，使用 DiskCacheStrategy.ALL 缓存
     * @param context  上下文
     * @param urlPath 图片地址
     * @param imageView 显示图片的View
     */
    public void showUrlImg(Context context, String urlPath, ImageView imageView ) {
        // No placeholder or error drawable is set here, so the view shows its current content
        // until loading ends.
        Glide.with(context)
                .load(urlPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

}
