/*
 * Holds one order parsed from JSON by Gson, which fills each private field from the key named in
 * its SerializedName, so a field name may differ from its key, as products does from "product".
 * The class has only getters, and a key missing from the reply leaves its field null. Amounts,
 * times, ids and codes stay the strings the backend sent, so the caller parses them.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.order.api.pojo.delivery.Delivers;

import java.util.List;

/**
 * One order as the shop backend sends it; ttl and add_time are epoch seconds in strings, and the
 * area, delivers and cf fields need TypesAdapter's deserializers.
 */
public class Order {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("type")
    private String type;
    @SerializedName("order_status")
    private String orderStatus;
    @SerializedName("order_status_info")
    private OrderStatusInfo orderStatusInfo;
    @SerializedName("status_info")
    private StatusInfo statusInfo;
    @SerializedName("ttl")
    private String ttl;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("goods_amount")
    private String goodsAmount;
    /**
     * Kept as text, like goodsAmount, so a value such as "10.00" reaches the screen exactly as
     * sent, with no float parsing.
     */
    @SerializedName("shipment_expense")
    private String shipmentExpense;
    @SerializedName("consignee")
    private String consignee;
    @SerializedName("tel")
    private String tel;
    @SerializedName("address")
    private String address;
    @SerializedName("zipcode")
    private String zipcode;
    /**
     * Country, province, city and district give the address from widest to narrowest, next to the
     * free-text address line below.
     */
    @SerializedName("country")
    private Area country;
    @SerializedName("province")
    private Area province;
    @SerializedName("city")
    private Area city;
    @SerializedName("district")
    private Area district;
    @SerializedName("best_time")
    private String bestTime;
    @SerializedName("invoice_type_name")
    private String invoiceTypeName;
    @SerializedName("invoice_title")
    private String invoiceTitle;
    @SerializedName("description")
    private String description;
    /**
     * The list takes the singular JSON key "product"; when the reply lacks that key the list is
     * null, not empty.
     */
    @SerializedName("product")
    private List<Product> products;
    @SerializedName("delivers")
    private Delivers delivers;
    @SerializedName("cf")
    private Cf cf;
    /**
     * After-sales details, of which only a phone number is read.
     */
    @SerializedName("saled_service_info")
    private SaledServiceInfo saledServiceInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getType() {
        return type;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public OrderStatusInfo getOrderStatusInfo() {
        return orderStatusInfo;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public String getTtl() {
        return ttl;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getShipmentExpense() {
        return shipmentExpense;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public Area getCountry() {
        return country;
    }

    public Area getProvince() {
        return province;
    }

    public Area getCity() {
        return city;
    }

    public Area getDistrict() {
        return district;
    }

    public String getBestTime() {
        return bestTime;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getDescription() {
        return description;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Delivers getDelivers() {
        return delivers;
    }

    public Cf getCf() {
        return cf;
    }

    public SaledServiceInfo getSaledServiceInfo() {
        return saledServiceInfo;
    }

    /**
     * Filled from the object under "saled_service_info"; its only field is the phone.
     */
    public static class SaledServiceInfo {
        @SerializedName("phone")
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
