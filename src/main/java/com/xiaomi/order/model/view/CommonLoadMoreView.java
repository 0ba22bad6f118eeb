/*
 * Footer view for a load-more list that flips between three states held as children of one
 * ViewFlipper: loading at index 0, retry at 1 and end at 2. The inflated layout must keep that
 * child order. isLoading reports true only while the loading child is shown. A tap on the retry
 * view goes through onClick to the registered OnRetryClickListener.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xiaomi.order.R;
import com.xiaomi.order.view.pushloadmore.LoadMoreView;
import com.xiaomi.order.view.pushloadmore.OnRetryClickListener;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class CommonLoadMoreView extends LoadMoreView implements View.OnClickListener {

    private ViewFlipper flipper;
    private TextView retryView;
    private ProgressBar loadingBar;
    private View endView;

    private OnRetryClickListener retryListener;

    public CommonLoadMoreView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_load_more, this, true);
        // Fills the parent's width, wraps its own height and centres itself inside a FrameLayout
        // parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        flipper = (ViewFlipper) findViewById(R.id.default_loadmore_flipper);
        loadingBar = (ProgressBar) findViewById(R.id.default_loadmore_loading);
        retryView = (TextView) findViewById(R.id.default_loadmore_retry);
        endView = findViewById(R.id.default_loadmore_end);
        retryView.setOnClickListener(this);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.class_T));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_loadmore_retry:
                // Switches to loading before calling onRetry, so the listener can move to retry or
                // end again when its request finishes; with no listener the tap leaves the retry
                // state shown.
                if (retryListener != null) {
                    showLoading();
                    retryListener.onRetry();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        flipper.setDisplayedChild(0);
    }

    @Override
    public void showRetry() {
        flipper.setDisplayedChild(1);
    }

    @Override
    public void showEnd() {
        flipper.setDisplayedChild(2);
    }

    @Override
    public boolean isLoading() {
        return flipper.getDisplayedChild() == 0;
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryListener = listener;
    }
}
