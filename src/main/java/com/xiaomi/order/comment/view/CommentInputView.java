/*
 * Collects a review's text and its attached images, and carries each image from pick through
 * compression to upload. Picked paths arrive in onActivityResult, and addImage builds a thumbnail
 * and an AttachmentItem, then submits a task that compresses the file and posts the upload back
 * through the thumbnail. The attachments list and the imageViews map share the same generated file
 * key and have to be kept in step. checkUploadState gates publishing, and when it finds an upload
 * pending it sets isWaitingUpload so the upload listener checks again as uploads report back.
 */
package com.xiaomi.order.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.order.PluginToastManager;
import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.order.comment.bean.AttachmentItemKeyBundle;
import com.xiaomi.order.comment.gallery.GalleryHelper;
import com.xiaomi.order.comment.strategy.CommentPublishListener;
import com.xiaomi.order.comment.utils.FileUtils;
import com.xiaomi.order.comment.utils.PublishImageManager;
import com.xiaomi.order.comment.utils.Utils;
import com.xiaomi.order.model.view.CommentWrapView;
import com.xiaomi.plugin.JsonParserUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.xiaomiyoupin.toast.dialog.MLAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CommentInputView extends RelativeLayout {

    private LayoutInflater inflater;
    private CommentWrapView wrapView;
    private View addImageView;
    private TextView titleView;
    private EditText contentEdit;
    /**
     * Kept in the same order as the thumbnails in wrapView; updateAddButton compares its size
     * against 6.
     */
    ArrayList<AttachmentItem> attachments = new ArrayList<>(6);
    /**
     * Thumbnail views keyed by the same file key as their AttachmentItem; removeImage uses it to
     * find the view to drop.
     */
    HashMap<String, PublishImageView> imageViews = new HashMap<>();
    private CommentPublishListener listener;
    private ResizeOptions imageSize;
    /**
     * Set only by checkUploadState when an image is still uploading; while it is set, every upload
     * success runs the check again.
     */
    private boolean isWaitingUpload = false;

    private PublishImageView.UploadListener uploadListener = new PublishImageView.UploadListener() {
        @Override
        public void onUploadSuccess(String url) {
            if (!isWaitingUpload) {
                return;
            }
            // The check shows its toast again if some image is still compressing, has failed or is
            // uploading.
            checkUploadState();
        }

        @Override
        public void onUploadFinished() {
            if (isWaitingUpload) {
                // Cleared before the check, so the check sets it again if an upload is still
                // pending.
                isWaitingUpload = false;
                checkUploadState();
            }
        }
    };

    private TextView textCounter;

    /**
     * Unlike getContent this does not trim, so text made only of spaces counts as content.
     */
    public boolean hasContent() {
        return hasImages() || contentEdit.getText().toString().length() > 0;
    }

    public boolean hasImages() {
        return attachments.size() > 0;
    }

    public void setAdditional(boolean isAdditional) {
        titleView.setVisibility(isAdditional ? View.VISIBLE : View.GONE);
        contentEdit.setHint(isAdditional ? R.string.comment_hint_add : R.string.comment_hint);
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public boolean isContentValid() {
        // Counts code points after trimming, so an emoji made of a surrogate pair counts as one of
        // the five.
        return countChars(getContent()) >= 5;
    }

    /**
     * Returns null rather than an empty list when nothing is attached.
     */
    public List<String> getInputPictures() {
        if (attachments == null || attachments.size() == 0) {
            return null;
        }
        List<String> pics = new ArrayList<>();
        for (AttachmentItem item : attachments) {
            pics.add(item.attachmentUrl);
        }
        return pics;
    }

    /**
     * Returns true when publishing has to wait and shows a toast naming why. state starts at 2, so
     * an empty list returns false. The loop returns at once on an uncompressed item; otherwise it
     * stops at the first uploadState other than 2, and later items are not examined. Example:
     * states 2, 1, 3 stop at 1, which sets isWaitingUpload. Any value other than 1 or 3 returns
     * false.
     */
    public boolean checkUploadState() {
        int state = 2;
        for (AttachmentItem item : attachments) {
            if (!(item.isCompressFinish)) {
                PluginToastManager.getInstance().showToastResource(R.string.wait_image_compressing);
                return true;
            }
            state = item.uploadState;
            if (item.uploadState != 2) {
                break;
            }
        }
        if (state == 3) {
            PluginToastManager.getInstance().showToastResource(R.string.wait_image_upload_fail);
            return true;
        }
        if (state == 1) {
            isWaitingUpload = true;
            PluginToastManager.getInstance().showToastResource(R.string.wait_image_uploading);
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries data is handled.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 101: the preview reports the keys of the images deleted there
        if (requestCode == 101) {
            HashSet<String> removes = (HashSet<String>) data.getSerializableExtra("removeKeys");
            if (removes.size() > 0) {
                // An iterator is used so items can be removed while looping; removeImage drops the
                // view and the copy, and iterator.remove drops the item.
                Iterator<AttachmentItem> iterator = attachments.iterator();
                while (iterator.hasNext()) {
                    AttachmentItem item = iterator.next();
                    String key = item.fileKey;
                    if (removes.contains(key)) {
                        removeImage(key);
                        iterator.remove();
                    }
                }
            }
        // 100: the picker returns the paths of the chosen images
        } else if (requestCode == 100) {
            // Empty paths are skipped; every other path gets its own thumbnail and upload.
            String images[] = data.getStringArrayExtra("images");
            if (images != null && images.length > 0) {
                for (String image : images) {
                    if (!TextUtils.isEmpty(image))
                        addImage(image);
                }
            }
        }
    }

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once for every instance.
     */
    public CommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setListener(CommentPublishListener listener) {
        this.listener = listener;
    }

    public CommentPublishListener getListener() {
        return listener;
    }

    private void initView() {
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(getContext());
        inflater.inflate(R.layout.comment_input, this, true);
        titleView = findViewById(R.id.comment_input_title);
        contentEdit = findViewById(R.id.comment_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 100 minus the code points typed, counted the same way as
                // isContentValid.
                int num = countChars(s.toString());
                textCounter.setText(String.valueOf(100 - num));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textCounter = findViewById(R.id.text_number);
        textCounter.setText(String.valueOf(100));
        this.wrapView = findViewById(R.id.comment_wrap_view);
        int dp7 = getResources().getDimensionPixelSize(R.dimen.size_7dp);
        this.wrapView.setSpace(dp7);
        int dp13 = getResources().getDimensionPixelSize(R.dimen.size_13dp);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Three tiles fit per row after two gaps and the side margins. Example: at 1080 px wide
        // with 21 px and 39 px, (1080 - 42 - 78) / 3 = 320.
        int imageWidth = (displayMetrics.widthPixels - dp7 * 2 - dp13 * 2) / 3;
        // Used both as the tile size and as the decode size of each thumbnail.
        imageSize = new ResizeOptions(imageWidth, imageWidth);
        this.addImageView = inflater.inflate(R.layout.comment_add_image, this, false);
        ViewGroup.LayoutParams params = addImageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageWidth;
        addImageView.setLayoutParams(params);
        addImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // Passes the current number of attachments to the listener's onStarSelected.
                listener.onStarSelected(attachments.size());
            }
        });
        // The add tile goes in first, and addImage always inserts before the last child, so this
        // tile stays at the end.
        wrapView.addView(addImageView);
    }

    /**
     * Counts a surrogate pair once by counting only its low half. Example: two letters plus one
     * emoji are length 4 but count 3; a lone high surrogate counts 0.
     */
    private int countChars(String s) {
        int count = s.length(), num = 0;
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            if (isSurrogate(c)) {
                if (Character.isLowSurrogate(c)) {
                    num += 1;
                }
            } else {
                num += 1;
            }
        }
        return num;
    }

    private boolean isSurrogate(char c) {
        return c >= Character.MIN_SURROGATE && c < (Character.MAX_SURROGATE + 1);
    }

    /**
     * Does not touch attachments; the caller removes the item itself. Deletes the compressed copy
     * named by the key in the image directory.
     */
    private void removeImage(String key) {
        wrapView.removeView(imageViews.get(key));
        addImageView.setVisibility(VISIBLE);
        imageViews.remove(key);
        File file = new File(FileUtils.getImageDir(), key);
        file.delete();
    }

    private void addImage(String imagePath) {
        final PublishImageView imageView = (PublishImageView) inflater.inflate(R.layout.publish_image_layout, this, false);
        if (imageView == null) {
            return;
        }
        imageView.setListener(uploadListener);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize.width;
        layoutParams.height = imageSize.height;
        imageView.setLayoutParams(layoutParams);
        imageView.getRemoveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(imageView);
            }
        });
        // The thumbnail is loaded from the picked file, not the compressed copy.
        new FrescoImageLoader.Builder()
                .setDraweeView(imageView.getSimpleDraweeView())
                .setUrl(Uri.fromFile(new File(imagePath)).toString())
                .setResizeOptions(imageSize)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholder(R.drawable.yp_plugin_default_placeholder)
                .setCornerRadius(6f)
                .build()
                .load();

        // The key is an MD5 of account id, current time and a random number, so images added in
        // the same millisecond differ. It names the compressed file, and the extension matters
        // for the saved copy.
        String md5Key = Utils.md5(XmPluginHostApi.instance().getAccountId() + System.currentTimeMillis() + Math.random()) + ".jpg";
        // confirmDelete reads this tag to find the matching AttachmentItem.
        imageView.setTag(md5Key);
        final AttachmentItem item = new AttachmentItem(md5Key, imagePath, "");
        attachments.add(item);
        // The task compresses first, and then imageView.post runs the rest on the thread that owns
        // the view.
        PublishImageManager.getInstance().submit(new PublishImageManager.PublishTask() {
            @Override
            public void publish() {
                compressImage(item);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An image deleted while it was compressing is not uploaded, and its copy
                        // is deleted as removeImage does.
                        if (item.isRemove) {
                            new File(FileUtils.getImageDir(), item.fileKey).delete();
                        } else {
                            imageView.startUpload(item);
                        }
                    }
                });
            }
        });
        // Runs after the item is added, so adding the sixth image hides the add tile.
        updateAddButton();
        imageViews.put(md5Key, imageView);
        // Inserted before the add tile, which stays last.
        wrapView.addView(imageView, wrapView.getChildCount() - 1);


        // Opens the preview with all images and the index of this one; request 101 in
        // onActivityResult handles deletions made there.
        imageView.getSimpleDraweeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("images", buildImageUrls(attachments));
                intent.putExtra("fileKeys", buildFileKeysJson(attachments));
                intent.putExtra("index", indexOfFileKey(item.fileKey));
                intent.putExtra("isCanDel", true);
                GalleryHelper.LocationInfoBundle locationInfoBundle = new GalleryHelper.LocationInfoBundle();
                locationInfoBundle.setItems(getImageLocations(v));
                intent.putExtra("locationInfo", JsonParserUtils.toJsonString(locationInfoBundle));
                if (listener != null)
                    listener.startActivity(intent);
            }
        });
    }


    /**
     * Climbs from the clicked drawee to its parent and then to that parent's container, and
     * records the window position and size of the drawee in each PublishImageView child. position
     * is the child index, which matches attachment order because the add tile sits last. Returns
     * null when either parent is missing or the container has no children.
     */
    private ArrayList<GalleryHelper.LocationInfo> getImageLocations(View v) {
        if (v == null || v.getParent() == null) return null;
        View parent = (View) v.getParent();
        if (parent != null) {
            ViewGroup cs = (ViewGroup) parent.getParent();
            if (cs != null) {
                int cnt = cs.getChildCount();
                if (cnt > 0) {
                    ArrayList<GalleryHelper.LocationInfo> locations = new ArrayList<>();
                    for (int i = 0; i < cnt; ++i) {
                        if (!(cs.getChildAt(i) instanceof PublishImageView)) {
                            continue;
                        }
                        PublishImageView imageView = (PublishImageView) (cs.getChildAt(i));
                        SimpleDraweeView sdv = imageView.getSimpleDraweeView();
                        if (sdv != null) {
                            int location[] = new int[2];
                            sdv.getLocationInWindow(location);
                            GalleryHelper.LocationInfo info = new GalleryHelper.LocationInfo();
                            info.setPosition(i);
                            info.setSharedElement(false);
                            info.setX(location[0]);
                            info.setY(location[1]);
                            info.setWidth(sdv.getWidth());
                            info.setHeight(sdv.getHeight());
                            locations.add(info);
                        }
                    }
                    return locations;
                }
            }
        }
        return null;
    }

    /**
     * Joins one entry per item with a trailing comma, for example "u1,u2,". An uploaded URL wins
     * over the local file URI, and items with neither are skipped.
     */
    private String buildImageUrls(ArrayList<AttachmentItem> attachments) {
        if (attachments == null) return null;
        StringBuilder builder = new StringBuilder();
        for (AttachmentItem item : attachments) {
            if (item == null) continue;
            String url = item.attachmentUrl;
            String localImg = item.filePath;

            String img = null;
            if (!TextUtils.isEmpty(localImg)) {
                img = Uri.fromFile(new File(localImg)).toString();
            }
            if (!TextUtils.isEmpty(url)) {
                img = url;
            }
            if (TextUtils.isEmpty(img)) continue;
            builder.append(img).append(",");
        }
        return builder.toString();
    }

    /**
     * Only items with both a local path and a file key are written; attachmentUrl goes in as it
     * stands.
     */
    private String buildFileKeysJson(ArrayList<AttachmentItem> attachments) {
        if (attachments == null) return null;
        AttachmentItemKeyBundle bundle = new AttachmentItemKeyBundle();
        List<AttachmentItemKeyBundle.Item> items = new ArrayList<>();
        for (AttachmentItem item : attachments) {
            if (item == null) continue;
            String fileKey = item.fileKey;
            String localImg = item.filePath;
            String url = item.attachmentUrl;
            String img = null;
            if (!TextUtils.isEmpty(localImg)) {
                img = Uri.fromFile(new File(localImg)).toString();
            }

            if (TextUtils.isEmpty(img)) continue;
            if (TextUtils.isEmpty(fileKey)) continue;
            AttachmentItemKeyBundle.Item itemk = new AttachmentItemKeyBundle.Item();
            itemk.setFileKey(fileKey);
            itemk.setFilePath(img);
            itemk.setAttachmentUrl(url);
            items.add(itemk);
        }
        bundle.setItems(items);
        return JsonParserUtils.toJsonString(bundle);
    }

    /**
     * Falls back to 0 when the key is not found.
     */
    private int indexOfFileKey(String fileKey) {
        for (int i = 0; i < attachments.size(); ++i) {
            if (TextUtils.equals(attachments.get(i).fileKey, fileKey))
                return i;
        }
        return 0;
    }

    private void confirmDelete(final PublishImageView imageView) {
        // The dialog needs the listener's activity, so without a listener nothing is shown.
        if (listener == null)
            return;
        MLAlertDialog dialog = new MLAlertDialog.Builder(listener.getActivity())
                .setTitle(R.string.image_delete_tip)
                .setMessage(R.string.image_delete_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String md5Key = (String) imageView.getTag();
                        for (int i = 0; i < attachments.size(); ++i) {
                            if (attachments.get(i).fileKey.equals(md5Key)) {
                                removeImage(md5Key);
                                AttachmentItem item = attachments.remove(i);
                                // Tells a pending compression task to delete its copy instead of
                                // starting the upload.
                                item.isRemove = true;
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();

    }

    /**
     * Decodes the picked file with the bounds 1080 and 3199, turns it upright from EXIF, and saves
     * it as the copy named by fileKey. If rotation throws, including running out of memory, the
     * error is printed and the unrotated bitmap is saved. isCompressFinish is set last, after
     * filePath points at the copy.
     */
    private void compressImage(AttachmentItem item) {
        File file = new File(item.filePath);
        String newFilePath = FileUtils.getImageDir() + item.fileKey;
        Bitmap bitmap = FileUtils.decodeBitmap(file.getPath(), 1080, 3199);
        try {
            bitmap = rotateByExif(bitmap, Uri.parse(item.filePath));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        FileUtils.saveBitmap(new File(newFilePath), bitmap);
        // An image that could not be decoded has no copy, so it keeps its own file.
        if (bitmap != null) {
            bitmap.recycle();
            item.filePath = newFilePath;
        }
        item.isCompressFinish = true;
    }

    private Bitmap rotateByExif(Bitmap bitmap, Uri namedUri) throws IOException {
        ExifInterface exifInterface = new ExifInterface(namedUri.getPath());
        // A missing tag reads as 1, upright. Only 3, 6 and 8 are rotated by 180, 90 and 270
        // degrees; other values leave the bitmap as it is.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        Bitmap newBitmap = bitmap;
        switch (orientation) {
            case 3:
                newBitmap = rotateBitmap(newBitmap, 180);
                break;
            case 6:
                newBitmap = rotateBitmap(newBitmap, 90);
                break;
            case 8:
                newBitmap = rotateBitmap(newBitmap, 270);
                break;
        }
        return newBitmap;
    }

    private Bitmap rotateBitmap(Bitmap sourceBitmap, int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // Filtering smooths the rotated pixels, and the source is recycled only when a new bitmap
        // was made.
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, m, true);
        if (sourceBitmap != newBitmap) {
            sourceBitmap.recycle();
        }
        return newBitmap;
    }

    private void updateAddButton() {
        // Hides the tile only at exactly six; removeImage shows it again.
        if (attachments.size() == 6) {
            addImageView.setVisibility(GONE);
        }
    }
}
