/*
 * Shows a set of web images, taken from a comma-separated "images" extra, in a swipeable zoomable
 * pager opened at the "index" extra, with a page counter and a save button. onCreate rewrites
 * oversized URLs in place before handing the same array to WebImageViewAdapter, which loads a
 * page's image through Fresco only when that page becomes primary and records the final URL as the
 * image view's tag. Saving and long-press sharing both read that tag back and take the decoded
 * bitmap from Fresco's memory cache, so they work only on an image that has already been shown. On
 * finish the activity returns removedKeys as its result when any are present.
 */
package com.xiaomi.order.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.comment.utils.FileUtils;
import com.xiaomi.order.comment.utils.Utils;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FileFitUtils;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.CommonLoadingView;
import com.xiaomi.smarthome.common.ui.widget.zoomable.DoubleTapGestureListener;
import com.xiaomi.smarthome.common.ui.widget.zoomable.ZoomableDraweeView;
import com.xiaomi.smarthome.common.ui.widget.zoomable.ZoomableDraweeViewSupport;

import java.util.HashSet;

/**
 * 查看打开网页预览的图片
 */

public class OpenImagePreviewActivity extends XmPluginBaseActivity implements View.OnClickListener{

    /**
     * Pager holding one page per entry of imageUrls.
     */
    private ViewPager viewPager;

    private WebImageViewAdapter adapter;
    private TextView currentPageView;
    private TextView totalPageView;
    /**
     * Same array object the adapter reads, so length here is also the adapter's count.
     */
    private String[] imageUrls;
    /**
     * Keys returned to the caller in finish(); a non-empty set makes the result RESULT_OK.
     */
    private HashSet<String> removedKeys = new HashSet<String>();
    private View backButton;
    private View footer;
    private ImageView saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is nothing to show, so the screen closes before any view is set up.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        XmPluginHostApi.instance().enableWhiteTranslucentStatus(getWindow());
        String imageStr = bundle.getString("images", "");
        // An empty or absent extra still gives one entry, because "".split(",") returns [""]; that
        // page then shows no image and its spinner is hidden in setPrimaryItem.
        imageUrls = imageStr.split(",");

        int index = bundle.getInt("index", 0);
        setContentView(R.layout.image_preview);
        // Runs before the adapter is built and edits the array in place, so pages load the clamped
        // URLs.
        clampImageUrls(imageUrls);
        viewPager = (ViewPager) findViewById(R.id.image_preview);
        currentPageView = (TextView) findViewById(R.id.current_page);
        totalPageView = (TextView) findViewById(R.id.total_page);
        // Set once for the start index; afterwards onPageSelected keeps it current.
        updatePageIndicator(index);
        saveButton = (ImageView) findViewById(R.id.save_image);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // This screen only offers saving, so the delete button is hidden.
        findViewById(R.id.del_image).setVisibility(View.GONE);
        backButton = findViewById(R.id.back);
        footer = findViewById(R.id.footer);
        XmPluginHostApi.instance().setTitleBarPadding(backButton);
        backButton.setOnClickListener(this);

        adapter = new WebImageViewAdapter(this,imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the counter shows position + 1.
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        onPreviewReady();
    }

