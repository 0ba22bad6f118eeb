/*
 * Adds nothing to ProgressBar; it gives layouts a named type for this spinner.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of IndicatorDialog's image-progress mode.
 */
public class CommonImageProgress extends ProgressBar {
    public CommonImageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
