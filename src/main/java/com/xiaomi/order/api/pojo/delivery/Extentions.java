/*
 * Gson model for a product's extension block: each field maps the JSON key named in its
 * @SerializedName, and toString renders every field for logging. Values are held as text, except
 * adapt, whose shape is left open.
 */
package com.xiaomi.order.api.pojo.delivery;

import com.google.gson.annotations.SerializedName;

public class Extentions {

    /**
     * Declared as Object, so Gson builds whatever the JSON holds: a LinkedTreeMap for an object,
     * an ArrayList for an array and a Double for a number. A JSON 1 therefore reads back as 1.0,
     * and callers must check the type before using it.
     */
    @SerializedName("adapt")
    private Object adapt;
    @SerializedName("adapt_desc")
    private String adaptDesc;
    @SerializedName("bigtap_switch")
    private String bigtapSwitch;
    /**
     * The JSON key comes from the annotation, so renaming the field keeps the mapping; this key
     * and orderTTL use camel case while the others use underscores.
     */
    @SerializedName("cartTTL")
    private String cartTTL;
    @SerializedName("crowdfunding_endtime")
    private String crowdfundingEndtime;
    @SerializedName("goods_limit_buy")
    private String goodsLimitBuy;
    /**
     * Gson's String adapter also takes JSON numbers and booleans as text, so a flag sent as true
     * arrives as the string "true" and must be compared as text.
     */
    @SerializedName("has_battery")
    private String hasBattery;
    @SerializedName("is_alone_buy")
    private String isAloneBuy;
    @SerializedName("is_checkout_bargain")
    private String isCheckoutBargain;
    @SerializedName("is_promotion")
    private String isPromotion;
    @SerializedName("orderTTL")
    private String orderTTL;
    @SerializedName("push_time")
    private String pushTime;

    public Object getAdapt() {
        return adapt;
    }

    public void setAdapt(Object adapt) {
        this.adapt = adapt;
    }

    public String getAdaptDesc() {
        return adaptDesc;
    }

    public void setAdaptDesc(String adaptDesc) {
        this.adaptDesc = adaptDesc;
    }

    public String getBigtapSwitch() {
        return bigtapSwitch;
    }

    public void setBigtapSwitch(String bigtapSwitch) {
        this.bigtapSwitch = bigtapSwitch;
    }

    public String getCartTTL() {
        return cartTTL;
    }

    public void setCartTTL(String cartTTL) {
        this.cartTTL = cartTTL;
    }

    public String getCrowdfundingEndtime() {
        return crowdfundingEndtime;
    }

    public void setCrowdfundingEndtime(String crowdfundingEndtime) {
        this.crowdfundingEndtime = crowdfundingEndtime;
    }

    public String getGoodsLimitBuy() {
        return goodsLimitBuy;
    }

    public void setGoodsLimitBuy(String goodsLimitBuy) {
        this.goodsLimitBuy = goodsLimitBuy;
    }

    public String getHasBattery() {
        return hasBattery;
    }

    public void setHasBattery(String hasBattery) {
        this.hasBattery = hasBattery;
    }

    public String getIsAloneBuy() {
        return isAloneBuy;
    }

    public void setIsAloneBuy(String isAloneBuy) {
        this.isAloneBuy = isAloneBuy;
    }

    public String getIsCheckoutBargain() {
        return isCheckoutBargain;
    }

    public void setIsCheckoutBargain(String isCheckoutBargain) {
        this.isCheckoutBargain = isCheckoutBargain;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getOrderTTL() {
        return orderTTL;
    }

    public void setOrderTTL(String orderTTL) {
        this.orderTTL = orderTTL;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public String toString() {
        // String fields are quoted and adapt is not; a null string prints inside the quotes, as
        // adaptDesc='null', so it looks the same as the text null.
        return "Extentions{" +
                "adapt=" + adapt +
                ", adaptDesc='" + adaptDesc + '\'' +
                ", bigtapSwitch='" + bigtapSwitch + '\'' +
                ", cartTTL='" + cartTTL + '\'' +
                ", crowdfundingEndtime='" + crowdfundingEndtime + '\'' +
                ", goodsLimitBuy='" + goodsLimitBuy + '\'' +
                ", hasBattery='" + hasBattery + '\'' +
                ", isAloneBuy='" + isAloneBuy + '\'' +
                ", isCheckoutBargain='" + isCheckoutBargain + '\'' +
                ", isPromotion='" + isPromotion + '\'' +
                ", orderTTL='" + orderTTL + '\'' +
                ", pushTime='" + pushTime + '\'' +
                '}';
    }
}
