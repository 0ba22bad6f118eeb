/*
 * A RelativeLayout for a review photo that holds an image, a remove control, a mask and a progress
 * bar, all found by id in onFinishInflate. The getters and disableRemove depend on that lookup, so
 * they only work once the layout has been inflated.
 */
package com.xiaomi.order.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.order.R;

/**
 * 评价的图片控件
 */
public class PublishImageView extends RelativeLayout {

    private static boolean sDebugEnabled = false;

    private SimpleDraweeView imageView;
    private View removeView;
    private View maskView;
    private ProgressBar progressBar;

    int state = 0;
    public boolean selected = false;

    private boolean removable = true;

    public PublishImageView(Context context) {
        this(context, null);
    }

    public PublishImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = findViewById(R.id.image);
        removeView = findViewById(R.id.remove);
        maskView = findViewById(R.id.mask);
        progressBar = findViewById(R.id.progress);
        // Progress is measured on a 0 to 100 scale and starts empty.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return imageView;
    }

    public View getRemoveView() {
        return removeView;
    }

    /**
     * Besides hiding the remove control, this drops its click listener so a stale handler cannot
     * fire. It needs onFinishInflate to have run first, or removeView is still null.
     */
    public void disableRemove() {
        removable = false;
        removeView.setVisibility(View.GONE);
        removeView.setOnClickListener(null);
    }

}
