/*
 * Turns each order-screen action into one info log line under the OrderRecord tag through the
 * private record method. Each public method fixes an event name and passes the page URL and the id
 * through unchanged.
 */
package com.xiaomi.order.record;

import android.util.Log;

/**
 * The order screens' statistics events; the host offers no statistics call, so each is a log
 * line with the page URL and the order or delivery id.
 */
public class OrderRecordUtils {
    private static final String TAG = "OrderRecord";

    /**
     * The line reads event, id, then URL, though the parameters arrive as URL then id;
     * recordOrderPay("page", "123") logs "order_pay 123 page".
     */
    private static void record(String event, String url, String id) {
        Log.i(TAG, event + " " + id + " " + url);
    }

    /**
     * The event name is what tells one action's lines from another's, so each method's name string
     * must stay distinct.
     */
    public static void recordOrderCancel(String url, String orderId) {
        record("order_cancel", url, orderId);
    }

    public static void recordOrderExpress(String url, String orderId) {
        record("order_express", url, orderId);
    }

    public static void recordOrderAccept(String url, String orderId) {
        record("order_accept", url, orderId);
    }

    public static void recordOrderPay(String url, String orderId) {
        record("order_pay", url, orderId);
    }

    public static void recordOrderDetailExpress(String url, String orderId) {
        record("order_detail_express", url, orderId);
    }

    public static void recordOrderDetailConfirm(String url, String orderId) {
        record("order_detail_confirm", url, orderId);
    }

    public static void recordOrderDetailCancel(String url, String orderId) {
        record("order_detail_cancel", url, orderId);
    }

    public static void recordOrderDetailAccept(String url, String orderId) {
        record("order_detail_accept", url, orderId);
    }

    public static void recordOrderPayAgain(String url, String orderId) {
        record("order_pay_again", url, orderId);
    }

    public static void recordOrderDetailService(String url, String orderId) {
        record("order_detail_service", url, orderId);
    }

    public static void recordOrderDetailRefund(String url, String orderId) {
        record("order_detail_refund", url, orderId);
    }

    public static void recordOrderDetailProgress(String url, String orderId) {
        record("order_detail_progress", url, orderId);
    }

    public static void recordPaymentOrder(String url, String orderId) {
        record("payment_order", url, orderId);
    }

    public static void recordPaymentPay(String url, String orderId) {
        record("payment_pay", url, orderId);
    }
}
