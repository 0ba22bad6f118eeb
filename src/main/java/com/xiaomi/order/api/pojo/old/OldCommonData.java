package com.xiaomi.order.api.pojo.old;

import com.google.gson.annotations.SerializedName;

/**
 * The older channel's reply envelope: its data block carries the code and the reason.
 */
public class OldCommonData {
    /**
     * Unlike CommonData, the code sits inside data, so a missing data block leaves no code to
     * check.
     */
    @SerializedName("data")
    private Result data;

    public Result getData() {
        return data;
    }

    public static class Result {
        @SerializedName("code")
        private int code;
        @SerializedName("reason")
        private String reason;

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }
    }
}
