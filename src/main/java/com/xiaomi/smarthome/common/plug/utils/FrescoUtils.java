/*
 * Static helpers built on FrescoImageLoader. Each deprecated load method builds a loader with a
 * fixed mix of scale type, placeholder and resize options, then starts it. toWebpUrl rewrites shop
 * image URLs to ask for WebP, and FrescoImageLoader applies it to every URL it loads.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.os.Build;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoUtils {

    /**
     * Uses CENTER_INSIDE for the image, with no resizing.
     */
    @Deprecated
    public static void loadImageWithPlaceholder(DraweeView<GenericDraweeHierarchy> draweeView, String url, int placeholderResId) {
        new FrescoImageLoader.Builder()
                .setView(draweeView)
                .setUrl(url)
                .setScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setPlaceholderResId(placeholderResId)
                .build().load();
    }

    /**
     * Keeps the builder's FIT_XY scale and uses the default image as placeholder.
     */
    @Deprecated
    public static void loadResizedImage(SimpleDraweeView draweeImage, String imageUrl, ResizeOptions resizeOptions) {
        new FrescoImageLoader.Builder()
                .setView(draweeImage)
                .setUrl(imageUrl)
                .setResizeOptions(resizeOptions)
                .build().load();
    }

    @Deprecated
    public static void loadResizedImageWithPlaceholder(SimpleDraweeView draweeImage, String imageUrl, ResizeOptions resizeOptions, int defaultImage) {
        new FrescoImageLoader.Builder()
                .setView(draweeImage)
                .setUrl(imageUrl)
                .setResizeOptions(resizeOptions)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderResId(defaultImage)
                .build().load();
    }

    /**
     * Appends "&t=webp" only on API levels above 18, and only for URLs that contain the shop image
     * path and no "t=". For example, ".../app/shop/img?id=shop_1" becomes
     * ".../app/shop/img?id=shop_1&t=webp". Other URLs and null pass through unchanged, and the
     * "t=" check keeps a second call from appending twice.
     */
    public static String toWebpUrl(String url) {
        if (Build.VERSION.SDK_INT > 18 && url != null && url.contains("/app/shop/img?id=shop_") && !url.contains("t=")) {
            url = url + "&t=webp";
        }
        return url;
    }

    /**
     * FrescoImageLoader calls this once the final image is set, passing that image's info.
     */
    public interface OnImageLoadedCallback {
        void onImageLoaded(ImageInfo imageInfo);
    }

}
