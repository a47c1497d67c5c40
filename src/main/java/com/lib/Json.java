package com.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Flat JSON reading: values come back as their JSON text (nested objects and arrays too). */
public class Json {

    /** The object's members as text; an empty map when the text is not a JSON object. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map getJsonObject(String text) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(text);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.isNull(key) ? "" : obj.get(key).toString());
            }
        } catch (JSONException | NullPointerException e) {
            // not an object: no members
        }
        return map;
    }

    /** Each element of the array as a flat map; an empty list when the text is not an array. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> getJsonArray(String text) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) list.add(getJsonObject(arr.get(i).toString()));
        } catch (JSONException | NullPointerException e) {
            // not an array: no elements
        }
        return list;
    }
}
