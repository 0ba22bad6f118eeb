/*
 * Binds one gallery page: a zoomable Fresco image with a loading spinner, plus enter and exit
 * animations between the page and a source thumbnail. setAdapter must run before binding, since it
 * pulls the host's IGalleryView from GalleryAdapter and onBindView uses it without a check.
 * onBindView starts the image load and tags the view. When the load finishes, ControllerListener
 * marks the Data loaded, hides the spinner, and either plays the one-time enter animation or just
 * makes the image opaque. Clicks trigger the exit animation, which shrinks the image into the
 * bounds from getTargetBounds or fades it out when there are none.
 */
package com.xiaomi.order.comment.gallery.kit;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.order.R;
import com.xiaomi.order.comment.gallery.GalleryHelper;
import com.xiaomi.order.comment.gallery.adapter.GalleryAdapter;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.smarthome.common.ui.widget.CommonLoadingView;
import com.xiaomi.smarthome.common.ui.widget.zoomable.DoubleTapGestureListener;
import com.xiaomi.smarthome.common.ui.widget.zoomable.ZoomableDraweeViewSupport;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

public class GalleryItemKit extends AbsKit implements View.OnClickListener {
    private ZoomableDraweeViewSupport imageView;
    private CommonLoadingView loadingView;
    private GalleryHelper.IGalleryView galleryView;
    /**
     * Last bound item; the load callback writes the image size and loaded state into it.
     */
    private Data currentData;
    private GalleryAdapter adapter;
    /**
     * Adapter position of the bound item, used to match a LocationInfo and to check whether this
     * page is the host's current one.
     */
    private int position;

    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        //获取activity引用
        if (adapter instanceof GalleryAdapter) {
            GalleryAdapter ga = (GalleryAdapter) adapter;
            GalleryHelper.IGalleryView galleryView = ga.getGalleryView();
            this.galleryView = galleryView;
            this.adapter = ga;
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext());
        View view = this.inflate(inflater, parent, R.layout.gallery_item_banner);
        imageView = view.findViewById(R.id.iv_gallery_item);
        imageView.setBackground(null);

        imageView.setAllowTouchInterceptionWhileZoomed(false);
        // Taps on the image go through the double-tap listener, whose single-click callback is
        // this kit's onClick.
        DoubleTapGestureListener listener = new DoubleTapGestureListener(imageView);
        listener.setOnClickListener(this);
        imageView.setTapListener(listener);
        //keep view nearly invisible until the image is loaded
        imageView.setAlpha(0.01f);

