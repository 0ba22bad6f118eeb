/*
 * Single-method callback that hands an Order to its implementer.
 */
package com.xiaomi.order.model.listener;

import com.xiaomi.order.api.pojo.Order;

public interface OnClickCfListener {
    void onClickCf(Order order);
}
