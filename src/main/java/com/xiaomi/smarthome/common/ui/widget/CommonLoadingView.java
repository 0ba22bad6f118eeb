/*
 * Centers one ProgressBar in the frame and shows or hides it on request.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A page's loading state: a spinner that runs between startLoading and stopLoading.
 */
public class CommonLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner is visible from construction, so stopLoading is needed to hide it.
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden spinner takes no space.
     */
    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }
}
