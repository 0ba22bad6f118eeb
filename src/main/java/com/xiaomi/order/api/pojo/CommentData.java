/*
 * Subclass that fixes CommonData's type argument to Object and adds no members.
 */
package com.xiaomi.order.api.pojo;

public class CommentData extends CommonData<Object> {
}
