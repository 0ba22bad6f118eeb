/*
 * Lays out a row of at most maxTagCount tags. Each tag is a reused or newly inflated child that
 * shows either a remote image loaded through FrescoImageLoader or a text label on a drawn rounded
 * background. Appearance comes from XML attributes read once during construction. setTagsData then
 * walks the tag list, spends a horizontal pixel budget on each tag, and stops when the budget is
 * used up. Children after the last shown tag are hidden rather than removed, so later calls reuse
 * them by index, and image tags of unknown size are resized once their image has loaded.
 */
package com.xiaomi.smarthome.common.goods.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.goods.data.pojo.GridData;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.lang.reflect.Field;
import java.util.List;

public class TagsView extends LinearLayout {

    /**
     * Layout resource for each tag child; 0 means the built-in goods_view_tag_item layout is
     * inflated.
     */
    private int itemLayoutId = 0;
    private int maxTagCount = 2;
    /**
     * Pixel budget for the whole row; -1, or any value not above 0, makes setTagsData fall back to
     * the goods_view_tag_total_width dimension.
     */
    private int maxTagWidth = -1;
    /**
     * Padding for text tags, applied through their background drawable; this one Rect instance is
     * handed to every drawable that applyTagBackground builds.
     */
    private Rect textPadding = new Rect(0,0,0,0);

    /**
     * Bounding box for image tags; a 0 on one side leaves that side out of the scaling, and when
     * both are 0 the image views keep their layout size.
     */
    private int imageMaxWidth = 0;
    private int imageMaxHeight = 0;
    /**
     * Eight values, an x and a y radius per corner, or null when no corner attribute was above 0,
     * in which case one uniform radius is used.
     */
    private float[] cornerRadii = null;
    /**
     * Gradient ends for text tags that have no color of their own; with no XML attributes, these,
     * textColor and tagRadius all stay 0.
     */
    private int bgColorStart;
    private int bgColorEnd;
    private int textColor;
    /**
     * Corner radius for image tags, passed to the image loader.
     */
    private int tagRadius;

