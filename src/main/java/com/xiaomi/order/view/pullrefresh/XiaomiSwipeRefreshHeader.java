/*
 * Resolves the spinner color once, from the mishop_orange resource, when built, and hands it to
 * SwipeRefreshLayout.setRefreshHeader through getColor.
 */
package com.xiaomi.order.view.pullrefresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.xiaomi.order.R;

/**
 * The shop's look of the pull-to-refresh spinner.
 */
public class XiaomiSwipeRefreshHeader {
    private final int color;

    public XiaomiSwipeRefreshHeader(Context context, SwipeRefreshLayout layout) {
        color = ContextCompat.getColor(context, R.color.mishop_orange);
    }

    public int getColor() {
        return color;
    }
}
