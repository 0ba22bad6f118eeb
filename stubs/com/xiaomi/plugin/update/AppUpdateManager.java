// Stand-in for the host app's app-store manager (README, stubs/): asks for no rating unless a test sets it.
package com.xiaomi.plugin.update;

import android.content.Context;

public class AppUpdateManager {
    private boolean needShowAppstoreComment;

    public void setNeedShowAppstoreComment(boolean need) {
        needShowAppstoreComment = need;
    }

    public boolean isNeedShowAppstoreComment(boolean force) {
        return needShowAppstoreComment;
    }

    public void launchAppMarket(Context context) {
    }
}
