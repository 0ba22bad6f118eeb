// Stand-in for the host app (README, stubs/): under Robolectric it initialises Fresco, loads the
// plug-in by its message receiver's class name and installs the host API over a fresh shop
// backend stand-in.
package com.xiaomi.plugin;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.xiaomi.shop.ShopBackend;

public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.setInTestMode();
        Fresco.initialize(this);
        XmPluginHostApi.install(this, new XmPluginPackage(getPackageName(), "com.xiaomi.order.MessageReceiver"),
                ShopBackend.load());
    }
}
