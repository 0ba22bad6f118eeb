/*
 * Subclass that fixes CommonData's type argument to Integer and adds no members.
 */
package com.xiaomi.order.api.pojo;

public class GetOrderCountData extends CommonData<Integer> {
}
