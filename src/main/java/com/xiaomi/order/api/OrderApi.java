/*
 * Calls the order server actions through the host. Each method puts its arguments into a
 * JsonObject, names a module and action in RequestParams, and sends it with an anonymous Parser
 * that turns the response JSON into the matching envelope type with Gson. Parsers that read orders
 * or comments register the TypesAdapter deserializers for area, delivers and cf types; the rest
 * use a default Gson. All calls pass false as the last argument. acceptDelivery alone uses the
 * older channel and callback type.
 */
package com.xiaomi.order.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.api.pojo.CancelOrderData;
import com.xiaomi.order.api.pojo.CommentData;
import com.xiaomi.order.api.pojo.Express;
import com.xiaomi.order.api.pojo.ExpressData;
import com.xiaomi.order.api.pojo.GetOrderCommentData;
import com.xiaomi.order.api.pojo.GetOrderCountData;
import com.xiaomi.order.api.pojo.GetOrderData;
import com.xiaomi.order.api.pojo.GetOrderListData;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderComment;
import com.xiaomi.order.api.pojo.OrderStatus;
import com.xiaomi.order.api.pojo.OrderType;
import com.xiaomi.order.api.pojo.OrdersData;
import com.xiaomi.order.api.pojo.adapter.TypesAdapter;
import com.xiaomi.order.api.pojo.old.OldCommonData;
import com.xiaomi.order.api.pojo.old.OldNetWorkCallback;
import com.xiaomi.plugin.Parser;
import com.xiaomi.plugin.RequestParams;
import com.xiaomi.plugin.XmPluginHostApi;

import java.util.List;

public class OrderApi {

