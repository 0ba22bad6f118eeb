package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.common.R;

/**
 * A screen's title bar: a back image on the left and the titleText attribute in the middle.
 */
public class XMTitleBar extends FrameLayout {
    private final ImageView leftView;

    public XMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMTitleBar);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.XMTitleBar_titleText));
        a.recycle();
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.back_black);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        leftView.setPadding(30, 0, 30, 0);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
