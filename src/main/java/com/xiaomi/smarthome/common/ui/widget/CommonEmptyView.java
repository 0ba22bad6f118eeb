/*
 * Shows the common empty hint centered in the view, set once when the view is built.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.xiaomi.common.R;

/**
 * A page's empty state.
 */
public class CommonEmptyView extends TextView {
    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.common_empty_hint);
    }
}