    // 获取订单列表
    public static void fetchOrderList(@OrderType.Type String type, @OrderStatus.Type String status, int page, int pageSize, NetworkCallback<OrdersData, GetOrderListData> networkCallback) {
        // page and pageSize go out as numbers under pindex and psize; type and status go out as
        // strings.
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("status", status);
        json.addProperty("pindex", page);
        json.addProperty("psize", pageSize);
        RequestParams params = new RequestParams("Order", "GetList", json);
        // parse must return Object, so it delegates to a typed helper whose result matches the
        // GetOrderListData the callback is declared for.
        XmPluginHostApi.instance().sendBrideDorRequest2(params, networkCallback, new Parser<GetOrderListData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseOrderList(jsonData);
            }

            public GetOrderListData parseOrderList(JsonElement jsonData) {
                // A new Gson is built for each response; each adapter applies to fields whose
                // declared type equals the matching TypesAdapter type.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(TypesAdapter.TypeArea, TypesAdapter.AREA_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeDelivers, TypesAdapter.DELIVERS_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeCf, TypesAdapter.CF_JSON_DESERIALIZER)
                        .create();
                return gson.fromJson(jsonData, GetOrderListData.class);
            }
        }, false);
    }

    // 获取订单
    public static void fetchOrder(String orderId, NetworkCallback<Order, GetOrderData> callback) {
        JsonObject json = new JsonObject();
        // Only the order id is sent, under "orderId", to action "GetView".
        json.addProperty("orderId", orderId);
        RequestParams params = new RequestParams("Order", "GetView", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params, callback, new Parser<GetOrderData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseOrder(jsonData);
            }

            public GetOrderData parseOrder(JsonElement jsonData) {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(TypesAdapter.TypeArea, TypesAdapter.AREA_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeDelivers, TypesAdapter.DELIVERS_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeCf, TypesAdapter.CF_JSON_DESERIALIZER)
                        .create();
                return gson.fromJson(jsonData, GetOrderData.class);
            }
        }, false);
    }

    // 取消订单
    public static void cancelOrder(String orderId, NetworkCallback<Integer, CancelOrderData> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        RequestParams params = new RequestParams("Order", "Cancel", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params, callback, new Parser<CancelOrderData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseCancel(jsonData);
            }

            public CancelOrderData parseCancel(JsonElement jsonData) {
                // Plain Gson without the order adapters; the callback's payload is typed Integer.
                Gson gson = new Gson();
                return gson.fromJson(jsonData, CancelOrderData.class);
            }
        }, false);
    }

    // 获取指定状态的订单数量
    public static void fetchOrderCount(@OrderStatus.Type String status, NetworkCallback<Integer, GetOrderCountData> callback) {
        JsonObject json = new JsonObject();
        // One status per request, so counts for several statuses need one call each.
        json.addProperty("status", status);
        RequestParams params = new RequestParams("Order", "GetListCount", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params, callback, new Parser<GetOrderCountData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseOrderCount(jsonData);
            }

            public GetOrderCountData parseOrderCount(JsonElement jsonData) {
                Gson gson = new Gson();
                return gson.fromJson(jsonData, GetOrderCountData.class);
            }
        }, false);
    }

    // 获取物流信息
    public static void fetchExpress(String deliveryId, NetworkCallback<Express, ExpressData> callback) {
        JsonObject json = new JsonObject();
        // The id goes out under "deliveryId"; the callback receives an Express payload.
        json.addProperty("deliveryId", deliveryId);

        RequestParams params = new RequestParams("Order", "Express", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params, callback, new Parser<ExpressData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseExpress(jsonData);
            }

            public ExpressData parseExpress(JsonElement jsonData) {
                Gson gson = new Gson();
                return gson.fromJson(jsonData, ExpressData.class);
            }
        }, false);
    }

    /**
     * Uses the older request channel and envelope (sendBrideDorRequest1 and OldCommonData) and
     * takes snake_case keys, unlike the other calls.
     */
    public static void acceptDelivery(String oid, String userId, OldNetWorkCallback<OldCommonData> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("oid", oid);
        json.addProperty("user_id", userId);

        RequestParams requestParams = new RequestParams("Delivery", "accept", json);
        // The response is parsed into OldCommonData with a default Gson and handed to an
        // OldNetWorkCallback rather than a NetworkCallback.
        XmPluginHostApi.instance().sendBrideDorRequest1(requestParams, callback,new Parser<OldCommonData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseAcceptDelivery(jsonData);
            }

            public OldCommonData parseAcceptDelivery(JsonElement jsonData) {
                Gson gson = new Gson();
                return gson.fromJson(jsonData, OldCommonData.class);
            }
        },
                false
        );
    }

    // 查询评论列表
    public static void fetchOrderComments(String orderId, NetworkCallback<List<OrderComment>,
            GetOrderCommentData> callback) {
        JsonObject json = new JsonObject();
        // This action takes the order id under "oid", while fetchOrder sends it as "orderId".
        json.addProperty("oid", orderId);
        RequestParams params = new RequestParams("Order",
                "GetOrderComment", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params,
                callback, new Parser<GetOrderCommentData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseOrderComments(jsonData);
            }

            public GetOrderCommentData parseOrderComments(JsonElement jsonData) {
                // Uses the same three adapters as the order list and order detail parsers.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(TypesAdapter.TypeArea,
                                TypesAdapter.AREA_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeDelivers,
                                TypesAdapter.DELIVERS_DESERIALIZER)
                        .registerTypeAdapter(TypesAdapter.TypeCf,
                                TypesAdapter.CF_JSON_DESERIALIZER)
                        .create();
                return gson.fromJson(jsonData, GetOrderCommentData.class);
            }
        }, false);
    }

    // 提交评论
    public static void addComment(String orderId, String productId, String score,
                                  String txt, String items,
                                  NetworkCallback<Object, CommentData> callback) {
        JsonObject json = new JsonObject();
        // score goes out as a JSON string, since addProperty receives a String here.
        json.addProperty("pid", productId);
        json.addProperty("oid", orderId);
        json.addProperty("score", score);
        json.addProperty("txt", txt);
        // For null or "" items, order_item_id is left out of the request entirely rather than sent
        // empty.
        if (!TextUtils.isEmpty(items)) {
            json.addProperty("order_item_id", items);
        }
        RequestParams params = new RequestParams("Order", "AddComment", json);
        XmPluginHostApi.instance().sendBrideDorRequest2(params,
                callback, new Parser<CommentData>() {
            @Override
            public Object parse(JsonElement jsonData) {
                return parseAddComment(jsonData);
            }

            // The callback's payload type is Object, so callers mainly learn from onData versus
            // onError whether the comment was accepted.
            public CommentData parseAddComment(JsonElement jsonData) {
                Gson gson = new Gson();
                return gson.fromJson(jsonData, CommentData.class);
            }
        }, false);
    }

}
