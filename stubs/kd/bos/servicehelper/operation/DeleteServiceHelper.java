package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the platform's delete service: deletes the matching records from the in-memory store.
 */
public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        QueryServiceHelper.records(entityName).removeIf(record -> QueryServiceHelper.matches(record, filters));
    }
}
