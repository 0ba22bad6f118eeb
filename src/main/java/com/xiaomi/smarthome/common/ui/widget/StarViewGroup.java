/*
 * A row of star images that shows a rating from 0 to the star count, which the user can set by
 * touching or dragging across the row. The constructor reads star count, size, padding and the on
 * and off drawables from attributes, then adds one ImageView per star. setCurrentStar and touches
 * both go through updateStars, which clamps the value, redraws the stars and notifies the listener
 * only when the value changes. A touch always picks at least one star, while setCurrentStar can
 * set zero.
 */
package com.xiaomi.smarthome.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.common.R;

public class StarViewGroup extends LinearLayout {
    public interface OnStarChangeListener {
        void onStarChanged(int num);
    }

    /**
     * Number of stars shown as on, between 0 and the star count.
     */
    private int currentStar = 0;
    private ImageView[] starViews;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private boolean touchEnabled = true;
    private OnStarChangeListener listener;

    public StarViewGroup(Context context) {
        this(context, null);
    }

    public StarViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarViewGroup);

        int starCount = a.getInt(R.styleable.StarViewGroup_starCount, 5);
        int starWidth = a.getDimensionPixelSize(R.styleable.StarViewGroup_starWidth, context.getResources().getDimensionPixelSize(R.dimen.star_view_star_width));
        int starHeight = a.getDimensionPixelSize(R.styleable.StarViewGroup_starHeight, context.getResources().getDimensionPixelSize(R.dimen.star_view_star_height));
        onDrawable = a.getDrawable(R.styleable.StarViewGroup_starOn);
        if (onDrawable == null) {
            onDrawable = context.getResources().getDrawable(R.drawable.yp_plugin_common_ui_star_on);
        }

        offDrawable = a.getDrawable(R.styleable.StarViewGroup_starOff);
        if (offDrawable == null) {
            offDrawable = context.getResources().getDrawable(R.drawable.yp_plugin_common_ui_star_off);
        }

        int left = a.getDimensionPixelSize(R.styleable.StarViewGroup_starPaddingLeft, 0);
        int right = a.getDimensionPixelSize(R.styleable.StarViewGroup_starPaddingRight, 0);
        int top = a.getDimensionPixelSize(R.styleable.StarViewGroup_starPaddingTop, 0);
        int bottom = a.getDimensionPixelSize(R.styleable.StarViewGroup_starPaddingBottom, 0);

        a.recycle();

        starViews = new ImageView[starCount];

        for (int i = 0; i < starViews.length; i++) {
            starViews[i] = new ImageView(context);
            starViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            starViews[i].setImageDrawable(offDrawable);
            starViews[i].setTag(i);
            addView(starViews[i]);

            ViewGroup.LayoutParams params = starViews[i].getLayoutParams();
            // Each star view is sized to the star plus its padding, so with FIT_XY the drawable
            // fills exactly starWidth by starHeight inside it. The params are read after addView,
            // so they are LinearLayout params.
            params.height = starHeight + top + bottom;
            params.width = starWidth + left + right;

            starViews[i].setPadding(left,top,right,bottom);
        }
    }

    /**
     * Values below 0 become 0 and values above the star count become the count; the listener is
     * not called if the value is unchanged.
     */
    public void setCurrentStar(int currentStar) {
        if (currentStar < 0) {
            currentStar = 0;
        }
        updateStars(currentStar);
    }

    /**
     * A touch left of the first star computes 0 and is raised to 1 here.
     */
    private void onStarTouched(int num) {
        if (num <= 0) {
            num = 1;
        }
        updateStars(num);
    }

    public int getCurrentStar() {
        return currentStar;
    }


    private void updateStars(int num) {
        if (num >= starViews.length) {
            num = starViews.length;
        }

        // Returning when unchanged stops move events over the same star from redrawing and
        // re-notifying.
        boolean changed = num != currentStar;
        if (!changed) {
            return;
        }

        // Stars with an index below num get the on drawable, so num 3 of 5 turns on indices 0 to
        // 2.
        for (int i = 0; i < starViews.length; i++) {
            if (i < num) {
                starViews[i].setImageDrawable(onDrawable);
            } else {
                starViews[i].setImageDrawable(offDrawable);
            }
        }

        currentStar = num;
        if (listener != null && changed) {
            listener.onStarChanged(num);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, events go to the default LinearLayout handling.
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();

        // Only down and move set the rating; returning true on down keeps this view receiving the
        // move events of the same gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return super.onTouchEvent(event);
        }

        // The star count is the index of the first star starting right of the touch
        float tx = event.getX();
        // If no star starts at or right of the touch, all stars are on. With stars at x 0, 40, 80,
        // 120 and 160, a touch at x 50 stops at index 2 (x 80) and gives 2 stars, and a touch at
        // 170 gives 5.
        int num = starViews.length;
        for (int i = 0; i < starViews.length; i++) {
            float px = starViews[i].getX();
            if (px >= tx) {
                num = i;
                break;
            }
        }

        onStarTouched(num);

        return true;
    }

    /**
     * The text resource that describes the current star level, or 0 when no star is chosen.
     */
    public int getStarDesp() {
        // Ratings above five reuse the last text, so currentStar 7 gives index min(7, 5) - 1 = 4.
        return currentStar == 0 ? 0 : STAR_DESP[Math.min(currentStar, STAR_DESP.length) - 1];
    }

    /**
     * Touches no longer change the stars; setCurrentStar still does.
     */
    public void disableStarChange() {
        touchEnabled = false;
    }

    private static final int[] STAR_DESP = {R.string.star_view_desp_1, R.string.star_view_desp_2,
            R.string.star_view_desp_3, R.string.star_view_desp_4, R.string.star_view_desp_5};

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }
}
