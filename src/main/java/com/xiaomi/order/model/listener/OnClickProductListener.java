/*
 * Receives a Product; the order list turns these into row clicks.
 */
package com.xiaomi.order.model.listener;

import com.xiaomi.order.api.pojo.Product;

public interface OnClickProductListener {
    void onClickProduct(Product product);
}
