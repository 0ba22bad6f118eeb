// Stand-in for the shop's backend server (README, stubs/): in process, called by the host stand-in
// with (module, method, json). It keeps orders, express traces and order comments in memory,
// loaded from shop-data.json in the pojos' own JSON shape, and answers each call from what it
// holds: the CommonData envelope {code, message, data}, or {data: {code, reason}} on the old
// Delivery channel. Unknown ids and bad input answer a non-zero code with a message.
package com.xiaomi.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ShopBackend {
    private final JsonArray orders;
    private final JsonObject express;
    private final JsonObject comments;
    private boolean down;

    public ShopBackend(JsonObject data) {
        orders = data.getAsJsonArray("orders");
        express = data.getAsJsonObject("express");
        comments = data.getAsJsonObject("comments");
    }

    /** The shop's data as shipped in shop-data.json. */
    public static ShopBackend load() {
        try (Reader reader = new InputStreamReader(ShopBackend.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            return new ShopBackend(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server that can't be reached answers nothing: the host reports a network failure. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public JsonArray orders() {
        return orders;
    }

    public JsonObject order(String orderId) {
        for (JsonElement e : orders) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray comments(String orderId) {
        return comments.getAsJsonArray(orderId);
    }

    /** The reply body, or null when the server can't be reached or has no such method. */
    public JsonElement call(String module, String method, JsonObject json) {
        if (down) {
            return null;
        }
        switch (module + "/" + method) {
            case "Order/GetList":
                return getList(str(json, "status"), json.get("pindex").getAsInt(), json.get("psize").getAsInt());
            case "Order/GetView": {
                JsonObject order = order(str(json, "orderId"));
                return order == null ? error(1001, "订单不存在") : ok(order);
            }
            case "Order/GetListCount":
                return ok(count(str(json, "status")));
            case "Order/Cancel":
                return cancel(str(json, "orderId"));
            case "Order/Express": {
                JsonElement trace = express.get(str(json, "deliveryId"));
                return trace == null ? error(2001, "物流信息不存在") : ok(trace);
            }
            case "Delivery/accept":
                return accept(str(json, "oid"));
            case "Order/GetOrderComment": {
                JsonArray products = comments(str(json, "oid"));
                return products == null ? error(1001, "订单不存在") : ok(products);
            }
            case "Order/AddComment":
                return addComment(json);
            default:
                return null;
        }
    }

    private JsonElement getList(String status, int page, int size) {
        if (page < 1 || size < 1) {
            return error(400, "bad page");
        }
        JsonArray matching = new JsonArray();
        for (JsonElement e : orders) {
            if ("0".equals(status) || status.equals(str(e.getAsJsonObject(), "order_status"))) {
                matching.add(e);
            }
        }
        JsonArray pageOrders = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, matching.size()); i++) {
            pageOrders.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("orders", pageOrders);
        data.addProperty("current_page", page);
        return ok(data);
    }

    private int count(String status) {
        int count = 0;
        for (JsonElement e : orders) {
            if ("0".equals(status) || status.equals(str(e.getAsJsonObject(), "order_status"))) {
                count++;
            }
        }
        return count;
    }

    private JsonElement cancel(String orderId) {
        JsonObject order = order(orderId);
        if (order == null || !"3".equals(str(order, "order_status"))) {
            return error(1002, "订单不能取消");
        }
        orders.remove(order);
        return ok(count("3"));
    }

    private JsonElement accept(String orderId) {
        JsonObject order = order(orderId);
        JsonObject result = new JsonObject();
        if (order == null || !"6".equals(str(order, "order_status"))) {
            result.addProperty("code", 1003);
            result.addProperty("reason", "订单不能确认收货");
        } else {
            order.addProperty("order_status", "50");
            JsonObject info = new JsonObject();
            info.addProperty("info", "已收货");
            order.add("order_status_info", info);
            result.addProperty("code", 0);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", result);
        return reply;
    }

    private JsonElement addComment(JsonObject json) {
        JsonArray products = comments(str(json, "oid"));
        int score = json.has("score") ? Integer.parseInt(str(json, "score")) : 0;
        if (products == null || score < 1 || score > 5 || str(json, "txt").trim().isEmpty()) {
            return error(400, "评论内容不完整");
        }
        for (JsonElement e : products) {
            JsonObject product = e.getAsJsonObject();
            if (str(product, "pid").equals(str(json, "pid"))) {
                if (product.has("comment") || product.get("status").getAsInt() != 1) {
                    return error(1004, "已评论");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("score", score);
                comment.addProperty("txt", str(json, "txt"));
                product.add("comment", comment);
                return ok(new JsonObject());
            }
        }
        return error(1001, "商品不存在");
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "ok");
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else {
            reply.addProperty("data", (Number) data);
        }
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }
}
