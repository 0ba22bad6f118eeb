package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a shipment's trace; time is in epoch seconds.
 */
public class ExpressTrace {
    @SerializedName("track")
    private String track;
    @SerializedName("time")
    private long time;

    public String getTrack() {
        return track;
    }

    public long getTime() {
        return time;
    }
}
