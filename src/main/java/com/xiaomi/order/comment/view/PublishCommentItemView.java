/*
 * Card for reviewing one ordered product: shows its image, title and price, collects a star score,
 * text and up to six images, and posts the review. Picked images arrive through onActivityResult;
 * each gets a unique key, a thumbnail and an AttachmentItem whose copy is compressed into the
 * image cache on the PublishImageManager worker. submitComment checks network, compression, score
 * and text length before calling OrderApi.addComment. The host supplies a CommentImageOperListener
 * for picking, previewing and finishing, and canSubmit blocks double submission until a request
 * fails.
 */
package com.xiaomi.order.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.CommentData;
import com.xiaomi.order.api.pojo.OrderComment;
import com.xiaomi.order.comment.bean.AttachmentItem;
import com.xiaomi.order.comment.utils.FileUtils;
import com.xiaomi.order.comment.utils.NetWorkUtil;
import com.xiaomi.order.comment.utils.PublishImageManager;
import com.xiaomi.order.model.view.CommentWrapView;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.PriceView;
import com.xiaomi.smarthome.common.ui.widget.StarViewGroup;
import com.xiaomi.youpin.setting.GlobalSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PublishCommentItemView extends RelativeLayout implements View.OnClickListener {
    private LayoutInflater inflater;

    private String orderId;
    private SimpleDraweeView goodsImage;
    private TextView goodsTitle;
    private PriceView goodsPrice;
    private StarViewGroup starGroup;
    private EditText commentContent;
    private CommentWrapView wrapView;
    private TextView publishButton;
    /**
     * Attachments in insertion order; the count caps at six through updateAddButtonVisibility and
     * is passed to the listener when the add button is tapped.
     */
    private ArrayList<AttachmentItem> attachments = new ArrayList<AttachmentItem>(6);
    /**
     * Thumbnail views by image key, kept so removeImage can detach a view and makeReadOnly can
     * disable each remove button.
     */
    private HashMap<String, PublishImageView> imageViews = new HashMap<String, PublishImageView>();
    private CommentImageOperListener listener;
    private View addImageView;
    private OrderComment orderComment;

    private boolean editable = true;
    private ArrayList<String> pendingImages = new ArrayList<String>();
    /**
     * Square thumbnail size computed in initViews and shared by the add button, each image view
     * and each image load.
     */
    private ResizeOptions imageSize;
    /**
     * Read only in initViews, where it is still false, so wrapView is hidden and the add button
     * gets no click listener or place in the row.
     */
    private boolean canAddImage = false;
    /**
     * Cleared when a submission starts and set again only if validation fails or the request
     * errors, so repeated taps send one request.
     */
    private boolean canSubmit = true;

    private TextView starDesp;

    public PublishCommentItemView(final Context context) {
        this(context, null);
    }

    public PublishCommentItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishCommentItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(this.getContext());
        inflater.inflate(R.layout.publish_comment_item, this, true);

        setBackgroundColor(Color.WHITE);
        goodsImage = (SimpleDraweeView) findViewById(R.id.goods_image);
        goodsTitle = (TextView) findViewById(R.id.goods_title);
        goodsPrice = (PriceView) findViewById(R.id.goods_price);
        starGroup = (StarViewGroup) findViewById(R.id.star_group);
        commentContent = (EditText) findViewById(R.id.comment_content);
        wrapView = (CommentWrapView) findViewById(R.id.comment_wrap_view);
        publishButton = (TextView) findViewById(R.id.publish_comment);
        starDesp = (TextView) findViewById(R.id.star_desp);

        final int space = getResources().getDimensionPixelSize(R.dimen.size_7dp);
        wrapView.setSpace(space);

        final int padding = getResources().getDimensionPixelSize(R.dimen.size_13dp);
        // Three thumbnails per row: screen width less two gaps and both side paddings, split in
        // three. Example: at 1080px wide with 7dp = 21px and 13dp = 39px, (1080 - 42 - 78) / 3 =
        // 320px.
        final int size = (getResources().getDisplayMetrics().widthPixels - space * 2 - padding * 2) / 3;

        setPadding(padding, 0, padding, 0);

        imageSize = new ResizeOptions(size, size);
        addImageView = inflater.inflate(R.layout.comment_add_image, this, false);
        ViewGroup.LayoutParams params = addImageView.getLayoutParams();
        params.width = size;
        params.height = size;
        addImageView.setLayoutParams(params);

        if (canAddImage) {
            wrapView.addView(addImageView);
            addImageView.setOnClickListener(this);
        } else {
            wrapView.setVisibility(GONE);
        }

        publishButton.setOnClickListener(this);

        starGroup.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
            @Override
            public void onStarChanged(int currentStar) {
                // The star group's description is a string resource id; 0 hides the label, and
                // non-empty text shows it.
                if (starGroup.getStarDesp() != 0) {
                    starDesp.setText(getResources().getString(starGroup.getStarDesp()));
                    if (!TextUtils.isEmpty(starDesp.getText().toString())) {
                        starDesp.setVisibility(VISIBLE);
                    }
                } else {
                    starDesp.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * makeReadOnly fills score and text from the saved comment and locks the card; otherwise a
     * status other than 1 also locks it, with a single space as text.
     */
    public void bindData(String orderId, OrderComment orderComment, boolean makeReadOnly) {
        this.orderId = orderId;
        this.orderComment = orderComment;
        FrescoUtils.loadResizedImage(goodsImage, orderComment.getImg(), null);
        goodsTitle.setText(orderComment.getName());
        String price = "";
        // Fee is in hundredths: 1990 shows as 19.9 through float division, 2000 as 20 through
        // integer division, so whole amounts have no decimal part.
        if ((orderComment.getFee() % 100) != 0) {
            price = String.valueOf(orderComment.getFee() / 100f);
        } else {
            price = String.valueOf(orderComment.getFee() / 100);
        }
        goodsPrice.setText(price);
        if (makeReadOnly) {
            OrderComment.CommentBean commentBean = orderComment.getComment();
            starGroup.setCurrentStar(commentBean.getScore());
            commentContent.setText(commentBean.getTxt());
            makeReadOnly();
        } else {
            if (orderComment.getStatus() != 1) {
                commentContent.setText(" ");
                makeReadOnly();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addImageView) {
            if (listener != null) {
                listener.onImageAddClick(this, attachments.size());
            }
        } else if (v == publishButton && canSubmit) {
            // Locked before submitting; submitComment returns false only when it rejects input
            // locally, so the lock is released here, while a sent request releases it only in its
            // error callback.
            canSubmit = false;
            if (!submitComment()) {
                canSubmit = true;
            }
        }
    }

    /**
     * Locks the card: no star changes, no text edits, no adding or removing images, and the button
     * reads as already commented and is disabled.
     */
    public void makeReadOnly() {
        editable = false;
        starGroup.disableStarChange();
        commentContent.setEnabled(false);

        addImageView.setVisibility(GONE);
        if (pendingImages.isEmpty()) {
            wrapView.setVisibility(GONE);
        }
        Collection<PublishImageView> imageCollection = imageViews.values();
        for (PublishImageView publishImageView : imageCollection) {
            publishImageView.disableRemove();
        }
        publishButton.setText(R.string.has_commented);
        publishButton.setEnabled(false);
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Reports whether an editable card has any attachment, score or text; read-only cards always
     * report false, and text is counted untrimmed, so spaces count.
     */
    public boolean hasContent() {
        if (!editable) {
            return false;
        }

        if (attachments.size() > 0) {
            return true;
        }
        if (starGroup.getCurrentStar() > 0) {
            return true;
        }

        if (commentContent.getText().toString().length() > 0) {
            return true;
        }

        return false;
    }

    private boolean submitComment() {
        if (!NetWorkUtil.isNetworkAvailable(getContext())) {
            ToastManager.getInstance().showMessageRes(R.string.common_error_hint);
            return false;
        }

        // Any attachment still being compressed blocks submission with a wait message.
        boolean waitCompress = false;
        int size = attachments.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AttachmentItem attachment = attachments.get(i);
                if (!attachment.isCompressFinish) {
                    waitCompress = true;
                    break;
                }
            }
        }
        if (waitCompress) {
            ToastManager.getInstance().showMessageRes(R.string.wait_image_compressing);
            return false;
        }

        final int star = starGroup.getCurrentStar();
        if (star == 0) {
            ToastManager.getInstance().showMessageRes(R.string.please_comment_first);
            return false;
        }

        // Trimmed text must be at least five chars long, and then at least five code points as
        // counted below.
        String comment = commentContent.getText().toString().trim();
        if (TextUtils.isEmpty(comment) || comment.length() < 5) {
            ToastManager.getInstance().showMessageRes(R.string.comment_min_five_words);
            return false;
        }

        // 防止输入的过多是编码问题
        int charSum = 0;
        // Counts code points: a surrogate pair adds 1 only on its low half, any other char adds 1.
        // Example: four emoji are eight chars and pass the length check above but count 4 here and
        // are rejected.
        char[] chars = comment.toCharArray();
        for (char ch : chars) {
            // 四字节以上的Unicode:surrogate
            if (isSurrogate(ch)) {
                // 多字节字符只累加取4字节的byte[] 长度
                if (Character.isLowSurrogate(ch)) {
                    charSum += 1;
                }
            } else {
                charSum += 1;
            }
        }
        if (charSum < 5) {
            ToastManager.getInstance().showMessageRes(R.string.comment_min_five_words);
            return false;
        }
        // The loading indicator needs an Activity, so it is skipped without a listener, yet both
        // callbacks still call dismiss.
        if (listener != null) {
            ToastManager.getInstance().showLoading(listener.getActivity());
        }
        OrderApi.addComment(orderId, orderComment.getPid(), String.valueOf(star), comment
                , orderComment.getOrder_item_id(), new NetworkCallback<Object, CommentData>() {
            @Override
            public void onData(Object data, boolean isDataValid) {
                ToastManager.getInstance().dismiss();
                if (listener != null) {
                    listener.onCommentSubmit(PublishCommentItemView.this, orderComment.getPid(), star);
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                if (GlobalSetting.DEBUG)
                    Log.e("comment", "code:" + errorType + "msg:" + errorMsg);
                ToastManager.getInstance().dismiss();
                // The server's message is shown when present, else a generic error; setting
                // canSubmit again lets the user retry.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastManager.getInstance().showMessage(errorMsg);
                } else {
                    ToastManager.getInstance().showMessageRes(R.string.comment_error);
                }
                canSubmit = true;
            }
        });
        return true;
    }

    /**
     * True for any UTF-16 surrogate char, high or low: the range MIN_SURROGATE through
     * MAX_SURROGATE inclusive.
     */
    private static boolean isSurrogate(char ch) {
        return ch >= Character.MIN_SURROGATE && ch < (Character.MAX_SURROGATE + 1);
    }

    /**
     * Adds one picked image: sizes and wires a thumbnail, registers an attachment, queues its
     * compression and inserts the view before the row's last child.
     */
    public void addImage(String filePath) {
        final PublishImageView imageView = (PublishImageView) inflater.inflate(R.layout.publish_image_layout, this, false);

        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = imageSize.width;
            params.height = imageSize.height;
            imageView.setLayoutParams(params);
            imageView.getRemoveView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveImage(imageView);
                }
            });

            FrescoUtils.loadResizedImageWithPlaceholder(imageView.getSimpleDraweeView()
                    , Uri.fromFile(new File(filePath)).toString(), imageSize, 0);

            // Account id, current millis and a random double joined into one string, used as the
            // attachment key, the view tag, the imageViews key and the cached file's name.
            final String imageKey = XmPluginHostApi.instance().getAccountId() + System.currentTimeMillis() + Math.random();
            imageView.setTag(imageKey);
            final AttachmentItem item = new AttachmentItem(imageKey, filePath, "");
            attachments.add(item);
            // Compression runs on the worker thread in queue order; the item stays unfinished, and
            // submission blocked, until it ends.
            PublishImageManager.getInstance().addTask(new PublishImageManager.PublishTask() {
                @Override
                public void execute() {
                    compressImage(item);
                }
            });
            // Counted after the add, so the add button hides exactly when this is the sixth image.
            updateAddButtonVisibility();
            imageViews.put(imageKey, imageView);
            wrapView.addView(imageView, wrapView.getChildCount() - 1);
            imageView.getSimpleDraweeView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The preview gets every attachment, each Serializable, and the key of the
                    // tapped image.
                    intent.putExtra("imageUrls", attachments);
                    intent.putExtra("currentImageUrl", item.fileKey);
                    if (listener != null) {
                        listener.onImagePreview(PublishCommentItemView.this, intent);
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation, then removes the view, cached file and attachment found by the view's
     * tag; without a listener there is no Activity for the dialog and nothing happens.
     */
    private void confirmRemoveImage(final PublishImageView imageView) {
        if (listener != null) {
            MLAlertDialog alertDialog = new MLAlertDialog.Builder(listener.getActivity())
                    .setTitle(R.string.image_delete_tip).setMessage(R.string.image_delete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String imageKey = (String) imageView.getTag();
                            for (int i = 0; i < attachments.size(); i++) {
                                if (attachments.get(i).fileKey.equals(imageKey)) {
                                    removeImage(imageKey);
                                    attachments.remove(i);
                                    break;
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
            alertDialog.show();
        }
    }

    /**
     * Runs on the worker thread: decodes the picked file with a sampleSize of 1,536,000 bytes and
     * writes it as JPEG into the image cache, named by the attachment key.
     */
    private void compressImage(AttachmentItem item) {
        File file = new File(item.filePath);
        String newPath = FileUtils.getImageCachePath() + item.fileKey;
        Bitmap bitmap = FileUtils.decodeSampledBitmap(file.getPath(), 1024 * 1500);
        // saveBitmap ignores a null bitmap, so an undecodable file leaves no cached copy.
        FileUtils.saveBitmap(new File(newPath), bitmap);
        // An image removed while it was compressing leaves no copy behind.
        if (!attachments.contains(item)) {
            new File(newPath).delete();
        }
        if (bitmap != null) {
            bitmap.recycle();
            // filePath now names the cached copy, which removeImage deletes by the same key; a
            // file that could not be decoded keeps its own path.
            item.filePath = newPath;
        }
        // Set even when decoding failed, so one bad file cannot hold up submission.
        item.isCompressFinish = true;
    }

    /**
     * Only hides at six; removeImage shows the button again.
     */
    private void updateAddButtonVisibility() {
        if (attachments.size() == 6) {
            addImageView.setVisibility(GONE);
        }
    }

    public void setCommentImageOperListener(CommentImageOperListener listener) {
        this.listener = listener;
    }

    /**
     * Detaches the view, shows the add button again and deletes the cached copy; the caller must
     * also drop the attachment from the list.
     */
    private void removeImage(String key) {
        wrapView.removeView(imageViews.get(key));
        addImageView.setVisibility(VISIBLE);
        imageViews.remove(key);
        File file = new File(FileUtils.getImageCachePath(), key);
        file.delete();
    }

    /**
     * Code 101 carries a HashSet of attachment keys to remove; code 100 carries an array of picked
     * file paths, each added in order, with empty entries skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 101) {
                HashSet<String> removeKeys = (HashSet<String>) data.getSerializableExtra("removeKeys");
                if (removeKeys.size() > 0) {
                    // Removing through the iterator drops entries while walking the list without
                    // skipping any.
                    Iterator<AttachmentItem> it = attachments.iterator();
                    while (it.hasNext()) {
                        String imageKey = it.next().fileKey;
                        if (removeKeys.contains(imageKey)) {
                            removeImage(imageKey);
                            it.remove();
                        }
                    }
                }
            } else if (requestCode == 100) {
                String[] imageUrls = data.getStringArrayExtra("images");
                if (imageUrls != null && imageUrls.length != 0) {
                    for (String imageUrl : imageUrls) {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            addImage(imageUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Host callbacks: open the picker, open a preview, learn of a successful submission, and
     * provide the Activity used for dialogs and the loading indicator.
     */
    public interface CommentImageOperListener {
        void onImageAddClick(PublishCommentItemView view, int attSize);

        void onImagePreview(PublishCommentItemView view, Intent data);

        void onCommentSubmit(PublishCommentItemView view, String productId, int score);

        Activity getActivity();
    }
}