    public TagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, which the other two delegate to, so every instance
     * reads its attributes exactly once.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
            itemLayoutId = a.getResourceId(R.styleable.TagsView_item_view, itemLayoutId);
            maxTagCount = a.getInteger(R.styleable.TagsView_max_tag_count, maxTagCount);
            maxTagWidth = a.getDimensionPixelSize(R.styleable.TagsView_max_tag_width, maxTagWidth);
            textPadding.left = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingLeft, 0);
            textPadding.top = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingTop, 0);
            textPadding.right = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingRight, 0);
            textPadding.bottom = a.getDimensionPixelSize(R.styleable.TagsView_text_paddingBottom, 0);
            imageMaxWidth = a.getDimensionPixelSize(R.styleable.TagsView_image_max_width, imageMaxWidth);
            imageMaxHeight = a.getDimensionPixelSize(R.styleable.TagsView_image_max_height, imageMaxHeight);

            int radiusTl = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopLeft, 0);
            int radiusTr = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiTopRight, 0);
            int radiusBr = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomRight, 0);
            int radiusBl = a.getDimensionPixelSize(R.styleable.TagsView_text_bgRadiiBottomLeft, 0);

            // GradientDrawable takes the pairs in the order top-left, top-right, bottom-right,
            // bottom-left; x and y are equal, so each corner is circular.
            if (radiusTl > 0 || radiusTr > 0 || radiusBr > 0 || radiusBl > 0) {
                cornerRadii = new float[] {
                        radiusTl,radiusTl,
                        radiusTr,radiusTr,
                        radiusBr,radiusBr,
                        radiusBl,radiusBl,
                };
            }

            int defaultColor = getResources().getColor(R.color.goods_view_straight_down_bg);
            bgColorStart = a.getColor(R.styleable.TagsView_text_bgColorStart, defaultColor);
            bgColorEnd = a.getColor(R.styleable.TagsView_text_bgColorEnd, defaultColor);

            int defaultTextColor = getResources().getColor(R.color.white);
            textColor = a.getColor(R.styleable.TagsView_text_color, defaultTextColor);

            tagRadius = a.getDimensionPixelSize(R.styleable.TagsView_image_tag_radius,getResources().getDimensionPixelSize(R.dimen.goods_view_tag_corner));

            // The TypedArray must be recycled after the last read.
            a.recycle();
        }
    }

    /**
     * Binds tags to children by index. The loop ends at maxTagCount, at the end of the list, or
     * once the width budget is no longer positive. A tag that pushes the budget below zero is
     * hidden and ends the loop, except at index 0, where an over-budget tag stays shown. A null or
     * empty list hides every child.
     */
    public void setTagsData(List<GridData.TagData> tagsData) {
        // Declared outside the loop so that the cleanup loop at the end starts hiding from the
        // first child not used for a tag.
        int i = 0;
        if (tagsData != null && !tagsData.isEmpty()) {
            int tagSep = getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_sep);
            int maxWidth = maxTagWidth > 0 ? maxTagWidth : getContext().getResources().getDimensionPixelSize(R.dimen.goods_view_tag_total_width);

            for (i = 0; i < maxTagCount && i < tagsData.size() && maxWidth > 0; i++) {
                View tagItem;
                // Children from an earlier call are reused; a child hidden last time is made
                // visible again before its content is set.
                if (i < getChildCount()) {
                    tagItem = getChildAt(i);
                    tagItem.setVisibility(View.VISIBLE);
                } else {
                    LayoutInflater inflater = LayoutInflaterManager.getInstance().getLayoutInflater(getContext());
                    final int layoutId = itemLayoutId == 0 ? R.layout.goods_view_tag_item : itemLayoutId;
                    // Inflating with this view as parent but without attaching yields LinearLayout
                    // layout params, whose width is then switched to wrap content.
                    tagItem = inflater.inflate(layoutId, TagsView.this, false);
                    addView(tagItem);
                    ViewGroup.LayoutParams params = tagItem.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tagItem.setLayoutParams(params);
                }
                if (tagItem != null) {
                    TextView tagText = (TextView) tagItem.findViewById(R.id.tag_text);
                    final SimpleDraweeView tagImage = (SimpleDraweeView) tagItem.findViewById(R.id.tag_image);
                    final GridData.TagData tagData = tagsData.get(i);

                    // An image takes precedence over the name: when both are present, only the
                    // image is shown and the text view is hidden.
                    if (tagImage != null && !TextUtils.isEmpty(tagData.image)) {
                        double wRatio = 0d;
                        double hRatio = 0d;

                        // Fits the image into the bounding box while keeping its aspect ratio: the
                        // side with the larger ratio is set to its maximum, and the other side is
                        // divided by that ratio. In a 60x20 box, a 120x30 image gives ratios 2 and
                        // 1.5, so 60x15. A 30x10 image gives 0.5 and 0.5, so the else branch sets
                        // 60x20, scaling it up.
                        if (tagData.imageWidth > 0 && imageMaxWidth > 0) {
                            wRatio = 1d * tagData.imageWidth / imageMaxWidth;
                        }
                        if (tagData.imageHeight > 0 && imageMaxHeight > 0) {
                            hRatio = 1d * tagData.imageHeight / imageMaxHeight;
                        }

                        if (wRatio > 0d || hRatio > 0d) {
                            ViewGroup.LayoutParams imageParams = tagImage.getLayoutParams();
                            if (wRatio > hRatio) {
                                imageParams.width = imageMaxWidth;
                                imageParams.height = (int) (tagData.imageHeight / wRatio);
                            } else {
                                imageParams.height = imageMaxHeight;
                                imageParams.width = (int) (tagData.imageWidth / hRatio);
                            }
                            tagImage.setLayoutParams(imageParams);
                            // Only a sized image spends budget; an image with no known size costs
                            // nothing here.
                            maxWidth -= imageParams.width;

                            // After the break, the cleanup loop starts at this same index, so this
                            // item is hidden there as well.
                            if (maxWidth < 0 && i != 0) {
                                tagItem.setVisibility(View.GONE);
                                break;
                            }
                        }

                        tagImage.setVisibility(View.VISIBLE);
                        FrescoImageLoader.Builder builder = new FrescoImageLoader.Builder()
                                .setDraweeView((DraweeView) tagImage)
                                .setUri(tagData.image)
                                .setPlaceHolder(tagData.mDefaultPlaceHolder)
                                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                                .setCornerRadius((float)tagRadius);
                        if (tagData.imageWidth == 0) {
                            // Size unknown up front: resize the image view once the real size is loaded
                            builder.setControllerListener(new BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(String id,
                                                            Object imageInfo,
                                                            Animatable animatable) {
                                    if (imageInfo != null && imageInfo instanceof ImageInfo) {
                                        ImageInfo info = (ImageInfo) imageInfo;
                                        if (info.getWidth() == 0 || info.getHeight() == 0) {
                                            return;
                                        }
                                        // Writing the loaded size back into the tag data means
                                        // that binding the same data again sizes the image up
                                        // front and charges it to the width budget. This late
                                        // resize leaves the budget of the finished pass unchanged.
                                        tagData.imageWidth = info.getWidth();
                                        tagData.imageHeight = info.getHeight();


                                        double wRatio = 0d;
                                        double hRatio = 0d;

                                        if (tagData.imageWidth > 0 && imageMaxWidth > 0) {
                                            wRatio = 1d * tagData.imageWidth / imageMaxWidth;
                                        }
                                        if (tagData.imageHeight > 0 && imageMaxHeight > 0) {
                                            hRatio = 1d * tagData.imageHeight / imageMaxHeight;
                                        }

                                        if (wRatio > 0d || hRatio > 0d) {
                                            ViewGroup.LayoutParams imageParams = tagImage.getLayoutParams();
                                            if (wRatio > hRatio) {
                                                imageParams.width = imageMaxWidth;
                                                imageParams.height = (int) (tagData.imageHeight / wRatio);
                                            } else {
                                                imageParams.height = imageMaxHeight;
                                                imageParams.width = (int) (tagData.imageWidth / hRatio);
                                            }
                                            tagImage.setLayoutParams(imageParams);
                                        }
                                    }
                                }
                            });
                        }
                                // Loading starts in every image case, whether the size was known
                                // or left to the listener.
                                builder.build().load();

                        if (tagText != null) {
                            tagText.setVisibility(View.GONE);
                        }
                    } else if (tagText != null && !TextUtils.isEmpty(tagData.name)) {
                        // Text width is estimated rather than measured: each character counts as
                        // one text-size square, so a 30 px font with a 4-character name costs 120
                        // px.
                        float textWidth = tagText.getTextSize() * tagData.name.length();
                        maxWidth = (int) (maxWidth - textWidth);
                        if (maxWidth < 0 && i != 0) {
                            tagItem.setVisibility(View.GONE);
                            break;
                        }

                        tagText.setVisibility(View.VISIBLE);
                        tagText.setText(tagData.name);
                        tagText.setTextColor(textColor);
                        // Uses the tag's own color when set, otherwise the configured gradient.
                        applyTagBackground(tagText, tagData.color);

                        if (tagImage != null) {
                            tagImage.setVisibility(View.GONE);
                        }
                    } else {
                        // A tag with neither a usable image nor a name leaves its child hidden.
                        tagItem.setVisibility(View.GONE);
                    }

                    // The separator is charged for every tag reached. With a 200 px budget and a
                    // 10 px gap, two 90 px text tags leave 200-90-10-90-10 = 0, and the loop stops
                    // before a third tag.
                    maxWidth -= tagSep;
                }
            }
        }
        // Hides every child from index i on: tags beyond the limit, the one that overflowed the
        // budget, and all children when the list is null or empty.
        while (i < getChildCount()) {
            View tagItem = getChildAt(i);
            if (tagItem != null) {
                tagItem.setVisibility(View.GONE);
            }
            i++;
        }
    }

    /**
     * Builds a new rectangle background for a text tag on each call. Any exception is printed and
     * swallowed, in which case the view keeps its previous background.
     */
    private void applyTagBackground(View tagText, Integer color) {
        if (tagText == null) {
            return;
        }

        try {
            GradientDrawable drawable = new GradientDrawable();

            drawable.setShape(GradientDrawable.RECTANGLE);

            // A null cornerRadii means no corner attribute was set, so the uniform
            // goods_view_tag_radius dimension applies.
            if (cornerRadii == null) {
                drawable.setCornerRadius(
                        getContext().getResources()
                                .getDimensionPixelSize(R.dimen.goods_view_tag_radius));
            } else {
                drawable.setCornerRadii(cornerRadii);
            }

            if (color != null) {
                // A zero-width stroke draws no outline; the fill alone gives the color.
                drawable.setStroke(0, color);
                drawable.setColor(color);
            } else {
                drawable.setStroke(0, bgColorStart);
                // Two colors with LEFT_RIGHT draw a horizontal gradient; both ends equal the
                // default color when the attributes were not set.
                drawable.setColors(new int[]{bgColorStart, bgColorEnd});
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            }

            // GradientDrawable has no public padding setter, so set it via reflection
            try {
                Field field = GradientDrawable.class.getDeclaredField("mPadding");
                if (field != null) {
                    field.setAccessible(true);
                    // View.setBackground takes the drawable's padding as the view's own, so
                    // textPadding becomes the text view's padding. If the field lookup fails, the
                    // background is still set, only without that padding.
                    field.set(drawable, textPadding);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tagText.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
