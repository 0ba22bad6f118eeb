/*
 * Root fragment the host shows for the plugin; it only inflates main_pager with no parent view.
 * The no-argument constructor sits beside the three-argument one that MessageReceiver.newFragment
 * calls.
 */
package com.xiaomi.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginPackage;

public class OrderPager extends XmPluginBaseFragment {
    public OrderPager() {
        super();
    }

    public OrderPager(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
        super(context, xmPluginPackage, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_pager, null);
    }
}
