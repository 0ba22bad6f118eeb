/*
 * Shows a swipeable, zoomable full-screen preview of attachment images passed in the launching
 * intent, lets the user delete the shown image after a confirmation dialog, and returns the
 * deleted file keys to the caller when the screen closes. onCreate reads the list and the starting
 * key, builds the pager and the page counter, and hands the same list object to the nested
 * adapter, so removals made here reach the adapter once notifyDataSetChanged runs. The adapter
 * loads an image only when its page becomes the primary one, preferring a local file path over a
 * remote URL. finish puts the collected keys into the result.
 */
package com.xiaomi.order.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.zoomable.DoubleTapGestureListener;
import com.xiaomi.smarthome.common.ui.widget.zoomable.ZoomableDraweeViewSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 图片预览
 * 添加删除按钮，点击按钮后弹出提示框，并带回key
 */
public class ImagePreviewActivity extends XmPluginBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView currentPageText;
    private TextView totalPageText;

    private View backButton;
    private View footer;
    private WebImageViewAdapter adapter;
    private ArrayList<AttachmentItem> attachmentItems;

    /**
     * Keys of deleted items; a non-empty set is what makes finish report RESULT_OK, and a set
     * keeps each key once.
     */
    private HashSet<String> removedKeys = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is nothing to show, so the screen closes before any view is built;
        // finish then reports RESULT_CANCELED because no keys were removed.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        attachmentItems = (ArrayList<AttachmentItem>) bundle.getSerializable("imageUrls");
        String currentUrl = bundle.getString("currentImageUrl");
        // Runs only after attachmentItems is assigned, because the lookup scans that list.
        int currentIndex = findIndexByFileKey(currentUrl);

        setContentView(R.layout.image_preview);

        viewPager = (ViewPager) findViewById(R.id.image_preview);
        currentPageText = (TextView) findViewById(R.id.current_page);
        totalPageText = (TextView) findViewById(R.id.total_page);
        // Set by hand because the page-change listener is attached only after setCurrentItem, so
        // the first page never reaches onPageSelected.
        updatePageText(currentIndex);

        backButton = findViewById(R.id.back);
        footer = findViewById(R.id.footer);
        XmPluginHostApi.instance().setTitleBarPadding(backButton);
        backButton.setOnClickListener(this);
        findViewById(R.id.del_image).setOnClickListener(this);

        adapter = new WebImageViewAdapter(ImagePreviewActivity.this, attachmentItems);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initData();

    }

    private void initData() {

    }

    /**
     * Linear scan by fileKey; a key that is not in the list falls back to the first page.
     */
    private int findIndexByFileKey(String fileKey) {
        for (int i = 0; i < attachmentItems.size(); i++) {
            if (attachmentItems.get(i).fileKey.equals(fileKey)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 关闭，返回删除的key
     */
    @Override
    public void finish() {
        // Any deletion makes the result RESULT_OK with the keys under "removeKeys"; with no
        // deletion the caller gets RESULT_CANCELED and no data.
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
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.del_image:
                // Only the positive button deletes; the negative button has no listener, so it
                // just closes the dialog.
                new MLAlertDialog.Builder(ImagePreviewActivity.this).setTitle(R.string.image_delete_tip).setMessage(R.string.image_delete_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCurrentImage();
                            }
                        }).setNegativeButton(R.string.cancel, null).create().show();
                break;
        }
    }

    /**
     * 移除图片
     * 1.记录删除的key,用于返回处理
     * 2.移除adapter的item数据
     */
    private void deleteCurrentImage() {
        // Example: with three images, deleting index 1 leaves two, moves the pager to index 0, and
        // the counter reads 1 of 2. Deleting index 0 stays at index 0 after clamping. Deleting the
        // only remaining image closes the screen instead.
        int index = viewPager.getCurrentItem();
        AttachmentItem attachmentItem = attachmentItems.remove(index);
        removedKeys.add(attachmentItem.fileKey);
        if (attachmentItems.size() == 0) {
            finish();
        } else {
            index -= 1;
            if (index < 0) {
                index = 0;
            }
            //删除了一个元素
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(index);
            updatePageText(index);
        }
    }

    /**
     * 更新当前页数
     */
    private void updatePageText(int currentPage) {
        // Positions are zero-based, so the counter shows position plus one.
        currentPageText.setText(String.valueOf(currentPage + 1));
        totalPageText.setText(String.valueOf(attachmentItems.size()));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRefresh();
        }
    };

    void onRefresh() {
    }

    static class WebImageViewAdapter extends PagerAdapter {
        /**
         * Reset whenever a page view is created, so the next setPrimaryItem loads an image even
         * when the primary position has not changed, as happens when views are rebuilt after a
         * deletion.
         */
        private boolean loaded = false;
        /**
         * Starts at -1 so the first setPrimaryItem call always loads.
         */
        private int primaryPosition = -1;

        private ArrayList<AttachmentItem> items;

        private ImagePreviewActivity activity;

        private ZoomableDraweeViewSupport currentView;

        public WebImageViewAdapter(ImagePreviewActivity activity, ArrayList<AttachmentItem> items) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return this.createItemView(container, position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public View createItemView(final ViewGroup container, int position) {
            ZoomableDraweeViewSupport imageView = new ZoomableDraweeViewSupport(this.activity);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.loaded = false;
            imageView.setTapListener(new DoubleTapGestureListener(imageView));
            return imageView;
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, int position, Object object) {
            if (object instanceof ZoomableDraweeViewSupport) {
                // ViewPager calls setPrimaryItem repeatedly for the same page; this guard loads
                // the image only when the page changes or a new view was created.
                if (primaryPosition != position || !loaded) {
                    this.loaded = true;
                    primaryPosition = position;
                    currentView = (ZoomableDraweeViewSupport) object;
                    AttachmentItem item = items.get(primaryPosition);
                    String loadUrl = null;
                    // A local file path wins and becomes a file URI; otherwise the remote
                    // attachment URL is used.
                    if (!TextUtils.isEmpty(item.filePath)) {
                        Uri uriFile = Uri.fromFile(new File(item.filePath));
                        loadUrl = uriFile.toString();
                    } else if (!TextUtils.isEmpty(item.attachmentUrl)) {
                        loadUrl = item.attachmentUrl;
                    }
                    // An item with neither a path nor a URL loads nothing and its page stays
                    // empty.
                    if (!TextUtils.isEmpty(loadUrl)) {
                        FrescoUtils.loadImageWithPlaceholder(currentView, loadUrl, 0);
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone forces ViewPager to drop and recreate all pages on
            // notifyDataSetChanged, so no view of a deleted image stays visible.
            return POSITION_NONE;
        }
    }
}
