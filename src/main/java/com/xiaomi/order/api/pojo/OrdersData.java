/*
 * Holds one page of orders parsed by Gson with the page number the backend reports; orders is null
 * when the reply has no orders key.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of orders.
 */
public class OrdersData {
    @SerializedName("orders")
    private List<Order> orders;
    @SerializedName("current_page")
    private int currentPage;

    public List<Order> getOrders() {
        return orders;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
