/*
 * Stacks a message over a retry button in a centered column, starting with the common error hint.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.common.R;

/**
 * A page's error state: the failure's message and a retry button.
 */
public class CommonErrorView extends LinearLayout {
    private final TextView messageView;
    private final Button retryButton;

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setText(R.string.common_error_hint);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setText(R.string.common_error_retry);
        addView(retryButton);
    }

    /**
     * Shows the failure's message, or the common hint when it has none.
     */
    public void showError(int code, String message) {
        // A null or empty message falls back to the hint, so an earlier message never stays on
        // screen.
        if (TextUtils.isEmpty(message)) {
            messageView.setText(R.string.common_error_hint);
        } else {
            messageView.setText(message);
        }
    }

    /**
     * The retry button does nothing until a listener is set here; the page decides what a retry
     * does.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
