/*
 * Holds a parsed object in key order, with nested values as the maps and lists Jackson builds for
 * untyped values. The getters wrap a nested map or list in a new copy, so changing what they
 * return leaves this object unchanged.
 */
package kd.di.aiqia.common.entity.json;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.di.aiqia.common.utils.JsonUtils;

/**
 * A JSON object. Values stay as read: a string as String, an object or array as a map or list.
 */
public class JsonObject extends LinkedHashMap<String, Object> {

    public JsonObject() {
    }

    JsonObject(Map<String, Object> map) {
        super(map);
    }

    public static JsonObject parse(String json) {
        // Invalid JSON throws UncheckedIOException from JsonUtils.
        return JsonUtils.deserializeObject(json, new TypeReference<JsonObject>() {

        });
    }

    /**
     * A number as its text, null when absent.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * False when absent.
     */
    public boolean getBoolean(String key) {
        // True only for text equal to true, ignoring case, so "yes" or 1 give false.
        return Boolean.parseBoolean(getString(key));
    }

    @SuppressWarnings("unchecked")
    public JsonObject getJsonObject(String key) {
        Object value = get(key);
        // A value that is not a map throws ClassCastException.
        return value == null ? null : new JsonObject((Map<String, Object>) value);
    }

    @SuppressWarnings("unchecked")
    public JsonArray getJsonArray(String key) {
        Object value = get(key);
        return value == null ? null : new JsonArray((List<Object>) value);
    }

    @Override
    public String toString() {
        return JsonUtils.serializeObject(this);
    }
}
