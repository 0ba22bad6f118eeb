/*
 * Gson-mapped status holding an info string and an untyped next value, with a toString that prints
 * both.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

public class StatusInfo {
    @SerializedName("info")
    private String info;
    /**
     * OrderStatusInfo types next as a list, but here it is Object, so any JSON shape parses and
     * arrives as generic maps, lists or primitives.
     */
    @SerializedName("next")
    private Object next;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getNext() {
        return next;
    }

    public void setNext(Object next) {
        this.next = next;
    }

    @Override
    public String toString() {
        return "StatusInfo{" +
                "info='" + info + '\'' +
                ", next=" + next +
                '}';
    }
}
