/*
 * Adapter for gallery pages that keeps a reference to the host activity, which is both a plugin
 * activity and an IGalleryView. Item kits obtain the host through getGalleryView. The entryPlayed
 * flag held here is shared by all pages, so the enter animation plays only once per adapter. The
 * constructor also records the screen width and height.
 */
package com.xiaomi.order.comment.gallery.adapter;

import android.graphics.Point;

import com.xiaomi.order.PluginUtils;
import com.xiaomi.order.comment.gallery.GalleryHelper;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.smarthome.common.plug.utils.DisplayUtils;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

public class GalleryAdapter<T extends XmPluginBaseActivity & GalleryHelper.IGalleryView> extends KitBaseAdapter {
    private T activity;
    private int width;
    private int height;
    private boolean entryPlayed = false;

    public GalleryAdapter(T host, List<Object> items) {
        super(PluginUtils.pluginPackage.packageRawInfo.mPackageName, items);
        this.activity = host;
        Point point = DisplayUtils.getScreenSize(this.activity);
        width = point.x;
        height = point.y;
    }

    public GalleryHelper.IGalleryView getGalleryView() {
        return (GalleryHelper.IGalleryView) this.activity;
    }

    public boolean isEntryPlayed() {
        return entryPlayed;
    }

    public void setEntryPlayed(boolean played) {
        entryPlayed = played;
    }
}
