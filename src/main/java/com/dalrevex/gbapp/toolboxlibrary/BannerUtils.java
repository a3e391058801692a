/*
 * Sets up two image pagers: a Banner carousel built from a list of images with optional autoplay,
 * and a guide ViewPager built from drawable resource ids with a row of dot indicators. Both report
 * the newly selected page index through OnSelected. initUseBanner is an instance method that
 * relies on the inner ShowBannerImageLoader, which shows only Integer resource ids. initGuideView
 * is static and expects every entry to be an int resource id.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gbapp.adapter.GuideAdapter;
import com.dalrevex.gjw.h5app.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerUtils {

    /**
     * 加载图片由实现着自己实现 让使用者使用方便
     *
     * @param banner     banner 控件
     * @param imagePaths 加载的图片地址
     * @param delayTime  循环切换时间
     * @param onSelected 当前位置滑动之后位置
     */
    public void initUseBanner(Banner banner, List<Object> imagePaths, int delayTime, OnSelected onSelected) {

        // Does nothing when the banner is null or ListUtils reports a size of 0.
        if (banner != null && ListUtils.backArrayListSize(imagePaths) != 0) {
            //设置图片集合
            banner.setImages(imagePaths);
            //设置图片加载器
            banner.setImageLoader(new ShowBannerImageLoader());
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置banner样式(显示圆形指示器)
            banner.setBannerStyle(1);
            //设置轮播间隔时间
            banner.setDelayTime(delayTime);
            //设置是否自动轮播
            banner.isAutoPlay(delayTime > 0);
            //设置是否允许手动滑动
            banner.setViewPagerIsScroll(true);
            //页面切换监听
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The callback is optional; a null listener just skips the report.
                    if (onSelected != null) {
                        onSelected.onSelectedIndex(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }

    }

    /**
     * An inner non-static class, so it can only be created through a BannerUtils instance, as
     * initUseBanner does.
     */
    public class ShowBannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Any non-Integer path, such as a String URL, leaves the ImageView empty.
            if (path instanceof Integer) {
                imageView.setImageResource((Integer) path);
            }


        }

        //提供createImageView 方法，如果不用可以不重写这个方法，主要是方便自定义ImageView的创建
        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }

    public interface OnSelected {
        void onSelectedIndex(int index);
    }

    public static void initGuideView(Context context, List<Object> imagePaths, ViewPager viewPager, LinearLayout pointGroup, final OnSelected onSelected) {
        // Any null argument makes the method a no-op; an empty list installs an adapter with no
        // pages.
        if (context != null && imagePaths != null && viewPager != null && pointGroup != null) {
            List<ImageView> imageViews = new ArrayList<>();
            // The listener captures this array, indexed the same way as the pages.
            final ImageView[] dotViews = new ImageView[imagePaths.size()];
            // Every page ImageView receives the same layout params object taken from the
            // ViewPager.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                // Each entry is cast to Integer and unboxed; any other type throws
                // ClassCastException, and null throws NullPointerException.
                int res = (int) imagePaths.get(i);
                imageView.setImageResource(res);
                imageViews.add(imageView);

                ImageView imageViewPoint = new ImageView(context);
                // Dots are 20×20 pixels with 10-pixel side margins, because
                // LinearLayout.LayoutParams takes raw pixel values.
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(20, 20);
                pointParams.setMargins(10, 0, 10, 0);
                imageViewPoint.setLayoutParams(pointParams);
                imageViewPoint.setImageResource(R.drawable.dot_bg);
                // Only the first dot starts selected, matching page 0, which is shown first.
                if (0 == i) {
                    imageViewPoint.setSelected(true);
                } else {
                    imageViewPoint.setSelected(false);
                }
                dotViews[i] = imageViewPoint;
                // Dots are appended to pointGroup without clearing it, so the group shows whatever
                // children it already had plus these.
                pointGroup.addView(imageViewPoint);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Exactly one dot, the one at the selected position, ends up selected.
                    for (int i = 0; i < dotViews.length; i++) {
                        if (position == i) {
                            dotViews[i].setSelected(true);
                        } else {
                            dotViews[i].setSelected(false);
                        }
                    }
                    if (onSelected != null) {
                        onSelected.onSelectedIndex(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The adapter receives the page views in list order, so page i lines up with
            // dotViews[i].
            viewPager.setAdapter(new GuideAdapter(imageViews));
        }
    }

}
