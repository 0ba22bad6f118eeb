package com.xiaomi.order.model.listener;

public interface OnClickExpressListener {
    /**
     * Receives the order id and the delivery id of the tapped express item.
     */
    void onClickExpress(String orderId, String deliveryId);
}
