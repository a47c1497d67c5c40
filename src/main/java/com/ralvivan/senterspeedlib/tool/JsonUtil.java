/*
 * Converts between JSON text, Gson trees, string/object maps and bean objects. The isGood* checks
 * parse with org.json and guard the stringTo* readers, which return null instead of throwing when
 * the input is empty or not the expected JSON shape. The object2Map* methods serialize a bean with
 * the shared myGson and then read the text back as a map. getGson supplies a Gson whose HashMap
 * handling keeps values as raw JsonElement trees.
 */
package com.ralvivan.senterspeedlib.tool;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转换工具类
 */

public class JsonUtil {

    /**
     * Shared default-configured Gson used as the serializer by object2Map and object2MapString.
     */
    public static final Gson myGson = new Gson();

    /**
     * Builds a new Gson on every call. Its registered deserializer copies each top-level member
     * into a HashMap as the untouched JsonElement, so {"a":1,"b":[2]} maps a to a JsonPrimitive
     * and b to a JsonArray, with no conversion to Java numbers or lists.
     */
    public static Gson getGson() {
        return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer<Map>() {
            @Override
            public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Map result = new HashMap();
                // getAsJsonObject throws if the element is an array or a primitive, so only object
                // JSON deserializes here.
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    result.put(entry.getKey(), entry.getValue());
                }
                return result;
            }
        }).create();
    }

    /**
     * 检查是否是合法的JsonArray
     */
    public static boolean isGoodJsonArray(String value) {
        // TextUtils.isEmpty treats both null and "" as invalid, so parsing is never attempted on
        // them.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            // The array is built only as a parse test and then discarded; any JSONException means
            // false.
            new JSONArray(value);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 检查是否是合法的JsonObject
     */
    public static boolean isGoodJsonObject(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            // Built only as a parse test; a JSON array or a bare value fails here, so only object
            // text passes.
            new JSONObject(value);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Map 转换成  JsonItem列表
     */
    public static List<JsonItem> mapString2List(Map<String, String> data) {
        // One JsonItem is added per map entry, in the map's iteration order; a null map throws on
        // entrySet.
        List<JsonItem> jsonItems = new ArrayList<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            JsonItem jsonItem = new JsonItem();
            String key = entry.getKey();
            String value = entry.getValue();
            jsonItems.add(jsonItem);
        }
        return jsonItems;
    }

    public static String objToString(Object object) {
        // A fresh default Gson; Gson renders a null object as the text "null".
        Gson gson = new Gson();
        String json = gson.toJson(object);
        return json;
    }

    /**
     * 将对象 转换成 map ,对象中的变量成为 key
     *
     * @param entity 对象
     */
    public static Map<String, Object> object2Map(Object entity) {
        // A null entity gives an immutable empty map, so callers cannot add to the result.
        if (entity == null) {
            return Collections.emptyMap();
        }
        Gson gson = getGson();
        // Serializing with default myGson applies the bean's @SerializedName keys and drops null
        // fields before the text is read back as a map.
        String jsonString = myGson.toJson(entity);
        Map<String, Object> map = gson.fromJson(jsonString, Map.class);
        return map;
    }

    /**
     * 将对象 转换成 Map< String, String >
     *
     * @param entity 对象
     */
    public static Map<String, String> object2MapString(Object entity) {
        if (entity == null) {
            return Collections.emptyMap();
        }
        Gson gson = getGson();
        String jsonString = myGson.toJson(entity);
        JsonObject jsonObject = myGson.fromJson(jsonString, JsonObject.class);
        // LinkedHashMap keeps the members in the order they appear in the serialized JSON.
        Map<String, String> maps = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement value = entry.getValue();
            // Primitives are flattened with getAsString and nested values kept as JSON text:
            // {"n":5,"s":"x","o":{"k":1}} gives n "5", s "x" without quotes, and o "{\"k\":1}".
            maps.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return maps;
    }

    /**
     * Json string 转Class list
     *
     * @param jsonString jsonString
     * @param cls        Bean类型
     */
    public static <T> ArrayList<T> stringToArrayList(String jsonString, Class<T> cls) {
        // Empty or non-array text returns null, not an empty list, so callers must check for null.
        if (!isGoodJsonArray(jsonString)) {
            return null;
        }
        Gson gson = new Gson();
        // The array is read first as JsonObject elements, and each element is then bound to cls on
        // its own.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = gson.fromJson(jsonString, type);

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, cls));
        }
        return arrayList;
    }

    /**
     * Json string To List
     *
     * @param jsonString json字符串
     * @param cls        Bean类型
     */
    public static <T> List<T> stringToList(String jsonString, Class<T[]> cls) {
        // Returns null on invalid input, the same contract as stringToArrayList.
        if (!isGoodJsonArray(jsonString)) {
            return null;
        }
        T[] array = new Gson().fromJson(jsonString, cls);
        // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(array);
    }


    /**
     * Json string To Class
     *
     * @param jsonString json字符串
     * @param cls        Bean类型
     */
    public static <T> T stringToObj(String jsonString, Class<T> cls) {
        // Only object JSON is accepted; array text or empty text returns null.
        if (!isGoodJsonObject(jsonString)) {
            return null;
        }
        Gson gson = new Gson();
        T t = gson.fromJson(jsonString, cls);
        return t;
    }

    public static class JsonItem {
    }


}
