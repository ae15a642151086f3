package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's data object, written from this project's calls: one row of a
 * named entity, its fields by name. A reference field holds another row.
 */
public class DynamicObject {

    private final String entityName;

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Takes an entity name in this stub, whereas the platform's DynamicObject is built from a
     * DynamicObjectType.
     */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * 0 when unset, as on a new unsaved row.
     */
    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }
}
