/*
 * Shifts the canvas right before the normal draw, so that the left drawable, its padding and the
 * text sit centered as one block.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose left drawable and text are drawn together in the middle of the view.
 */
public class CenterDrawableTextView extends TextView {
    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // The block is the text width plus the icon width plus the gap; in a 300 px view with no
        // padding, 100 px of text, a 40 px icon and a 10 px gap make 150, so drawing moves 75 px
        // right. Without a left drawable the view draws as usual.
        if (left != null) {
            float width = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
