package com.xiaomi.smarthome.common.ui.widget.zoomable;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a zoomable image: a double tap switches between 1x and 2x about the tap, and a single
 * tap closes the activity given to setActivity.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView draweeView;
    private Activity activity;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    public ZoomableDraweeView getDraweeView() {
        return draweeView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no activity set, a single tap does nothing but is still consumed.
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Above 1x the factor 0 gets clamped up to 1/scale, which lands exactly on 1x and resets
        // the matrix. At 2.5x, for example, it becomes max(0.4, min(0, 1.2)) = 0.4. At 1x a double
        // tap doubles about the tap point.
        draweeView.zoomBy(draweeView.getScale() > 1f ? 0f : 2f, e.getX(), e.getY());
        return true;
    }
}
