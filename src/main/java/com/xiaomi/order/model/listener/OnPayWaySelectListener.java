/*
 * Single-method callback that reports the chosen pay way as a String.
 */
package com.xiaomi.order.model.listener;

public interface OnPayWaySelectListener {
    void onPayWaySelect(String payWay);
}
