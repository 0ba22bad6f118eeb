package com.xiaomi.order.view.pushloadmore;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The load-more row of a LoadMoreAdapter: loading (which asks for the next page when bound),
 * retry after a failure, or the end of the list.
 */
public abstract class LoadMoreView extends FrameLayout {
    public LoadMoreView(Context context) {
        super(context);
    }

    public abstract void showLoading();

    public abstract void showRetry();

    public abstract void showEnd();

    /**
     * Implementations should report true from showLoading until showRetry or showEnd is called.
     */
    public abstract boolean isLoading();

    public abstract void setOnRetryClickListener(OnRetryClickListener listener);
}
