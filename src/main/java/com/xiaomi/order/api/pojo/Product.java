/*
 * Holds one product entry as Gson reads it from JSON, with each field bound to a snake_case key by
 * @SerializedName. Gson fills the fields directly by reflection, so the getters and setters serve
 * other code and play no part in binding. Only getImageUrl changes a value on the way out, and
 * toString dumps the stored fields for logging.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

public class Product {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("commodity_id")
    private String commodityId;
    @SerializedName("product_name")
    private String productName;
    /**
     * Prices stay as the JSON strings they arrive in. Nothing here parses them or does arithmetic,
     * so cartPrice, price and subtotal are never checked against productCount.
     */
    @SerializedName("cart_price")
    private String cartPrice;
    @SerializedName("price")
    private String price;
    @SerializedName("subtotal")
    private String subtotal;
    /**
     * When its key is absent from the JSON, an int field such as productCount, mode, gid or pid
     * stays at 0, and isSuit stays false. A zero therefore cannot be told apart from a missing
     * key.
     */
    @SerializedName("product_count")
    private int productCount;
    @SerializedName("mode")
    private int mode;
    @SerializedName("is_suit")
    private boolean isSuit;
    /**
     * Typed as Object, list and vnoInfo take whatever shape the JSON has. Gson turns JSON objects
     * into maps, arrays into lists and numbers into Double, so callers must cast.
     */
    @SerializedName("list")
    private Object list;
    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("gid")
    private int gid;
    @SerializedName("pid")
    private int pid;
    @SerializedName("vnoInfo")
    private Object vnoInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(String cartPrice) {
        this.cartPrice = cartPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The name isIsSuit comes from the field isSuit. JSON binding uses the field and its "is_suit"
     * key, not this accessor.
     */
    public boolean isIsSuit() {
        return isSuit;
    }

    public void setIsSuit(boolean suit) {
        isSuit = suit;
    }

    public Object getList() {
        return list;
    }

    public void setList(Object list) {
        this.list = list;
    }

    public String getImageUrl() {
        // A missing imageUrl gives null. The scheme check is case-sensitive, so "HTTP:" also gets
        // the prefix.
        if(imageUrl == null || imageUrl.startsWith("http:")||imageUrl.startsWith("https:")){
            return imageUrl;
        }else{
            return "http://"+imageUrl;
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public Object getVnoInfo() {
        return vnoInfo;
    }

    public void setVnoInfo(Object vnoInfo) {
        this.vnoInfo = vnoInfo;
    }

    @Override
    public String toString() {
        return "Product{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", commodityId='" + commodityId + '\'' +
                ", productName='" + productName + '\'' +
                ", cartPrice=" + cartPrice +
                ", price=" + price +
                ", subtotal=" + subtotal +
                ", productCount=" + productCount +
                ", mode=" + mode +
                ", isSuit=" + isSuit +
                ", list=" + list +
                ", imageUrl='" + imageUrl + '\'' +
                ", gid=" + gid +
                ", pid=" + pid +
                ", vnoInfo=" + vnoInfo +
                '}';
    }
}
