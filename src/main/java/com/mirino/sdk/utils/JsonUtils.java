package com.mirino.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {

    private static volatile Gson gson = new Gson();

    private JsonUtils() {
        gson.serializeNulls();
    }

    /**
     * Reads a string field from Json
     * use org.json sdk
     *
     * @return the value, or null on failure
     */
    public static String getString2(String src, String keyName) {
        try {
            JSONObject jsonObject = new JSONObject(src);
            // A missing key or text that is not JSON gives null. Non-string values come back in
            // their string form.
            return jsonObject.getString(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the "list" field from Json as String
     * use org.json sdk
     *
     * @return the value, or null on failure
     */
    public static String getListField(String src) {
        try {
            JSONObject jsonObject = new JSONObject(src);
            return jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads an int field from Json
     * use org.json sdk
     *
     * @return the value, or 0 on failure
     */
    public static int getInt2(String src, String keyName) {
        try {
            JSONObject jsonObject = new JSONObject(src);
            // A stored 0 and a failure both give 0. Callers cannot tell them apart by the result.
            return jsonObject.getInt(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads a double field from Json
     * use org.json sdk
     *
     * @return the value, or null on failure
     */
    public static Double getDouble2(String src, String keyName) {
        try {
            JSONObject jsonObject = new JSONObject(src);
            return jsonObject.getDouble(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Object convert Json String
     */
    public static String toJson(final Object object) {
        if (object == null) {
            // A null object gives the JSON text "null", not a Java null.
            return gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                return gson.toJson(object);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * String convert Collection
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        // Null or empty input gives an empty list, never null.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<T> list = new ArrayList<>();
            // The array is parsed, and each element is read on its own. For example,
            // [{"a":1}, {"a":2}] gives {"a":1} and {"a":2}.
            if (json.startsWith("[") && json.endsWith("]")) {
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    // fromJson gives null on a syntax error, so the list can hold null entries.
                    list.add(fromJson(element.toString(), cls));
                }
            }
            // Text not wrapped in [ and ] leaves the list empty.
            if (list.size() == 0) {
                return new ArrayList<>();
            }

            return list;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Json convert Pojo
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson returns null for null or empty input.
            return gson.fromJson(json, (Type) cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Json convert Pojo
     */
    public static <T> T fromJson(String json,Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }



}
