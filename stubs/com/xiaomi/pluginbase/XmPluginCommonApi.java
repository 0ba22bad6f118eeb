// Stand-in for the host app's plug-in base (README, stubs/): the host's dialog animations (none here).
package com.xiaomi.pluginbase;

import android.app.Dialog;

public class XmPluginCommonApi {
    private static final XmPluginCommonApi INSTANCE = new XmPluginCommonApi();

    public static XmPluginCommonApi instance() {
        return INSTANCE;
    }

    public void setWindowAnimations(Dialog dialog) {
    }
}
