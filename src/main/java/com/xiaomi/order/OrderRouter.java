/*
 * Opens plugin pages by building a url from a page name and parameters and handing it to the
 * host's openUrl. Most methods build the url with UrlConstants.generateUrlParams; openOrderList
 * joins the query by hand. The names orderlist, orderdetail, express and pay are the ones
 * MessageReceiver.routeUrl turns back into extras. Two more helpers start the picture picker and
 * the image preview for a result on a given activity.
 */
package com.xiaomi.order;

import android.content.Intent;

import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.comment.ImagePreviewActivity;
import com.xiaomi.order.comment.PicturePickActivity;
import com.xiaomi.plugin.UrlConstants;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OrderRouter {
    public static void openOrderList(@OrderStatus.Type String status) {
        // status is appended as is, e.g. "orderlist?status=2"; MessageReceiver keeps only letters,
        // digits, '%', ',' and '.' of the value.
        String url = "orderlist?status=" + status;
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openOrderDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", id);
        String url = UrlConstants.generateUrlParams("orderdetail", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openExpress(String orderId, String orderType, String expressId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderType", orderType);
        params.put("expressId", expressId);
        String url = UrlConstants.generateUrlParams("express", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openPay(String orderId, String orderPrice) {
        Map<String, String> params = new HashMap<>();
        // "1" here and in openPayMulti, "0" in openPayUnpaid; MessageReceiver also uses "1" when
        // the value is missing.
        params.put("payStatus", "1");
        params.put("orderId", orderId);
        params.put("orderPrice", orderPrice);
        String url = UrlConstants.generateUrlParams("pay", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    /**
     * Joins the ids with commas, so {"11","12"} becomes "11,12", then URL-encodes the result to
     * "11%2C12". The pay route decodes it again before use. An empty array gives "".
     */
    public static void openPayMulti(String[] orderIds, String orderPrice) {
        StringBuilder sb = new StringBuilder();
        String delim = ",";
        for (int i = 0; i < orderIds.length; i++) {
            sb.append(orderIds[i]);
            if (i < orderIds.length - 1) {
                sb.append(delim);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("payStatus", "1");
        String orderIdStr = "";
        try {
            // If encoding throws, orderId is sent as "".
            orderIdStr = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("orderId", orderIdStr);
        params.put("orderPrice", orderPrice);
        String url = UrlConstants.generateUrlParams("pay", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openPayUnpaid(String orderId, String orderType, String orderPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("payStatus", "0");
        params.put("orderId", orderId);
        params.put("orderPrice", orderPrice);
        // Only this pay variant sends orderType; for openPay and openPayMulti the pay screen
        // receives "" for it.
        params.put("orderType", orderType);
        String url = UrlConstants.generateUrlParams("pay", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openAfterService(String orderId, String orderType) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderType", orderType);
        String url = UrlConstants.generateUrlParams("afterservice", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openGoodsDetail(int gid, int pid) {
        // Unlike the other url builders, this one passes Integer values rather than Strings.
        Map<String, Integer> params = new HashMap<>();
        params.put("gid", gid);
        params.put("pid", pid);
        String url = UrlConstants.generateUrlParams("detail", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    public static void openSearch(String action, String keyword, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("keyword", keyword);
        params.put("source", source);
        String url = UrlConstants.generateUrlParams("search", params);
        XmPluginHostApi.instance().openUrl(url);
    }

    /**
     * Only the count of images already chosen is passed along; requestCode lets the caller tell
     * this result apart from its others.
     */
    public static void startPicturePick(XmPluginBaseActivity activity, int selectedImageCount, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("alreadySelectedImages", selectedImageCount);
        activity.startActivityForResult(intent, PicturePickActivity.class, requestCode);
    }

    /**
     * The caller builds the intent itself; this helper only names ImagePreviewActivity as the
     * target.
     */
    public static void startImagePreview(XmPluginBaseActivity activity,Intent intent, int requestCode) {
        activity.startActivityForResult(intent, ImagePreviewActivity.class, requestCode);
    }
}
