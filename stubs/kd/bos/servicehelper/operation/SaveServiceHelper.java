package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's save service, written from this project's calls. Its database
 * is the in-memory list of saved rows.
 */
public class SaveServiceHelper {

    public static final List<DynamicObject> ROWS = new CopyOnWriteArrayList<>();

    public static void save(DynamicObject[] rows) {
        // Only appends, so saving a row again stores a second copy, unlike the platform's save,
        // which updates a stored row by its primary key.
        ROWS.addAll(Arrays.asList(rows));
    }
}
