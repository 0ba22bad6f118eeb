package com.xiaomi.smarthome.common.ui.widget.zoomable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image that the preview pages put in their pagers.
 */
public class ZoomableDraweeViewSupport extends ZoomableDraweeView {
    /**
     * Adds nothing to the parent; both constructors only pass through.
     */
    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
