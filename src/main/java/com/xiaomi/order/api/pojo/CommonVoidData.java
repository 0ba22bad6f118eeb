/*
 * Subclass that fixes CommonData's type argument to Void, whose only possible value is null.
 */
package com.xiaomi.order.api.pojo;

public class CommonVoidData extends CommonData<Void> {
}
