/*
 * Gson-mapped shipment tracking record holding carrier id and name, tracking serial, update time,
 * web address and a list of ExpressTrace steps, each bound to its JSON key by SerializedName.
 * ExpressData carries one of these as its payload.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Express {
    @SerializedName("express_id")
    private String expressId;
    @SerializedName("express_sn")
    private String expressSn;
    /**
     * This is a primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("express_update_time")
    private int expressUpdateTime;
    @SerializedName("express_name")
    private String expressName;
    @SerializedName("express_web_site")
    private String expressWebSite;
    /**
     * Each array element is deserialized as an ExpressTrace, and the list stays null when the key
     * is absent.
     */
    @SerializedName("express_trace")
    private List<ExpressTrace> expressTrace;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressSn() {
        return expressSn;
    }

    public void setExpressSn(String expressSn) {
        this.expressSn = expressSn;
    }

    public int getExpressUpdateTime() {
        return expressUpdateTime;
    }

    public void setExpressUpdateTime(int expressUpdateTime) {
        this.expressUpdateTime = expressUpdateTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressWebSite() {
        return expressWebSite;
    }

    public void setExpressWebSite(String expressWebSite) {
        this.expressWebSite = expressWebSite;
    }

    public List<ExpressTrace> getExpressTrace() {
        return expressTrace;
    }

    public void setExpressTrace(List<ExpressTrace> expressTrace) {
        this.expressTrace = expressTrace;
    }
}
