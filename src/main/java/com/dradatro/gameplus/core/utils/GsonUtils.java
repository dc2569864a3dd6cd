package com.dradatro.gameplus.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson helpers shared by the config loaders.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses a flat JSON object into a map of string keys to string values, e.g. the error texts
     * {"7001":"Parameter error", ...}. Numbers and booleans become their text ("7001", "true").
     * A null, empty or "null" document gives an empty map; malformed JSON, or a nested object or
     * array as a value, throws com.google.gson.JsonSyntaxException.
     */
    public static Map<String, String> jsonToMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return new HashMap<>();
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> map = GSON.fromJson(json, type);
        return map != null ? map : new HashMap<String, String>();
    }
}
