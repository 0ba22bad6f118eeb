/*
 * Puts the yuan sign before the text it is given, so "12.50" shows as "¥12.50".
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A price in yuan with its sign.
 */
public class PriceView extends TextView {
    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price) {
        setText("¥" + price);
    }
}
