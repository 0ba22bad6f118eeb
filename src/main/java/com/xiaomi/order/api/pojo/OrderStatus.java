/*
 * String codes for order states, one constant per state, with an empty nested annotation type. The
 * codes are strings, so comparisons must use equals rather than ==.
 */
package com.xiaomi.order.api.pojo;

/**
 * 订单状态
 */
public final class OrderStatus {

    /**
     * 全部订单
     */
    public static final String ALL = "0";

    /**
     * 待付款
     */
    public static final String UNPAID = "3";

    /**
     * 待发货
     */
    public static final String PAID = "4";

    /**
     * 待收货
     */
    public static final String OUT_BOUND = "5";

    /**
     * 已发货
     */
    public static final String SHIPPED = "6";


    /**
     * 申请退款
     */
    public static final String REQUEST_REFUND = "17";

    /**
     * 退款中
     */
    public static final String REFUNDING = "37";

    /**
     * 退款成功
     */
    public static final String REFUND_SUCCESS_1 = "38";
    /**
     * This is a second refund-success code, so a refund-success check has to accept both "38" and
     * "39".
     */
    public static final String REFUND_SUCCESS_2 = "39";

    /**
     * 已收货
     */
    public static final String RECEIVED = "50";

    /**
     * 一元购未中奖
     */
    public static final String ONE_YUAN_NOT_WINNING = "7";

    /**
     * 一元购中奖
     */
    public static final String ONE_YUAN_WINNING = "8";

    public @interface Type {
    }
}
