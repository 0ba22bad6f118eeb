// Stand-in for the host app's plug-in API (README, stubs/). It plays the host under Robolectric:
// server calls go to the in-process shop backend stand-in, the plug-in's own URLs go back into its
// message receiver, the host's pages and records are only written down, and the cashier is a
// billing stand-in that answers unpaid unless a test's own call sets it paid.
package com.xiaomi.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.google.gson.JsonElement;
import com.xiaomi.plugin.update.AppUpdateManager;
import com.xiaomi.shop.ShopBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XmPluginHostApi {
    private static XmPluginHostApi sInstance;

    private final Context context;
    private final XmPluginPackage plugin;
    private final ShopBackend backend;
    private final AppUpdateManager appUpdateManager = new AppUpdateManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cashierPaid;
    /** Every URL the plug-in handed to the host, and the host's pay records and JS events. */
    public final List<String> openedUrls = new ArrayList<>();
    public final List<String> records = new ArrayList<>();

    private XmPluginHostApi(Context context, XmPluginPackage plugin, ShopBackend backend) {
        this.context = context.getApplicationContext();
        this.plugin = plugin;
        this.backend = backend;
    }

    public static XmPluginHostApi install(Context context, XmPluginPackage plugin, ShopBackend backend) {
        sInstance = new XmPluginHostApi(context, plugin, backend);
        return sInstance;
    }

    public static XmPluginHostApi instance() {
        return sInstance;
    }

    public ShopBackend backend() {
        return backend;
    }

    public XmPluginPackage plugin() {
        return plugin;
    }

    public Context context() {
        return context;
    }

    public String getAccountId() {
        return "894158105";
    }

    public AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    /** Only a test's own call makes the cashier answer paid. */
    public void setCashierPaid(boolean paid) {
        cashierPaid = paid;
    }

    public List<String> supportPayList() {
        return Arrays.asList("alipay", "wxpay");
    }

    public void setTitleBarPadding(View titleBar) {
    }

    public void enableWhiteTranslucentStatus(Window window) {
    }

    public void addPaySuccessRecord(String channel, String orderId, String price) {
        records.add("paySuccess " + channel + " " + orderId + " " + price);
    }

    public void addPayFailedRecord(String channel, String orderId, String price) {
        records.add("payFailed " + channel + " " + orderId + " " + price);
    }

    public void sendJsEvent(String event, Map<String, String> params) {
        records.add(event + " " + params);
    }

    public void sharePicOrVideo(Activity activity, String title, String text, String path) {
        records.add("share " + path);
    }

    public void startActivity(Context context, XmPluginPackage xmPluginPackage, Class<?> activityClass, Intent intent) {
        Intent start = new Intent(context, activityClass);
        if (intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    /** The host's own pages (afterservice, detail, search) are recorded; the plug-in's go back to it. */
    public void openUrl(String url) {
        openedUrls.add(url);
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        if (!Arrays.asList("afterservice", "detail", "search").contains(path)) {
            plugin.messageReceiver().handleMessage(context, plugin, 0, new Intent().putExtra("url", url));
        }
    }

    /** The cashier: "payorders?..." answers the activity's request with the payment's result. */
    public void openUrl(final Activity activity, String url, final int requestCode) {
        openedUrls.add(url);
        final Intent result = new Intent().putExtra("code", cashierPaid ? 0 : -1);
        main.post(new Runnable() {
            @Override
            public void run() {
                ((XmPluginBaseActivity) activity).onActivityResult(requestCode, Activity.RESULT_OK, result);
            }
        });
    }

    public <T> void sendBrideDorRequest1(RequestParams params, Callback<T> callback, Parser<T> parser, boolean cache) {
        sendBrideDorRequest2(params, callback, parser, cache);
    }

    @SuppressWarnings("unchecked")
    public <T> void sendBrideDorRequest2(RequestParams params, final Callback<T> callback, Parser<T> parser, boolean cache) {
        final JsonElement reply = backend.call(params.module, params.method, params.json);
        final T data = reply == null ? null : (T) parser.parse(reply);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (reply == null) {
                    callback.onFailure(-2, "network error");
                } else {
                    callback.onSuccess(data, true);
                }
            }
        });
    }
}
