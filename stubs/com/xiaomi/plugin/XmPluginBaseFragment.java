// Stand-in for the host app's plug-in SDK (README, stubs/): the base of the plug-in's fragments.
package com.xiaomi.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class XmPluginBaseFragment extends Fragment {
    public XmPluginBaseFragment() {
    }

    public XmPluginBaseFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
    }

    public String getUrl() {
        return getActivity() == null ? null : getActivity().getIntent().getStringExtra("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }
}
