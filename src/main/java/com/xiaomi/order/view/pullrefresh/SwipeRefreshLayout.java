package com.xiaomi.order.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh over the support library's layout; the pull is judged on the scroll target
 * (the list inside the page states) and the spinner takes the header's look.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private View scrollTarget;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollTarget(View scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    public void setRefreshHeader(XiaomiSwipeRefreshHeader header) {
        // Only the color is taken from the header.
        setColorSchemeColors(header.getColor());
    }

    @Override
    public boolean canChildScrollUp() {
        // Without a target the support layout checks its own child; -1 asks whether the view can
        // still scroll toward its top.
        return scrollTarget != null ? scrollTarget.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
