// Part of the host stand-in (README, stubs/): what the host does to show a plug-in's screen under
// Robolectric. It hands a shop URL to the plug-in's MessageReceiver, brings the activity that the
// plug-in started to the front, and reads or draws what is on screen.
package com.xiaomi.plugin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HostScreens {
    private HostScreens() {
    }

    /** The host hands the URL to the plug-in, as for a link into the shop. */
    public static void handleUrl(String url) {
        XmPluginPackage plugin = XmPluginHostApi.instance().plugin();
        plugin.messageReceiver().handleMessage(RuntimeEnvironment.getApplication(), plugin, 0, new Intent().putExtra("url", url));
    }

    /** Opens the URL and brings up the screen it started, or returns null when it started none. */
    public static Activity open(String url) {
        handleUrl(url);
        return startNext();
    }

    /** Brings up the activity that was last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL the plug-in last handed to the host. */
    public static String lastOpenedUrl() {
        List<String> urls = XmPluginHostApi.instance().openedUrls;
        return urls.get(urls.size() - 1);
    }

    /** Lets the main looper run what is due: server answers, posted work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views that are shown and at least partly inside the window. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static void capture(View root, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
