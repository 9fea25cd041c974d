package com.cn.jaldevia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the API's JSON into beans whose field names are the JSON keys. Bad JSON gives null for
 * an object and an empty list for a list.
 */
public class jsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Any parse failure returns null, so callers chaining on the result must check it first.
     */
    public static <T> T getObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getList(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            // One bad element, or input that is not an array, empties the whole list; a partial
            // list is never returned.
            list.clear();
        }
        return list;
    }
}
