/*
 * Receives plugin messages from the host and either turns the intent's "url" string extra into an
 * activity launch or builds the plugin's root fragment. Both entry points first call
 * PluginUtils.init, so the shared static context, package and inflater point at the package passed
 * in. routeUrl splits the url into a page name and a query, then picks an activity by the page
 * name. It copies the query values into the same intent as extras and asks the host to start that
 * activity. A page name with no case here starts nothing, yet handleMessage still reports the
 * message as handled.
 */
package com.xiaomi.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.order.comment.PublishCommentActivity;
import com.xiaomi.order.model.ExpressDetailActivity;
import com.xiaomi.order.model.OrderDetailActivity;
import com.xiaomi.order.model.OrderListActivity;
import com.xiaomi.order.model.OrderPayActivity;
import com.xiaomi.plugin.IXmPluginMessageReceiver;
import com.xiaomi.plugin.XmPluginBaseFragment;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.XmPluginPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageReceiver implements IXmPluginMessageReceiver {

    /**
     * Always returns true, whatever msgType is; msgType is passed on to routeUrl but not read
     * there.
     */
    @Override
    public boolean handleMessage(Context context, XmPluginPackage xmPluginPackage, int msgType, Intent intent) {
        // Runs before routing so that ToastManager and the launched activities see this package's
        // context in PluginUtils.
        PluginUtils.init(xmPluginPackage);

        routeUrl(context, xmPluginPackage, msgType, intent);

        return true;
    }

    @Override
    public XmPluginBaseFragment newFragment(Context context, XmPluginPackage xmPluginPackage, Intent intent) {
        PluginUtils.init(xmPluginPackage);

        // Builds the fragment straight from the host's intent; the url routing does not run for
        // fragments.
        return new OrderPager(context, xmPluginPackage, intent);
    }

    /**
     * Returns the first "param=value" match, where the value is limited to letters, digits, '%',
     * ',' and '.'. Other characters end the value, so "orderId=12-3" yields "12". The name is not
     * anchored, so "status" also matches inside "payStatus=1"; param goes into the regex
     * unescaped.
     */
    private static String getQueryParam(String queryText, String param, String defaultValue) {
        if (!TextUtils.isEmpty(queryText)) {
            Pattern pattern = Pattern.compile(param + "=[0-9A-Za-z%,.]+");
            Matcher matcher = pattern.matcher(queryText);
            if (matcher.find()) {
                defaultValue = matcher.group().replace(param + "=", "");
            }
        }
        return defaultValue;
    }

    /**
     * Cuts the query off first, then keeps the text after the first "/shop/"; for example,
     * "a/shop/orderdetail?orderId=5" becomes "a/shop/orderdetail" and then "orderdetail". A url
     * with neither part, such as "pay", comes back unchanged.
     */
    private static String getPath(String url) {
        int index = url.indexOf("?");
        if (index >= 0) {
            url = url.substring(0, index);
        }

        index = url.indexOf("/shop/");
        if (index >= 0) {
            url = url.substring(index + "/shop/".length());
        }

        return url;
    }

    /**
     * Returns "" when there is no '?' or when '?' is the last character, so "pay?" gives "" and
     * "orderlist?status=2" gives "status=2".
     */
    private static String getQuery(String url) {
        String ret = "";
        int index = url.indexOf("?");
        if (index >= 0 && index + 1 < url.length()) {
            ret = url.substring(index + 1);
        }

        return ret;
    }

    private void routeUrl(Context context, XmPluginPackage xmPluginPackage, int msgType, Intent intent) {
        String url = intent.getStringExtra("url");
        String page = getPath(url);
        String query = getQuery(url);
        String orderId = "";
        String orderType = "";
        String orderPrice = "";
        String expressId = "";
        // Only these five page names launch anything; any other name falls through with no
        // activity started.
        switch (page) {
            case "orderlist" :
                // "0" is used when the query has no status value.
                String status = getQueryParam(query, "status", "0");
                // Extras are added to the incoming intent, so any extras it already carries reach
                // the activity too.
                intent.putExtra("status", status);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, OrderListActivity.class, intent);
                break;
            case "orderdetail" :
                orderId = getQueryParam(query, "orderId", "");
                intent.putExtra("orderId", orderId);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, OrderDetailActivity.class, intent);
                break;
            case "pay" :
                // payStatus defaults to "1" and is stored as an Integer further down, unlike the
                // String extras beside it, so the pay screen has to read it as an int.
                String payStatus = getQueryParam(query, "payStatus", "1");
                // The value set allows '%' and ',', so an encoded id list such as "11%2C12" is
                // captured whole.
                String orderIds = getQueryParam(query, "orderId", "");
                String decodedOrderIds = "";
                try {
                    // Decoding twice turns a doubly encoded value into plain text, e.g.
                    // "11%252C12" to "11%2C12" to "11,12"; a plain "11,12" passes both steps
                    // unchanged. If decoding throws, the extra stays "".
                    decodedOrderIds = URLDecoder.decode(URLDecoder.decode(orderIds, "UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                orderType = getQueryParam(query, "orderType", "");
                orderPrice = getQueryParam(query, "orderPrice", "");

                intent.putExtra("payStatus", Integer.valueOf(payStatus));
                intent.putExtra("orderId", decodedOrderIds);
                intent.putExtra("orderType", orderType);
                intent.putExtra("orderPrice", orderPrice);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, OrderPayActivity.class, intent);
                break;
            case "express" :
                // All three express values default to "" when absent from the query.
                orderId = getQueryParam(query, "orderId", "");
                orderType = getQueryParam(query, "orderType", "");
                expressId = getQueryParam(query, "expressId", "");
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("expressId", expressId);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, ExpressDetailActivity.class, intent);
                break;
            case "writeComment" :
                orderId = getQueryParam(query, "orderId", "");
                // pid and instance are each read as one string, so a comma-separated list stays a
                // single extra.
                String pids = getQueryParam(query, "pid", "");
                String instances = getQueryParam(query, "instance", "");
                intent.putExtra("orderId", orderId);
                intent.putExtra("pid", pids);
                intent.putExtra("instance", instances);
                XmPluginHostApi.instance().startActivity(context, xmPluginPackage, PublishCommentActivity.class, intent);
                break;
        }
    }
}
