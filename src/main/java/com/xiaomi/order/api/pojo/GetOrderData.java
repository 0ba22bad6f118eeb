/*
 * Subclass that fixes CommonData's type argument to Order and adds no members.
 */
package com.xiaomi.order.api.pojo;

public class GetOrderData extends CommonData<Order> {
}
