/*
 * Gson-mapped status block holding an info text, an untyped trace and a list of next-step strings,
 * with a toString for debugging.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderStatusInfo {
    @SerializedName("info")
    private String info;
    /**
     * Because the type is Object, Gson accepts any JSON shape here and yields generic maps, lists
     * or primitives.
     */
    @SerializedName("trace")
    private Object trace;
    /**
     * The list stays null when the key is absent from the JSON.
     */
    @SerializedName("next")
    private List<String> next;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getTrace() {
        return trace;
    }

    public void setTrace(Object trace) {
        this.trace = trace;
    }

    public List<String> getNext() {
        return next;
    }

    public void setNext(List<String> next) {
        this.next = next;
    }

    @Override
    public String toString() {
        return "OrderStatusInfo{" +
                "info='" + info + '\'' +
                ", trace=" + trace +
                ", next=" + next +
                '}';
    }
}
