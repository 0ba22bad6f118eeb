package com.xiaomi.order.model.listener;

public interface OnClickExpressListener {
    /**
     * Receives the tracking value and the delivery id of the tapped express item.
     */
    void onClickExpress(String trackUrl, String ddId);
}
