/*
 * Filters records in memory: the property is read, and a referenced record is replaced by its id.
 * Nested filters fold left to right with no precedence, so a.and(b).or(c) is (a and b) or c, and
 * numbers compare by decimal value.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's query filter: a condition on a dotted field path, joined with others
 * by and/or from left to right. A referenced record is compared by its id.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(true);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(false);
        return this;
    }

    public boolean test(DynamicObject record) {
        boolean result = compare(record);
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).test(record) : result || nests.get(i).test(record);
        }
        return result;
    }

    private boolean compare(DynamicObject record) {
        Object actual = record.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        if ("is null".equals(cp) || actual == null) {
            return "is null".equals(cp) && actual == null;
        }
        if ("in".equals(cp)) {
            for (Object item : (Collection<?>) value) {
                if (item != null && compare(actual, item) == 0) {
                    return true;
                }
            }
            return false;
        }
        if (value == null) {
            return false;
        }
        int c = compare(actual, value);
        switch (cp) {
            case "=":
                return c == 0;
            case "!=":
                return c != 0;
            case "<=":
                return c <= 0;
            case ">=":
                return c >= 0;
            default:
                throw new IllegalArgumentException("unsupported compare: " + cp);
        }
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
