package com.xiaomi.smarthome.common.plug.utils;

import android.content.Context;

public class DisplayUtils {
    /**
     * Dips to whole pixels at the screen's density, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // 10dp at density 1.5 gives 15px; 0.3px rounds to 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
