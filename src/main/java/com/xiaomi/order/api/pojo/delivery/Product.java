/*
 * Gson model for one line item of an order: the annotations tie each field to its JSON key, and
 * the nested Cats and Extentions objects are read by the same mapping. toString renders the whole
 * item, nested objects included. Prices come as doubles, counts and codes as ints, and yes/no
 * flags as booleans; the accessors only read and write fields and compute nothing.
 */
package com.xiaomi.order.api.pojo.delivery;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("address_type")
    private String addressType;
    /**
     * The JSON keys mix camel case, as in canBuyInsurance, with underscores, as in can_rebuy. Gson
     * matches keys case-sensitively, so each annotation must copy the sender's key exactly.
     */
    @SerializedName("canBuyInsurance")
    private boolean canBuyInsurance;
    @SerializedName("can_rebuy")
    private boolean canRebuy;
    /**
     * Prices use double, so sums of them can carry binary rounding: 0.1 plus 0.2 gives
     * 0.30000000000000004. Round before display or comparison.
     */
    @SerializedName("cart_price")
    private double cartPrice;
    /**
     * A key that is absent or null in the JSON leaves this field null, so callers of getCats must
     * handle null; the same holds for extentions and every String field.
     */
    @SerializedName("cats")
    private Cats cats;
    @SerializedName("commodity_id")
    private String commodityId;
    /**
     * Only the annotation has to match the key the JSON sends, so the field itself can be renamed
     * without changing what Gson fills.
     */
    @SerializedName("extentions")
    private Extentions extentions;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("insurance_sku")
    private String insuranceSku;
    /**
     * For primitive fields Gson keeps the default when a key is absent or null, so a missing flag
     * reads as false and a missing number as 0, not as unknown.
     */
    @SerializedName("isJrInsurance")
    private boolean isJrInsurance;
    @SerializedName("is_sale")
    private boolean isSale;
    @SerializedName("is_suit")
    private boolean isSuit;
    /**
     * Gson's boolean adapter also accepts a JSON string such as "true", but a number such as 1
     * makes the parse fail.
     */
    @SerializedName("iscontract")
    private boolean iscontract;
    @SerializedName("isinsurance")
    private boolean isinsurance;
    @SerializedName("isvno")
    private boolean isvno;
    /**
     * Gson reads int fields with nextInt, so a JSON value with a fraction, such as 2.5, fails the
     * whole parse instead of being truncated.
     */
    @SerializedName("item_no")
    private int itemNo;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("mode")
    private int mode;
    @SerializedName("order_item_no")
    private int orderItemNo;
    @SerializedName("origin_price")
    private double originPrice;
    @SerializedName("price")
    private double price;
    @SerializedName("product_count")
    private int productCount;
    @SerializedName("product_id")
    private int productId;
    @SerializedName("product_name")
    private String productName;
    /**
     * Unlike the other price fields this is an int, so a fractional reduction in the JSON also
     * fails the parse.
     */
    @SerializedName("reduce_price")
    private int reducePrice;
    @SerializedName("scenario")
    private int scenario;
    /**
     * Held as text although it reads like an amount; Gson turns a JSON number such as 12.5 into
     * "12.5", so callers must parse it before doing arithmetic.
     */
    @SerializedName("subtotal")
    private String subtotal;

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public boolean isCanBuyInsurance() {
        return canBuyInsurance;
    }

    public void setCanBuyInsurance(boolean canBuyInsurance) {
        this.canBuyInsurance = canBuyInsurance;
    }

    public boolean isCanRebuy() {
        return canRebuy;
    }

    public void setCanRebuy(boolean canRebuy) {
        this.canRebuy = canRebuy;
    }

    public double getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(double cartPrice) {
        this.cartPrice = cartPrice;
    }

    public Cats getCats() {
        return cats;
    }

    public void setCats(Cats cats) {
        this.cats = cats;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public Extentions getExtentions() {
        return extentions;
    }

    public void setExtentions(Extentions extentions) {
        this.extentions = extentions;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInsuranceSku() {
        return insuranceSku;
    }

    public void setInsuranceSku(String insuranceSku) {
        this.insuranceSku = insuranceSku;
    }

    /**
     * Gson reads and writes fields directly, so these accessor names, here and on iscontract,
     * isinsurance and isvno below, play no part in the JSON mapping.
     */
    public boolean isJrInsurance() {
        return isJrInsurance;
    }

    public void setJrInsurance(boolean jrInsurance) {
        isJrInsurance = jrInsurance;
    }

    public boolean isSale() {
        return isSale;
    }

    public void setSale(boolean sale) {
        isSale = sale;
    }

    public boolean isSuit() {
        return isSuit;
    }

    public void setSuit(boolean suit) {
        isSuit = suit;
    }

    public boolean iscontract() {
        return iscontract;
    }

    public void setIscontract(boolean iscontract) {
        this.iscontract = iscontract;
    }

    public boolean isinsurance() {
        return isinsurance;
    }

    public void setIsinsurance(boolean isinsurance) {
        this.isinsurance = isinsurance;
    }

    public boolean isvno() {
        return isvno;
    }

    public void setIsvno(boolean isvno) {
        this.isvno = isvno;
    }

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOrderItemNo() {
        return orderItemNo;
    }

    public void setOrderItemNo(int orderItemNo) {
        this.orderItemNo = orderItemNo;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getReducePrice() {
        return reducePrice;
    }

    public void setReducePrice(int reducePrice) {
        this.reducePrice = reducePrice;
    }

    public int getScenario() {
        return scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * The nested cats and extentions values print through their own toString, so an Extentions
     * value appears as an embedded Extentions{...} block and a null one as null.
     */
    @Override
    public String toString() {
        return "Product{" +
                "addressType='" + addressType + '\'' +
                ", canBuyInsurance=" + canBuyInsurance +
                ", canRebuy=" + canRebuy +
                ", cartPrice=" + cartPrice +
                ", cats=" + cats +
                ", commodityId='" + commodityId + '\'' +
                ", extentions=" + extentions +
                ", goodsId='" + goodsId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", insuranceSku='" + insuranceSku + '\'' +
                ", isJrInsurance=" + isJrInsurance +
                ", isSale=" + isSale +
                ", isSuit=" + isSuit +
                ", iscontract=" + iscontract +
                ", isinsurance=" + isinsurance +
                ", isvno=" + isvno +
                ", itemNo=" + itemNo +
                ", itemType=" + itemType +
                ", mode=" + mode +
                ", orderItemNo=" + orderItemNo +
                ", originPrice=" + originPrice +
                ", price=" + price +
                ", productCount=" + productCount +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", reducePrice=" + reducePrice +
                ", scenario=" + scenario +
                ", subtotal='" + subtotal + '\'' +
                '}';
    }
}