        loadingView = view.findViewById(R.id.loading_gallery_item);
        loadingView.setBackground(null);
        return view;
    }

    @Override
    public void onBindView(int position, Object item) {
        this.position = position;
        //设置滑动view的点击事件
        galleryView.setOnItemClickListener(this);

        if (item instanceof Data) {
            Data data = (Data) item;
            currentData = data;
            String url = data.getUrl();
            if (!url.startsWith("http") && !url.startsWith("file:")) {
                url = "http:" + url;
            }

            //set download informer
            new FrescoImageLoader.Builder()
                    .imageView(imageView)
                    .url(url)
                    .placeholder(0)
                    .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .controllerListener(new ControllerListener())
                    .build()
                    .load();
            // The tag records the latest data url, before any scheme is added, so that a load
            // finishing for an earlier binding of this recycled view is dropped in onImageLoaded.
            imageView.setTag(data.getUrl());

            // The spinner follows the Data rather than the view, so a recycled view that shows an
            // already loaded item hides it at once.
            if (!data.isLoaded()) {
                loadingView.start();
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the image itself always exits. Clicks delivered through the host's listener
        // exit only when this kit is bound to the page the host reports as current, so other bound
        // pages ignore them.
        if (v == imageView) {
            playExitAnimation();
            galleryView.removeAnimationListener(null);
        } else if (position == galleryView.getCurrentPosition()) {
            playExitAnimation();
        }
    }

    private void playEnterAnimation() {
        int[] location = getTargetBounds();
        if (location != null && location.length == 4) {
            int left = location[0];
            int top = location[1];
            int width = location[2];
            int height = location[3];

            // Both axes use the width ratio, so the aspect ratio is kept: a 270 px wide thumbnail
            // over a 1080 px wide view gives 0.25. yScale is a vertical pixel offset, not a scale.
            // With a 1920 px tall view and a 270 px tall thumbnail it is (480 - 270) / 2 = 105, so
            // starting at top - 105 centers the scaled 480 px view on the thumbnail.
            float xScale = width * 1.0f / imageView.getWidth();
            float yScale = (imageView.getHeight() * xScale - height) / 2f;
            // The pivot is at 0,0, so scaling grows from the top-left corner, matching a
            // translation that starts at the thumbnail's left and adjusted top and ends at the
            // view's own position.
            Animation scaleAnimation = new ScaleAnimation(xScale, 1f, xScale, 1f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, left, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, top - yScale, Animation.RELATIVE_TO_SELF, 0f);
            // true makes the scale and translation share the set's decelerate interpolator.
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(galleryView.getDuration());
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimation);
            imageView.startAnimation(set);
        } else {
            Animation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(galleryView.getDuration());
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            imageView.startAnimation(alphaAnimation);
        }
        // Lifts the 0.01 alpha set in onCreateView so the animated image is visible.
        imageView.setAlpha(1f);
    }

    private void playExitAnimation() {
        int[] location = getTargetBounds();
        if (location != null && location.length == 4) {
            imageView.reset();
            int left = location[0];
            int top = location[1];
            int width = location[2];
            int height = location[3];

            float xScale = width * 1.0f / imageView.getWidth();

            float yScale = (imageView.getHeight() * xScale - height) / 2f;

            // Mirror of the enter animation: the same xScale and yScale math, run from full size
            // down to the thumbnail bounds.
            Animation scaleAnimation = new ScaleAnimation(1f, xScale, 1f, xScale, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, left, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, top - yScale);
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(galleryView.getDuration());
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimation);
            // Fill-after keeps the last frame, so the image stays shrunk over the thumbnail
            // instead of snapping back to full size when the animation ends.
            set.setFillAfter(true);
            imageView.startAnimation(set);
        } else {
            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(galleryView.getDuration());
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            // Fill-after keeps the image transparent once the fade ends.
            alphaAnimation.setFillAfter(true);
            imageView.startAnimation(alphaAnimation);
        }
    }

    //x, y, width and height of the source location, or null if there is none
    private int[] getTargetBounds() {
        List<GalleryHelper.LocationInfo> items = galleryView.getLocations();
        // A first entry flagged as shared element supplies the bounds for every page. Otherwise
        // only an entry whose position equals this kit's position counts, and no match returns
        // null, so callers fall back to a fade.
        if (items != null && items.size() > 0) {
            GalleryHelper.LocationInfo locationInfo = items.get(0);
            if (locationInfo.isSharedElement()) {
                return new int[]{locationInfo.getX(), locationInfo.getY(), locationInfo.getWidth(), locationInfo.getHeight()};
            }
            for (GalleryHelper.LocationInfo item : items) {
                if (item.getPosition() == position) {
                    return new int[]{item.getX(), item.getY(), item.getWidth(), item.getHeight()};
                }
            }
        }
        return null;
    }

    /**
     * Item model for one page; width, height and loaded are filled in by the load callback, and
     * loaded decides whether onBindView shows the spinner.
     */
    public static class Data {
        private String url;
        private int width;
        private int height;
        private boolean loaded;

        public Data(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        private boolean isLoaded() {
            return loaded;
        }

        private void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }

    private class ControllerListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            onImageLoaded(id, imageInfo, animatable);
        }

        /**
         * Works only on the kit's last bound Data, and drops the result if the view's tag no
         * longer matches that Data's url.
         */
        public void onImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
            if (currentData == null) {
                return;
            }
            if (!TextUtils.equals(currentData.getUrl(), imageView.getTag().toString())) {
                return;
            }
            if (imageInfo != null) {
                // Records the decoded image size on the item when Fresco supplies image info.
                currentData.setWidth(imageInfo.getWidth());
                currentData.setHeight(imageInfo.getHeight());
            }

            currentData.setLoaded(true);
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            // entryPlayed lives on the shared adapter, so only the first page to finish loading
            // plays the enter animation; every later load just makes its image opaque.
            if (adapter != null && !adapter.isEntryPlayed()) {
                adapter.setEntryPlayed(true);

                galleryView.addAnimationListener(null);
                // Posting defers the animation to a later turn of the UI thread's message queue
                // instead of running it inside the load callback.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        playEnterAnimation();
                    }
                });
            } else {
                imageView.setAlpha(1f);
            }
        }
    }
}
