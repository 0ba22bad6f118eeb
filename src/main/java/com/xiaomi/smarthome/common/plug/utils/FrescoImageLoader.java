/*
 * Shows either a network image or a drawable resource in a Fresco DraweeView; settings come from
 * Builder and work starts with load. A URL is first passed through FrescoUtils.toWebpUrl, then
 * loaded with progressive rendering and optional resizing. The view's hierarchy is created or
 * updated with placeholder, failure image, scale type, fade and circle rounding. An empty URL
 * falls back to the resource id. Both paths store what they showed in the view's tag, keyed by the
 * view's own id, and skip the work when that key is already there, so rebinding a list row does
 * not restart its load.
 */
package com.xiaomi.smarthome.common.plug.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xiaomi.common.R;

public class FrescoImageLoader {
    DraweeView<GenericDraweeHierarchy> view;
    String url;
    int resId;
    ResizeOptions resizeOptions;
    ScalingUtils.ScaleType actualScaleType;
    FrescoUtils.OnImageLoadedCallback loadedCallback;
    ControllerListener imageSetListener;
    int placeholderResId;
    ScalingUtils.ScaleType placeholderScaleType;
    int fadeDuration;
    boolean circle = false;

    /**
     * Defaults are the shared default image for both the resource and the placeholder, FIT_XY for
     * the image, CENTER_INSIDE for the placeholder and failure image, no fade and no rounding.
     */
    public static class Builder {
        DraweeView<GenericDraweeHierarchy> view;
        String url;
        int resId = R.drawable.default_image;
        ResizeOptions resizeOptions;
        ScalingUtils.ScaleType actualScaleType = ScalingUtils.ScaleType.FIT_XY;
        FrescoUtils.OnImageLoadedCallback loadedCallback;
        ControllerListener imageSetListener;
        int placeholderResId = R.drawable.default_image;
        ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        int fadeDuration = 0;
        boolean circle = false;

        public Builder setView(DraweeView<GenericDraweeHierarchy> view) {
            this.view = view;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResizeOptions(ResizeOptions resizeOptions) {
            this.resizeOptions = resizeOptions;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType actualScaleType) {
            this.actualScaleType = actualScaleType;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * Also told when the image is set, e.g. to stop a page's spinner.
         */
        public Builder setControllerListener(ControllerListener imageSetListener) {
            this.imageSetListener = imageSetListener;
            return this;
        }

        /**
         * Each build returns a new loader with a snapshot of the builder's current values, so the
         * builder can be changed and reused without affecting loaders already built.
         */
        public FrescoImageLoader build() {
            FrescoImageLoader loader = new FrescoImageLoader();
            loader.view = view;
            loader.url = url;
            loader.resId = resId;
            loader.resizeOptions = resizeOptions;
            loader.actualScaleType = actualScaleType;
            loader.loadedCallback = loadedCallback;
            loader.imageSetListener = imageSetListener;
            loader.placeholderResId = placeholderResId;
            loader.placeholderScaleType = placeholderScaleType;
            loader.fadeDuration = fadeDuration;
            loader.circle = circle;

            return loader;
        }
    }

    public void load() {
        // Without a view there is nowhere to show the image, so the call does nothing.
        if (view == null) {
            return;
        }

        // A null or empty URL shows the resource id instead.
        if (TextUtils.isEmpty(url)) {
            loadResource();
            return;
        }

        String webpUrl = FrescoUtils.toWebpUrl(url);
        // 避免重复加载
        if (TextUtils.equals(webpUrl, (String) view.getTag(view.getId()))) {
            return;
        }
        // The tag is written before the request is built, so a second call for the same URL is
        // skipped even while the first load is still running.
        view.setTag(view.getId(), webpUrl);

        // Progressive rendering lets a progressive JPEG sharpen in stages as its bytes arrive.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(webpUrl))
                .setProgressiveRenderingEnabled(true);

        if (resizeOptions != null) {
            requestBuilder.setResizeOptions(resizeOptions);
        }
        ImageRequest request = requestBuilder.build();

        // Both hooks run only when the final image is set. loadedCallback fires only when the
        // result is an ImageInfo, and imageSetListener gets the same id, info and animatable.
        ControllerListener<Object> controllerListener = new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (loadedCallback != null && imageInfo instanceof ImageInfo){
                    loadedCallback.onImageLoaded((ImageInfo) imageInfo);
                }
                if (imageSetListener != null) {
                    imageSetListener.onFinalImageSet(id, imageInfo, animatable);
                }
            }
        };

        // Returns without loading if Fresco was never initialised, and clears the tag so that a
        // later call with this URL loads it.
        if (Fresco.getDraweeControllerBuilderSupplier() == null) {
            view.setTag(view.getId(), null);
            return;
        }
        // Passing the view's current controller lets Fresco reuse it for this view instead of
        // starting from scratch.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .build();

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A view with no hierarchy gets a new one with every setting. The placeholder and failure
        // image share placeholderResId and placeholderScaleType.
        if (hierarchy == null) {
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setFadeDuration(fadeDuration)
                    .setActualImageScaleType(actualScaleType)
                    .setPlaceholderImageScaleType(placeholderScaleType)
                    .setFailureImageScaleType(placeholderScaleType);
            // A zero id means no placeholder or failure image is set.
            if (placeholderResId != 0) {
                hierarchyBuilder.setPlaceholderImage(placeholderResId)
                        .setFailureImage(placeholderResId);
            }
            if (circle) {
                hierarchyBuilder.setRoundingParams(RoundingParams.asCircle());
            }
            hierarchy = hierarchyBuilder.build();
            view.setHierarchy(hierarchy);
        } else {
            // The existing hierarchy is updated in place. A zero placeholderResId leaves its
            // current placeholder untouched, and circle false leaves any existing rounding as it
            // is.
            if (placeholderResId != 0) {
                hierarchy.setPlaceholderImage(placeholderResId, placeholderScaleType);
                hierarchy.setFailureImage(placeholderResId, placeholderScaleType);
            }
            if (circle) {
                // Existing rounding params keep their other settings and only gain
                // round-as-circle. A hierarchy without any gets plain circle params.
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                } else {
                    roundingParams = RoundingParams.asCircle();
                }
                hierarchy.setRoundingParams(roundingParams);
            }
            hierarchy.setFadeDuration(fadeDuration);
            hierarchy.setActualImageScaleType(actualScaleType);
        }
        // The controller is attached only after the hierarchy is ready, so the image and
        // placeholder use the settings above.
        view.setController(controller);
    }

    private void loadResource() {
        if (view == null) {
            return;
        }
        // A zero resource id shows nothing and leaves the view as it was.
        if (resId == 0) {
            return;
        }

        // The resource id as text (42 becomes "42") shares the tag slot used for URLs. Switching a
        // view between a URL and a resource therefore always reloads, while repeating the same
        // resource is skipped.
        String key = resId + "";
        String old = (String) view.getTag(view.getId());
        if (TextUtils.equals(key, old)) {
            return;
        }

        view.setImageResource(resId);
        view.setTag(view.getId(), key);
        // Unlike the URL path, this expects the view to already have a hierarchy. It applies only
        // fade and scale type, not placeholder or circle settings.
        view.getHierarchy().setFadeDuration(fadeDuration);
        view.getHierarchy().setActualImageScaleType(actualScaleType);
    }

}
