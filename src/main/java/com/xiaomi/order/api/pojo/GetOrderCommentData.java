/*
 * Subclass that fixes CommonData's type argument to a list of OrderComment.
 */
package com.xiaomi.order.api.pojo;

import java.util.List;

public class GetOrderCommentData extends CommonData<List<OrderComment>> {
}
