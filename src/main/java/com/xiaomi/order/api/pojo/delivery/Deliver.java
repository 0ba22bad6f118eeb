package com.xiaomi.order.api.pojo.delivery;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery of an order, as the delivers object form gives it by delivery id.
 */
public class Deliver {
    /**
     * Only express_name is mapped; Gson drops every other key of a delivery.
     */
    @SerializedName("express_name")
    private String expressName;

    public String getExpressName() {
        return expressName;
    }
}
