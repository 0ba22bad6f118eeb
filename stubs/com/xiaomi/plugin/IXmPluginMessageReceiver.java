// Stand-in for the host app's plug-in SDK (README, stubs/): what the host calls in a plug-in.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.Intent;

public interface IXmPluginMessageReceiver {
    boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int msgType, Intent intent);

    XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent);
}
