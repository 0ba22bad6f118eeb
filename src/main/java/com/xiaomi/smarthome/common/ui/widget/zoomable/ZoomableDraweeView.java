/*
 * Draws a Fresco drawee through one Matrix that only zoomBy changes, so the image's scale stays
 * between 1x and MAX_SCALE. Pinch steps from the ScaleGestureDetector and taps from an attached
 * tap listener both end in zoomBy. zoomBy clamps the factor, scales about the focus point and
 * redraws. onDraw then applies the matrix around the drawee's own drawing.
 */
package com.xiaomi.smarthome.common.ui.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco image that zooms between 1x and 3x: pinch to scale, double tap (through the tap
 * listener) to switch between 1x and 2x.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 3f;

    /**
     * Holds only uniform scales about points, so MSCALE_X is the whole scale; identity means
     * unzoomed, which zoomBy restores whenever the scale falls to 1.
     */
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private boolean longpressEnabled;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        // Reapplies the stored long-press flag, so setIsLongpressEnabled may be called before or
        // after this.
        tapDetector.setIsLongpressEnabled(longpressEnabled);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        if (tapDetector != null) {
            tapDetector.setIsLongpressEnabled(enabled);
        }
    }

    public float getScale() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales about (x, y), kept between 1x and the largest zoom.
     */
    public void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Clamps so the new scale lands in [1, MAX_SCALE]: at scale 2 a factor of 2 becomes min(2,
        // 1.5) = 1.5, giving 3x, and the double tap's factor 0 becomes 1/2, giving 1x.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        transform.postScale(factor, factor, x, y);
        // Scaling back to 1 about a different point leaves a translation, and float error may
        // leave a scale just under 1; resetting clears both.
        if (getScale() <= 1f) {
            transform.reset();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        // Always claims the event, so both detectors receive the whole gesture that follows the
        // down event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the zoom from affecting whatever draws on the canvas
        // afterwards.
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
