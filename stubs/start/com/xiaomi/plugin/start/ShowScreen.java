// The start (README): plays the host under Robolectric. It hands the shop URL given as -Durl to
// the plug-in's MessageReceiver (or, with -Durl=fragment, asks it for its fragment), brings up the
// screen that opened, prints the texts on screen and writes a PNG screenshot (-Dscreen.out).
package com.xiaomi.plugin.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ShowScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves its main thread running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        String url = System.getProperty("url", "orderlist?status=0");
        Activity activity;
        if ("fragment".equals(url)) {
            XmPluginPackage plugin = XmPluginHostApi.instance().plugin();
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    plugin.messageReceiver().newFragment(RuntimeEnvironment.getApplication(), plugin, new Intent())).commitNow();
        } else {
            activity = HostScreens.open(url);
        }
        if (activity == null) {
            System.out.println("=== " + url + " opens no screen; the host got: " + XmPluginHostApi.instance().openedUrls);
            return;
        }
        HostScreens.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + url + ")");
        for (String text : HostScreens.visibleTexts(root)) {
            System.out.println(text);
        }
        File out = new File(System.getProperty("screen.out", "target/screen.png"));
        HostScreens.capture(root, out);
        System.out.println("=== screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + out.getAbsolutePath());
    }
}
