/*
 * Subclass that fixes CommonData's type argument to OrdersData and adds no members.
 */
package com.xiaomi.order.api.pojo;

public class GetOrderListData extends CommonData<OrdersData> {
}
