/*
 * ViewPager that ignores all touch input, so its pages change only through setCurrentItem calls
 * made in code.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不支持左右滑动
 */
public class OrderListViewPager extends ViewPager {
    public OrderListViewPager(Context context) {
        super(context);
    }

    public OrderListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means child views keep receiving their own touches, such as taps on
        // list items.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager consumes no touches itself, so swipes never move it
        // between pages.
        return false;
    }
}
