package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * An order's crowdfunding state; status is one of CrowdFundingStatus.
 */
public class Cf {
    @SerializedName("info")
    private String info;
    @SerializedName("status")
    private int status;

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }
}
