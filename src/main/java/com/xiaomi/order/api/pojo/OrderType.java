/*
 * String codes for order types, "0", "1" and "3", with an empty nested annotation type.
 */
package com.xiaomi.order.api.pojo;

/**
 * 订单类型
 */
public final class OrderType {

    /**
     * 全部订单
     */
    public static final String ALL_ORDER = "0";

    /**
     * 米家商城订单
     */
    public static final String MIJIA_ORDER = "1";

    /**
     * 1元购订单
     */
    public static final String YI_YUAN_GOU = "3";

    public @interface Type {
    }
}