    /**
     * 清晰度优化，规则是：超过1080尺寸的才重新设置高宽，大于1080的，就取1080，图片等比变小。
     */
    private void clampImageUrls(String[] imageUrls) {
        if (imageUrls == null) {
            return;
        }

        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i] != null) {
                try {
                    Uri eventUri = Uri.parse(imageUrls[i]);
                    String wStr = eventUri.getQueryParameter("w");
                    String hStr = eventUri.getQueryParameter("h");
                    int w = Integer.parseInt(wStr);
                    int h = Integer.parseInt(hStr);
                    int reqWidth = 1080;
                    if (w > reqWidth) {
                        int scaleH = (h * reqWidth) / w;
                        String key = "&w=%d&h=%d";
                        imageUrls[i] = imageUrls[i] + String.format(key, reqWidth, scaleH);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    @Override
    public void finish() {
        // The set is passed as a Serializable extra under "removeKeys".
        if (removedKeys.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("removeKeys", removedKeys);
            activity().setResult(Activity.RESULT_OK, intent);
        } else {
            activity().setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.del_image) {
            // deleting is not handled on this screen
        } else if (id == R.id.save_image) {
            saveCurrentImage();
        }
    }

    /**
     * 保存到相册
     */
    private void saveCurrentImage() {
        // This is the view of the page last made primary, and its tag holds the exact URL it was
        // loaded from, so the cache lookup uses the same key as the load.
        final ZoomableDraweeView imageView = adapter.getCurrentView();
        String url = (String) imageView.getTag();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        // getResult() is read at once, so this only returns an image already in the decoded memory
        // cache; otherwise it is null and nothing is saved. The data source is closed once read.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, imageView.getContext());
        CloseableReference<CloseableImage> imageCloseableReference = dataSource.getResult();
        dataSource.close();
        if (imageCloseableReference == null) {
            return;
        }
        CloseableImage closeableImage = imageCloseableReference.get();
        // Only a static bitmap is saved; an animated image, like a missing one, is released.
        if (!(closeableImage instanceof CloseableBitmap)) {
            CloseableReference.closeSafely(imageCloseableReference);
            return;
        }
        CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
        Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
        if (bitmap != null) {
            // Saving returns null on failure, which has already opened the permission dialog, so
            // the toast appears only when a path comes back.
            String imgPath = saveBitmapToAlbum(bitmap);
            if (!TextUtils.isEmpty(imgPath)) {
                ToastManager.getInstance().showMessage("图片已保存至相册");
            }

        }
        // The reference is released on every path that obtained one, after the bitmap has been
        // written.
        CloseableReference.closeSafely(imageCloseableReference);
    }

    private void updatePageIndicator(int index) {
        currentPageView.setText(String.valueOf(index + 1));
        totalPageView.setText(String.valueOf(imageUrls.length));
    }


    private void onPreviewReady() {

    }

    /**
     * Returns the saved image's URI string, or null after showing the storage permission dialog.
     */
    private String saveBitmapToAlbum(Bitmap bitmap) {
        String imgUri = FileFitUtils.saveImage(this, bitmap, null, null, null);
        if (imgUri == null) {
            showStoragePermissionDialog(this);
        }
        return imgUri;
    }

    /**
     * The positive button opens this app's system details page, where storage access can be
     * granted, and finishes the given activity. The negative button only closes the dialog.
     */
    public static void showStoragePermissionDialog(final Activity activity) {
        MLAlertDialog.Builder builder = new MLAlertDialog.Builder(activity);
        builder.setTitle("需要允许授权");
        builder.setMessage("请在设置中允许应用访问“存储空间”");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri packageURI = Uri.parse("package:" + Utils.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    void refresh() {

    }

    /**
     * Every message, whatever its what value, just calls refresh().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refresh();
        }
    }
            ;

    /**
     * Creates pages lazily and starts an image load only in setPrimaryItem, so neighbouring pages
     * the pager keeps alive show just a spinner until they are selected. currentPosition and
     * primaryLoaded keep the repeated setPrimaryItem calls from reloading the same page.
     */
    static class WebImageViewAdapter extends PagerAdapter {
        private String[] imageUrls;
        private OpenImagePreviewActivity activity;
        /**
         * Cleared in createPageView so a freshly built page is loaded even if its position equals
         * currentPosition.
         */
        private boolean primaryLoaded = false;
        /**
         * Starts at -1 so the first setPrimaryItem call always loads.
         */
        private int currentPosition = -1;
        private ZoomableDraweeViewSupport currentView;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the inflated page view itself, which isViewFromObject relies on.
            return createPageView(container, position);
        }

        public WebImageViewAdapter(OpenImagePreviewActivity activity, String[] imageUrls) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        private ZoomableDraweeViewSupport getCurrentView() {
            return currentView;
        }

        public View createPageView(ViewGroup container, int position) {
            View view = LayoutInflaterManager.getInstance().getLayoutInflater(activity)
                    .inflate(R.layout.image_item_preview, container, false);

            final ViewBean viewBean = new ViewBean();

            viewBean.imageView = (ZoomableDraweeViewSupport) view.findViewById(R.id.image_preview);
            viewBean.loadingView = (CommonLoadingView) view.findViewById(R.id.loading_view);
            viewBean.loadingView.setBackground(null);
            TapListener tapListener = new TapListener(activity, viewBean.imageView);
            tapListener.setActivity(activity);
            viewBean.imageView.setIsLongpressEnabled(true);
            viewBean.imageView.setTapListener(tapListener);

            // The holder is kept as the page's tag so setPrimaryItem can reach its views from the
            // page object.
            view.setTag(viewBean);

            container.addView(view);
            // Forces the next setPrimaryItem to load, because this new page has nothing loaded
            // yet.
            primaryLoaded = false;
            viewBean.loadingView.startLoading();
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            final ViewBean viewBean = (ViewBean) ((View) object).getTag();
            if (viewBean == null) {
                return;
            }
            // ViewPager calls this many times for the same page, so the load runs only when the
            // primary position changes or a new page was created since the last load.
            if (currentPosition != position || !primaryLoaded) {
                primaryLoaded = true;
                currentPosition = position;
                currentView = viewBean.imageView;
                String url = imageUrls[position];
                // An empty URL, for example from an empty images extra, shows nothing and just
                // stops the spinner.
                if (TextUtils.isEmpty(url)) {
                    viewBean.loadingView.setVisibility(View.GONE);
                    viewBean.loadingView.stopLoading();
                    return;
                }
                if (!url.startsWith("http") && !url.startsWith("file:")) {
                    url = "http:" + url;
                }

                new FrescoImageLoader.Builder()
                        .setView(currentView)
                        .setUrl(url)
                        .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setPlaceholderResId(0)
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                                // The spinner is hidden once the final image has been set.
                                viewBean.loadingView.setVisibility(View.GONE);
                                viewBean.loadingView.stopLoading();
                            }
                        }).build().load();


                // Stored after the prefix is added, so saving and sharing look up the same URL
                // that Fresco loaded.
                viewBean.imageView.setTag(url);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds long-press handling to the zoomable view's double-tap gestures, with a reference to
         * the activity so it can save and share.
         */
        private static class TapListener extends DoubleTapGestureListener {
            OpenImagePreviewActivity activity;

            public TapListener(OpenImagePreviewActivity activity, ZoomableDraweeView view) {
                super(view);
                this.activity = activity;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ZoomableDraweeView draweeView = getDraweeView();
                // Haptic feedback is played even if the user has turned it off, because the global
                // setting is ignored.
                draweeView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

                String url = (String) draweeView.getTag();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ImageRequest imageRequest = ImageRequest.fromUri(url);
                // As with saving, only a static bitmap already in the memory cache is shared.
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, draweeView.getContext());
                CloseableReference<CloseableImage> imageCloseableReference = dataSource.getResult();
                dataSource.close();
                if (imageCloseableReference == null) {
                    return;
                }
                CloseableImage closeableImage = imageCloseableReference.get();
                if (!(closeableImage instanceof CloseableBitmap)) {
                    CloseableReference.closeSafely(imageCloseableReference);
                    return;
                }
                CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                if (bitmap != null) {
                    // The image is first saved to the album, and the returned URI is converted to
                    // a file path for the host's share call. If saving fails, nothing is shared.
                    String imgUri = activity.saveBitmapToAlbum(bitmap);
                    if (!TextUtils.isEmpty(imgUri)) {
                        String shareImagePath = FileUtils.getPathFromUri(activity, Uri.parse(imgUri));
                        XmPluginHostApi.instance().sharePicOrVideo(activity.activity(), "", "", shareImagePath);
                    }
                }
                CloseableReference.closeSafely(imageCloseableReference);
            }
        }

        /**
         * Per-page holder for the image view and its loading spinner.
         */
        private static class ViewBean {
            ZoomableDraweeViewSupport imageView;
            CommonLoadingView loadingView;


        }
    }


}
