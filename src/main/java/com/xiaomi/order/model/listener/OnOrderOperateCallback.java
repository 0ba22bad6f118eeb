/*
 * Order actions a row can report, each receiving the affected Order. OrderListRecyclerAdapter
 * calls cancel, pay, customer service, confirm receipt and view express, and skips the call when
 * no callback is set.
 */
package com.xiaomi.order.model.listener;

import com.xiaomi.order.api.pojo.Order;

public interface OnOrderOperateCallback {

    /**
     * 取消订单
     */
    void onCancelOrder(Order order);

    /**
     * 查看物流
     */
    void onViewExpress(Order order);

    /**
     * 确认收货
     */
    void onConfirmReceipt(Order order);

    /**
     * 立即支付
     */
    void onPayOrder(Order order);

    /**
     * 联系客服
     */
    void onContactCustomerService(Order order);

    /**
     * 申请售后
     */
    void onApplyAfterService(Order order);

    /**
     * 退款详情
     */
    void onShowRefundDetail(Order order);

    /**
     * 申请退款
     */
    void onApplyRefund(Order order);

    /**
     * 已退款
     */
    void onShowRefunded(Order order);
}
