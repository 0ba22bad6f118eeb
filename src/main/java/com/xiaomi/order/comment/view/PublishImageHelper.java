/*
 * Builds the thumbnail tiles of a comment-publishing item view and prepares picked photos for
 * upload. addPreviewImage adds a read-only tile for an image given by URL. addUploadImage adds a
 * removable tile for a local file, records an AttachmentItem on the view and queues a task that
 * compresses the file, then reports back to the tile. Both insert the tile before the container's
 * last child and route taps to the view's imageClickListener as an Intent. Compression decodes the
 * file, rotates it by its EXIF orientation, writes it to the cache directory under the item's key
 * and marks the item finished.
 */
package com.xiaomi.order.comment.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.order.R;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.order.comment.utils.FileUtils;
import com.xiaomi.order.comment.utils.PublishImageManager;
import com.xiaomi.order.comment.utils.Utils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;

import java.io.File;
import java.io.IOException;

public class PublishImageHelper {
    static void addPreviewImage(final PublishCommentItemView commentView, final String imageUrl, String thumbUrl){
        final PublishImageView imageView = (PublishImageView) commentView.inflater.inflate(R.layout.publish_image_layout, commentView, false);
        // When inflation yields no view, nothing is added and the add button is left untouched.
        if(imageView != null){
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = commentView.imageSize.width;
            layoutParams.height = commentView.imageSize.height;
            imageView.setLayoutParams(layoutParams);


            View removeView = imageView.getRemoveView();
            // Preview tiles start with the remove control hidden, so its listener only fires if
            // something later makes the control visible.
            removeView.setVisibility(View.GONE);
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView.removeImage(imageView);
                }
            });
            FrescoUtils.loadImage(imageView.getSimpleDraweeView(), thumbUrl, commentView.imageSize, R.drawable.default_image);
            // Unlike upload tiles, this tag is neither hashed nor entered in imageViewMap, and no
            // AttachmentItem is created.
            imageView.setTag(XmPluginHostApi.instance().getAccountId() + System.currentTimeMillis() + Math.random());

            // The add button is hidden on every preview insert.
            commentView.addButton.setVisibility(View.GONE);
            // Inserting at childCount - 1 places the tile just before the container's current last
            // child, so that child stays at the end.
            commentView.imageContainer.addView(imageView, commentView.imageContainer.getChildCount() - 1);

            imageView.getSimpleDraweeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", commentView.attachments);
                    intent.putExtra("currentImageUrl", imageUrl);
                    // Preview images are opened with deletion disabled; upload tiles pass true.
                    intent.putExtra("isCanDel", false);
                    if(commentView.imageClickListener != null){
                        commentView.imageClickListener.onImageClick(commentView, intent);
                    }
                }
            });
        }
    }

    static void addUploadImage(final PublishCommentItemView commentView, String filePath, String accountId, PublishImageView.UploadListener listener){
        final PublishImageView imageView = (PublishImageView) commentView.inflater.inflate(R.layout.publish_image_layout, commentView, false);
        if(imageView != null){
            imageView.setListener(listener);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = commentView.imageSize.width;
            layoutParams.height = commentView.imageSize.height;
            imageView.setLayoutParams(layoutParams);

            imageView.getRemoveView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView.removeImage(imageView);
                }
            });

            FrescoUtils.loadImage(imageView.getSimpleDraweeView(), Uri.fromFile(new File(filePath)).toString(), commentView.imageSize, R.drawable.default_image);
            // The tag is the MD5 of the host account id, the given accountId, the current time and
            // a random double, plus ".jpg". It also serves as the attachment's fileKey, the cache
            // file name and the imageViewMap key.
            String tag = Utils.md5(XmPluginHostApi.instance().getAccountId() + accountId + System.currentTimeMillis() + Math.random()) + ".jpg";
            imageView.setTag(tag);

            final AttachmentItem item = new AttachmentItem(tag, filePath, "");
            // The item joins attachments before compression starts, with isCompressFinish still
            // unset.
            commentView.attachments.add(item);
            PublishImageManager.getInstance().addTask(new PublishImageManager.PublishTask() {
                @Override
                public void execute() {
                    compressAttachment(item);
                    // Posting to the tile moves onCompressFinish onto the UI thread, whichever
                    // thread runs the task.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.onCompressFinish(item);
                        }
                    });
                }
            });
            // updateAddButton runs after the new item has been added to attachments.
            commentView.updateAddButton();
            commentView.imageViewMap.put(tag, imageView);
            commentView.imageContainer.addView(imageView, commentView.imageContainer.getChildCount() - 1);

            imageView.getSimpleDraweeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", commentView.attachments);
                    intent.putExtra("currentImageUrl", item.fileKey);
                    intent.putExtra("isCanDel", true);
                    if(commentView.imageClickListener != null){
                        commentView.imageClickListener.onImageClick(commentView, intent);
                    }
                }
            });
        }
    }
    private static void compressAttachment(AttachmentItem attachmentItem) {
        File file = new File(attachmentItem.filePath);
        String cachePath = FileUtils.getCacheDirPath() + attachmentItem.fileKey;
        // The decode is given the limits 1080 and 3199; a null result skips rotation work and
        // leaves filePath unchanged below.
        Bitmap buffer = FileUtils.decodeBitmap(file.getPath(), 1080, 3199);
        try {
            // If reading EXIF throws, the error is printed; an OutOfMemoryError is ignored. In
            // both cases buffer keeps the unrotated decode.
            buffer = rotateByExif(buffer, Uri.parse(attachmentItem.filePath));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        FileUtils.saveBitmap(new File(cachePath), buffer);
        if (buffer != null) {
            buffer.recycle();
            // Set only after saving, so the item's filePath never names the cache copy before it
            // has been written; a file that could not be decoded keeps its own path.
            attachmentItem.filePath = cachePath;
        }
        // The flag is set even when decoding failed, so the item counts as finished with its
        // original path.
        attachmentItem.isCompressFinish = true;
    }

    /**
     * 根据图片的Exif信息来旋转Bitmap
     *
     * @param original 原始bitmap
     * @param uri 图片文件的Uri
     */
    private static Bitmap rotateByExif(Bitmap original, Uri uri) throws IOException {
        Bitmap result = original;
        ExifInterface exifInterface = new ExifInterface(uri.getPath());
        int degree = 0;
        // Only the three plain rotations change degree; mirrored or transposed values and a
        // missing tag leave it 0, so the bitmap is returned as is.
        switch (exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                degree = 90;
                break;
            }

            case ExifInterface.ORIENTATION_ROTATE_180: {
                degree = 180;
                break;
            }

            case ExifInterface.ORIENTATION_ROTATE_270: {
                degree = 270;
                break;
            }
        }
        if (degree != 0) {
            // For example, ROTATE_90 on a 1080x810 decode gives degree 90 and an 810x1080 result.
            result = rotateBitmap(original, degree);
        }
        return result;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same instance, so the source is recycled only when a new
        // bitmap replaced it.
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }
}
