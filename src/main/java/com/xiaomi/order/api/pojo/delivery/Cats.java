package com.xiaomi.order.api.pojo.delivery;

import java.util.Map;

/**
 * A product's categories by id.
 */
public class Cats {
    /**
     * Has a setter but no getter; nothing in this class reads it.
     */
    private Map<String, String> cats;

    public void setCats(Map<String, String> cats) {
        this.cats = cats;
    }
}
