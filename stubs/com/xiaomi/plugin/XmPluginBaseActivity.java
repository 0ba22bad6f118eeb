// Stand-in for the host app's plug-in SDK (README, stubs/): the base of the plug-in's screens.
package com.xiaomi.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class XmPluginBaseActivity extends FragmentActivity {
    // the shop URL that opened this screen
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
    }

    public String getUrl() {
        return mUrl;
    }

    public XmPluginBaseActivity activity() {
        return this;
    }

    // public, so that the host's pages (the cashier) can answer a request
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startActivityForResult(Intent intent, Class<?> activityClass, int requestCode) {
        intent.setClass(this, activityClass);
        startActivityForResult(intent, requestCode);
    }
}
