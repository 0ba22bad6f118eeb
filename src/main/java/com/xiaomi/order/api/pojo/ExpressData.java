/*
 * Subclass that fixes CommonData's type argument to Express and adds no members.
 */
package com.xiaomi.order.api.pojo;

public class ExpressData extends CommonData<Express> {
}
