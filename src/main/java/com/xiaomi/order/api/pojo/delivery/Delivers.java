/*
 * Holds an order's delivery references as an id list, a DeliverInfo list and an id-to-Deliver map,
 * each starting empty. getDeliveryId checks them in that order and returns the first hit, or an
 * empty string when all three are empty.
 */
package com.xiaomi.order.api.pojo.delivery;

import com.xiaomi.order.api.pojo.DeliverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Delivers {
    private List<String>       deliverIds  = new ArrayList<String>();
    private List<DeliverInfo>  deliverInfo = new ArrayList<DeliverInfo>();
    /**
     * HashMap keeps no order, so with several entries the key or value treated as first by the
     * getters below is unpredictable.
     */
    private HashMap<String, Deliver> delivers  = new HashMap<String, Deliver>();

    public List<String> getDeliverIds() {
        return deliverIds;
    }

    public void setDeliverIds(List<String> deliverIds) {
        this.deliverIds = deliverIds;
    }

    public List<DeliverInfo> getDeliverInfo() {
        return deliverInfo;
    }

    public void setDeliverInfo(List<DeliverInfo> deliverInfo) {
        this.deliverInfo = deliverInfo;
    }

    public HashMap<String, Deliver> getDelivers() {
        return delivers;
    }

    public void setDelivers(HashMap<String, Deliver> delivers) {
        this.delivers = delivers;
    }

    public boolean hasDeliver() {
        return !deliverIds.isEmpty() || !deliverInfo.isEmpty() || !delivers.isEmpty();
    }

    public String getDeliveryId() {
        return !deliverIds.isEmpty() ? deliverIds.get(0)
                : !deliverInfo.isEmpty() ? deliverInfo.get(0).getDeliveryId()
                        : !delivers.isEmpty() ? delivers.keySet().iterator().next() : "";
    }
    
    public String getExpressName() {
        // Reads only the map, so it gives an empty string even when the lists hold entries.
        return !delivers.isEmpty() ? delivers.values().iterator().next().getExpressName() : "";
    }
}
