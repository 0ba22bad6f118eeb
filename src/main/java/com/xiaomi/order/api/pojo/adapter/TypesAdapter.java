/*
 * Custom Gson deserializers for values whose JSON shape varies, together with TypeToken constants
 * for their target types. Each deserializer checks whether the element is a primitive, an array or
 * an object, then picks a path, and shapes it does not handle give an empty or null result. Nested
 * parsing uses fresh Gson instances, so adapters registered by the caller do not apply there. The
 * one exception is CATS_JSON_DESERIALIZER, which parses through the context.
 */
package com.xiaomi.order.api.pojo.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.order.api.pojo.Area;
import com.xiaomi.order.api.pojo.Cf;
import com.xiaomi.order.api.pojo.DeliverInfo;
import com.xiaomi.order.api.pojo.delivery.Cats;
import com.xiaomi.order.api.pojo.delivery.Deliver;
import com.xiaomi.order.api.pojo.delivery.Delivers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypesAdapter {
    public static final Type TypeArea = new TypeToken<Area>() {}.getType();
    public static final Type TypeDelivers = new TypeToken<Delivers>() {}.getType();
    /**
     * An anonymous TypeToken subclass captures the full generic type HashMap<String, String>,
     * which a class literal cannot express.
     */
    public static final Type TypeCats = new TypeToken<HashMap<String, String>>() {}.getType();
    public static final Type TypeCf = new TypeToken<Cf>() {}.getType();

    public static final JsonDeserializer<Area> AREA_DESERIALIZER = new JsonDeserializer<Area>() {
        @Override
        public Area deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A primitive becomes the id, so 42 or "42" gives an Area with id "42". An object is
            // parsed field by field, and any other shape yields an empty Area.
            Area areaModel = new Area();
            if (json.isJsonPrimitive()) {
                areaModel.setId(json.getAsString());
            } else if (json.isJsonObject()) {
                // A new default Gson is used instead of the context, so this deserializer is not
                // called again on the same element.
                Gson gson = new Gson();
                areaModel = gson.fromJson(json, Area.class);
            }

            return areaModel;
        }
    };

    public static final JsonDeserializer<Cats> CATS_JSON_DESERIALIZER = new JsonDeserializer<Cats>() {
        @Override
        public Cats deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Cats cats = new Cats();
            if (json.isJsonObject()) {
                // The context resolves TypeCats with the calling Gson's settings, and the cast to
                // Map is unchecked. Non-object input returns a Cats whose setter was never called.
                cats.setCats((Map<String, String>)context.deserialize(json, TypeCats));
            }

            return cats;
        }
    };

    /**
     * delivers json解析有两种 [] json array和{} json object
     */
    public static final JsonDeserializer<Delivers> DELIVERS_DESERIALIZER = new JsonDeserializer<Delivers>() {
        @Override
        public Delivers deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Delivers delivers = new Delivers();
            // In the array form, non-empty primitives become ids and objects become DeliverInfo.
            // For example, ["", "12", {"delivery_id":"9"}] gives ids ["12"] and one DeliverInfo.
            if (json.isJsonArray()) {
                Gson gson = new Gson();
                JsonArray jsonArray = json.getAsJsonArray();
                List<String> deliverIds = new ArrayList<>();
                List<DeliverInfo> deliverInfo = new ArrayList<>();
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (JsonElement e : jsonArray) {
                        if (e.isJsonPrimitive()) {
                            // getAsString also turns numbers and booleans into text, so 12 is kept
                            // as "12", while empty strings are dropped.
                            if (!TextUtils.isEmpty(e.getAsString())) {
                                deliverIds.add(e.getAsString());
                            }
                        } else if (e.isJsonObject()) {
                            DeliverInfo deliver = gson.fromJson(e, DeliverInfo.class);
                            if (deliver != null) {
                                deliverInfo.add(deliver);
                            }
                        }
                    }
                }

                // Both lists are set even for an empty array, so this path gives empty lists
                // rather than null.
                delivers.setDeliverIds(deliverIds);
                delivers.setDeliverInfo(deliverInfo);
            } else if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                HashMap<String, Deliver> deliverInfo = new HashMap<>();
                // This Gson has CATS_JSON_DESERIALIZER registered, so any Cats value inside a
                // Deliver is parsed by it.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Cats.class, CATS_JSON_DESERIALIZER)
                        .create();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                // In the object form, each key is a deliver id mapped to its parsed Deliver. A
                // JSON null value parses to null and is skipped.
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    String dvId = entry.getKey();
                    Deliver deliver = gson.fromJson(entry.getValue(), Deliver.class);
                    if (deliver != null) {
                        deliverInfo.put(dvId, deliver);
                    }
                }

                // Only the map is set on this path, and HashMap does not keep the JSON key order.
                delivers.setDelivers(deliverInfo);
            }

            return delivers;
        }
    };

    /**
     * cf json解析有两种 [] json array和{} json object
     */
    public static final JsonDeserializer<Cf> CF_JSON_DESERIALIZER = new JsonDeserializer<Cf>() {
        @Override
        public Cf deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // An array such as [] maps to null. Any other element goes to a plain Gson, where a
            // string or number throws JsonSyntaxException because Cf expects an object.
            if (json.isJsonArray()) {
                return null;
            } else  {
                Gson gson = new Gson();
                return gson.fromJson(json, Cf.class);
            }
        }
    };
}
