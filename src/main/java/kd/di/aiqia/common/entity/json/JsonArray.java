/*
 * Holds a copy of a parsed list, since ArrayList's constructor copies. The package-private
 * constructor means instances come from JsonObject.getJsonArray.
 */
package kd.di.aiqia.common.entity.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.di.aiqia.common.utils.JsonUtils;

/**
 * A JSON array.
 */
public class JsonArray extends ArrayList<Object> {

    JsonArray(List<Object> list) {
        super(list);
    }

    @SuppressWarnings("unchecked")
    public JsonObject getJsonObject(int index) {
        // Throws ClassCastException when the element is not a map.
        return new JsonObject((Map<String, Object>) get(index));
    }

    @Override
    public String toString() {
        return JsonUtils.serializeObject(this);
    }
}
