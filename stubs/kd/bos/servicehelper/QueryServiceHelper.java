/*
 * Keeps records in a static map by entity name for the whole JVM. A query copies each record once
 * per entry when a selected field goes through an entry collection, filters those copies and
 * returns rows holding only the selected fields.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query service: an in-memory store of saved records by entity name.
 * A selected field that goes through an entry collection, such as entryentity.tnumber, gives a row
 * for each entry.
 */
public class QueryServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    /**
     * The saved records of an entity, as the store holds them.
     */
    public static List<DynamicObject> records(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new ArrayList<>());
    }

    public static void save(String entityName, DynamicObject record) {
        records(entityName).add(record);
    }

    public static boolean matches(DynamicObject record, QFilter[] filters) {
        for (QFilter filter : filters) {
            if (!filter.test(record)) {
                return false;
            }
        }
        return true;
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : records(entityName)) {
            List<DynamicObject> views = new ArrayList<>();
            views.add(record);
            for (String field : fields) {
                int dot = field.indexOf('.');
                Object entries = dot < 0 ? null : record.get(field.substring(0, dot));
                if (entries instanceof DynamicObjectCollection) {
                    views.clear();
                    for (DynamicObject entry : (DynamicObjectCollection) entries) {
                        DynamicObject view = new DynamicObject(record);
                        view.set(field, entry.get(field.substring(dot + 1)));
                        views.add(view);
                    }
                }
            }
            for (DynamicObject view : views) {
                if (matches(view, filters)) {
                    DynamicObject row = new DynamicObject();
                    for (String field : fields) {
                        row.set(field, view.get(field));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
