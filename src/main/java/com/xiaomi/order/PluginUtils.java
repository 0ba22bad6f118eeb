/*
 * Holds the plugin package, a PluginContext wrapping the host's context, and a layout inflater for
 * that context as static state shared across the plugin. MessageReceiver calls init on every
 * message and fragment creation. Until init first runs, all three fields are null.
 */
package com.xiaomi.order;

import android.content.Context;
import android.view.LayoutInflater;

import com.xiaomi.plugin.PluginContext;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class PluginUtils {
    public static Context context;

    public static XmPluginPackage plugin;
    public static LayoutInflater inflater;

    /**
     * Each call replaces all three values; the lock covers writers only, while readers use the
     * fields directly.
     */
    public static synchronized void init(XmPluginPackage xmPluginPackage) {
        plugin = xmPluginPackage;

        context = new PluginContext(XmPluginHostApi.instance().context(), xmPluginPackage);
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(context);
    }
}
