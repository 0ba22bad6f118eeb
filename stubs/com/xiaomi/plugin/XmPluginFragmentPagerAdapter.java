// Stand-in for the host app's plug-in SDK (README, stubs/): a pager adapter of plug-in fragments.
package com.xiaomi.plugin;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class XmPluginFragmentPagerAdapter extends FragmentPagerAdapter {
    public XmPluginFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
