package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One level of an address (country, province, city, district).
 */
public class Area {
    /**
     * The id is written but never read back here; only the name has a getter.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
