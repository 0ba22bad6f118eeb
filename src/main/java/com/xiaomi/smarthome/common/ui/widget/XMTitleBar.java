/*
 * Builds its children in code: a black 17 sp title from the titleText attribute, centered, and a
 * back label with a left arrow drawable filling the height at the left edge.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.common.R;

/**
 * A screen's title bar: a back button on the left and the titleText attribute in the middle.
 */
public class XMTitleBar extends FrameLayout {
    private final TextView leftView;

    public XMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMTitleBar);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.XMTitleBar_titleText));
        // The title is read before recycle, since a recycled TypedArray can no longer be read.
        a.recycle();
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        leftView = new TextView(context);
        leftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black, 0, 0, 0);
        leftView.setText(R.string.action_back);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // The padding is 30 raw pixels on each side, not scaled by screen density.
        leftView.setPadding(30, 0, 30, 0);
    }

    /**
     * The back label does nothing until a listener is set here.
     */
    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
