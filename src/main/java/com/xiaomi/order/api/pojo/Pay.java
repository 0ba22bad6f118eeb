/*
 * Gson-mapped holder for a single ucashier string, read from the JSON key of the same name, with a
 * toString that quotes it.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

public class Pay {
    @SerializedName("ucashier")
    private String ucashier;

    public String getUcashier() {
        return ucashier;
    }

    public void setUcashier(String ucashier) {
        this.ucashier = ucashier;
    }

    @Override
    public String toString() {
        return "Pay{" +
                "ucashier='" + ucashier + '\'' +
                '}';
    }
}
