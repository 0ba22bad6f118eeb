// Stand-in for the host app's plug-in SDK (README, stubs/): the plug-in's context over the host's.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginContext extends ContextWrapper {
    public PluginContext(Context base, XmPluginPackage xmPluginPackage) {
        super(base);
    }
}
