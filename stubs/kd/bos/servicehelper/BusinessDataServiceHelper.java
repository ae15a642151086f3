package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the host platform's data access, written from this project's calls. Reads the rows
 * that the stand-in's SaveServiceHelper keeps in memory.
 */
public class BusinessDataServiceHelper {

    /**
     * The first saved row of the entity whose properties equal every filter's value, compared as
     * text, or null.
     */
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return SaveServiceHelper.ROWS.stream()
                .filter(row -> row.getEntityName().equals(entityName))
                .filter(row -> Arrays.stream(filters).allMatch(filter ->
                        Objects.equals(row.getString(filter.getProperty()), String.valueOf(filter.getValue()))))
                .findFirst().orElse(null);
    }
}
