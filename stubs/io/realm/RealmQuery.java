/*
 * Stand-in for Realm's io.realm.RealmQuery on the JVM: filters the rows of one class of a realm
 * file (or the rows of a migration's DynamicRealm) by field value, then applies sort and distinct
 * in the order they were called. A field may be a path through a linked object ("adPreview.id").
 * Numbers compare by value whatever their Java type; null sorts before any value.
 */
package io.realm;

import io.realm.internal.OsObjectSchemaInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<E> fixedRows;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<UnaryOperator<List<E>>> shaping = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.fixedRows = null;
    }

    RealmQuery(List<E> fixedRows) {
        this.realm = null;
        this.clazz = null;
        this.fixedRows = fixedRows;
    }

    private RealmQuery(RealmQuery<E> other) {
        this.realm = other.realm;
        this.clazz = other.clazz;
        this.fixedRows = other.fixedRows;
        this.conditions.addAll(other.conditions);
        this.shaping.addAll(other.shaping);
    }

    RealmQuery<E> copy() {
        return new RealmQuery<>(this);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, v -> !same(v, value));
    }

    /** No values match nothing. */
    public RealmQuery<E> in(String fieldName, Long[] values) {
        List<Long> list = values == null ? Collections.<Long>emptyList() : Arrays.asList(values);
        return where(fieldName, v -> list.stream().anyMatch(value -> same(v, value)));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return where(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return where(fieldName, v -> v != null);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        checkField(fieldName);
        Comparator<Object> order = (a, b) -> compare(value(a, fieldName), value(b, fieldName));
        Comparator<Object> directed = sortOrder == Sort.DESCENDING ? order.reversed() : order;
        shaping.add(rows -> {
            List<E> sorted = new ArrayList<>(rows);
            sorted.sort(directed);
            return sorted;
        });
        return this;
    }

    public RealmQuery<E> distinct(String fieldName) {
        checkField(fieldName);
        shaping.add(rows -> {
            Set<Object> seen = new HashSet<>();
            List<E> kept = new ArrayList<>();
            for (E row : rows) {
                if (seen.add(key(value(row, fieldName)))) {
                    kept.add(row);
                }
            }
            return kept;
        });
        return this;
    }

    public long count() {
        return evaluate().size();
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, false);
    }

    /** Loaded on the next turn of this thread's Looper, then the results' listeners are called. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, true);
    }

    /** The matching rows, now. */
    List<E> evaluate() {
        List<E> rows = realm != null ? realm.store.rows(realm, clazz) : new ArrayList<>(fixedRows);
        List<E> matching = new ArrayList<>();
        for (E row : rows) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                matching.add(row);
            }
        }
        for (UnaryOperator<List<E>> step : shaping) {
            matching = step.apply(matching);
        }
        return matching;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        checkField(fieldName);
        conditions.add(row -> test.test(value(row, fieldName)));
        return this;
    }

    /** Fails like Realm for a field path the model class does not have. */
    private void checkField(String fieldName) {
        Class<?> type = clazz;
        for (String name : fieldName.split("\\.")) {
            // Unlike Realm, which rejects an unknown field as soon as a condition, sort or
            // distinct names it on a DynamicRealm query, this stub skips the check for fixed-row
            // queries (clazz is null there). A missing field then fails only during evaluation,
            // through DynamicRealmObject.get on a row that lacks it, and never fails at all when
            // the class has no rows.
            if (type == null) {
                return;
            }
            Field field = field(type, name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            }
            type = field.getType();
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : OsObjectSchemaInfo.of(type).getFields()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static Object value(Object row, String fieldName) {
        Object value = row;
        for (String name : fieldName.split("\\.")) {
            if (value == null) {
                return null;
            }
            if (value instanceof DynamicRealmObject) {
                value = ((DynamicRealmObject) value).get(name);
                continue;
            }
            Field field = field(RealmStore.modelClass(value), name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + value.getClass().getSimpleName() + "'.");
            }
            try {
                value = field.get(value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    /** Numbers by value (integral as long, others as double), dates by time, the rest as they are. */
    private static Object key(Object value) {
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    private static boolean same(Object stored, Object value) {
        Object a = key(stored);
        Object b = key(value);
        if (a instanceof Long && b instanceof Double || a instanceof Double && b instanceof Long) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object stored, Object other) {
        Object a = key(stored);
        Object b = key(other);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
