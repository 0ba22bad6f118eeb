/*
 * Gson-mapped record of one delivery, with each field bound to its JSON key by SerializedName and
 * exposed through plain getters and setters. TypesAdapter's DELIVERS_DESERIALIZER builds these
 * from the object elements of an array-shaped delivers value.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

public class DeliverInfo {
    @SerializedName("delivery_id")
    private String deliveryId;
    /**
     * Keys are matched case-sensitively, so only "Express_id" with a capital E fills this field,
     * and a lowercase express_id leaves it null.
     */
    @SerializedName("Express_id")
    private String ExpressId;
    @SerializedName("express_sn")
    private String expressSn;
    @SerializedName("deliver_status")
    private String deliverStatus;
    @SerializedName("send_time")
    private String sendTime;
    @SerializedName("arrive_time")
    private String arriveTime;
    /**
     * Because the type is Object, Gson fills it with generic maps, lists, strings or doubles,
     * matching whatever shape the JSON has.
     */
    @SerializedName("product")
    private Object product;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getExpressId() {
        return ExpressId;
    }

    /**
     * The field name differs from the parameter only by case, so the bare name assigns the field.
     */
    public void setExpressId(String expressId) {
        ExpressId = expressId;
    }

    public String getExpressSn() {
        return expressSn;
    }

    public void setExpressSn(String expressSn) {
        this.expressSn = expressSn;
    }

    public String getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(String deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public Object getProduct() {
        return product;
    }

    public void setProduct(Object product) {
        this.product = product;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes and product prints through its own toString; a
        // null field prints as null.
        return "DeliverInfo{" +
                "deliveryId='" + deliveryId + '\'' +
                ", ExpressId='" + ExpressId + '\'' +
                ", expressSn='" + expressSn + '\'' +
                ", deliverStatus='" + deliverStatus + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", arriveTime='" + arriveTime + '\'' +
                ", product=" + product +
                '}';
    }
}
