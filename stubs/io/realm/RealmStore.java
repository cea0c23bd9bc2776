/*
 * Part of the stand-in for Realm on the JVM (no Realm class of this name): one open realm file,
 * shared by every Realm instance of that path. It holds the file's rows by class name (read from the
 * JSON file per class when first asked for), writes the whole file on commit, and reads it again on
 * rollback. It also turns model objects into JSON and back, field by field (the model's own
 * declared fields, less static and transient ones), and makes the deep copies that copyToRealm and
 * copyFromRealm hand out.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final RealmSchema schema;
    final ReentrantLock writeLock = new ReentrantLock();
    private final RealmConfiguration configuration;
    private final File file;
    private final Map<String, JSONArray> stored = new LinkedHashMap<>();
    private final Map<String, List<RealmModel>> tables = new LinkedHashMap<>();
    private final List<RealmResults<?>> observed = new ArrayList<>();
    private String committed;
    private long changes;
    private int references;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.schema = new RealmSchema(configuration);
        this.file = new File(configuration.getPath());
    }

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                store.load();
                OPEN.put(configuration.getPath(), store);
            }
            store.references++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--references == 0) {
                OPEN.remove(configuration.getPath());
            }
        }
    }

    static boolean compact(RealmConfiguration configuration) {
        synchronized (OPEN) {
            File file = new File(configuration.getPath());
            if (OPEN.containsKey(configuration.getPath()) || !file.exists()) {
                return false;
            }
            try {
                write(file, new JSONObject(read(file)).toString());
                return true;
            } catch (IOException | JSONException e) {
                return false;
            }
        }
    }

    static boolean delete(RealmConfiguration configuration) {
        synchronized (OPEN) {
            if (OPEN.containsKey(configuration.getPath())) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm: " + configuration.getPath());
            }
            File file = new File(configuration.getPath());
            return file.exists() && file.delete();
        }
    }

    /**
     * Reads the file (a missing file is a new, empty realm that is written at once). A stored
     * schemaVersion below the configured one runs the configuration's migration on the stored
     * rows, or with deleteRealmIfMigrationNeeded starts empty; a higher one is refused.
     */
    private void load() {
        JSONObject root = null;
        try {
            if (file.exists() && file.length() > 0) {
                root = new JSONObject(read(file));
                JSONObject objects = root.optJSONObject("objects");
                for (Iterator<String> names = objects == null ? null : objects.keys(); names != null && names.hasNext(); ) {
                    String name = names.next();
                    stored.put(name, objects.getJSONArray(name));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read the realm file " + file, e);
        }
        long storedVersion = root == null ? configuration.getSchemaVersion() : root.optLong("schemaVersion", 0);
        long version = configuration.getSchemaVersion();
        if (storedVersion != version && configuration.shouldDeleteRealmIfMigrationNeeded()) {
            stored.clear();
        } else if (storedVersion > version) {
            throw new IllegalArgumentException("Provided schema version " + version + " is less than last set version " + storedVersion + ".");
        } else if (storedVersion < version && configuration.getMigration() != null) {
            configuration.getMigration().migrate(new DynamicRealm(stored), storedVersion, version);
        }
        if (root == null || storedVersion != version) {
            committed = serialize();
            write(committed);
        } else {
            committed = root.toString();
        }
    }

    synchronized long changes() {
        return changes;
    }

    /** The rows of a class, read from the file on first use. */
    private List<RealmModel> table(Realm realm, Class<? extends RealmModel> clazz) {
        String name = schema.getClassName(clazz);
        List<RealmModel> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            JSONArray rows = stored.remove(name);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                table.add(fromJson(realm, clazz, rows.optJSONObject(i)));
            }
            tables.put(name, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Realm realm, Class<E> clazz) {
        return new ArrayList<>((List<E>) table(realm, clazz.asSubclass(RealmModel.class)));
    }

    synchronized long indexOf(Realm realm, RealmModel row) {
        List<RealmModel> table = table(realm, modelClass(row));
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E put(Realm realm, ColumnInfo columnInfo, E object, boolean update) {
        Class<? extends RealmModel> clazz = modelClass(object);
        List<RealmModel> table = table(realm, clazz);
        Field primaryKey = columnInfo.getPrimaryKey();
        RealmModel row = null;
        if (primaryKey != null) {
            Object key = get(primaryKey, object);
            for (RealmModel candidate : table) {
                Object candidateKey = get(primaryKey, candidate);
                if (key == null ? candidateKey == null : key.equals(candidateKey)) {
                    row = candidate;
                    break;
                }
            }
            if (row != null && !update) {
                // A duplicate primary key throws IllegalArgumentException in this stub, whereas
                // Realm's copyToRealm throws RealmPrimaryKeyConstraintException.
                throw new IllegalArgumentException("Primary key value already exists: " + key + " ('" + columnInfo.getClassName() + "')");
            }
        }
        if (row == null) {
            row = realm.newRow(clazz);
            table.add(row);
        }
        for (Field field : columnInfo.getFields()) {
            set(field, row, managedValue(realm, get(field, object)));
        }
        changes++;
        return (E) row;
    }

    synchronized void remove(RealmObject object) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        List<RealmModel> table = tables.get(schema.getClassName(modelClass(object)));
        for (int i = 0; table != null && i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        object.realm$store = null;
        changes++;
    }

    /** Empties one class (by stored name), or every class for null. */
    synchronized void clear(String className) {
        for (Map.Entry<String, List<RealmModel>> table : tables.entrySet()) {
            if (className == null || className.equals(table.getKey())) {
                for (RealmModel row : table.getValue()) {
                    if (row instanceof RealmObject) {
                        ((RealmObject) row).realm$store = null;
                    }
                }
                table.getValue().clear();
            }
        }
        if (className == null) {
            stored.clear();
        } else if (stored.containsKey(className)) {
            stored.put(className, new JSONArray());
        }
        changes++;
    }

    void commit() {
        List<RealmResults<?>> toNotify;
        synchronized (this) {
            committed = serialize();
            write(committed);
            changes++;
            toNotify = new ArrayList<>(observed);
        }
        for (RealmResults<?> results : toNotify) {
            results.onCommitted();
        }
    }

    synchronized void rollback() {
        // Every row object handed out so far is detached here, including rows committed before the
        // transaction began, and later reads build new objects from the committed text. In Realm,
        // rows that existed before the cancelled transaction stay valid.
        for (List<RealmModel> table : tables.values()) {
            for (RealmModel row : table) {
                if (row instanceof RealmObject) {
                    ((RealmObject) row).realm$store = null;
                }
            }
        }
        tables.clear();
        stored.clear();
        try {
            JSONObject objects = new JSONObject(committed).getJSONObject("objects");
            for (Iterator<String> names = objects.keys(); names.hasNext(); ) {
                String name = names.next();
                stored.put(name, objects.getJSONArray(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        changes++;
    }

    synchronized void observe(RealmResults<?> results) {
        if (observed.stream().noneMatch(r -> r == results)) {
            observed.add(results);
        }
    }

    synchronized void unobserve(RealmResults<?> results) {
        observed.removeIf(r -> r == results);
    }

    private String serialize() {
        Set<String> names = new LinkedHashSet<>();
        for (String name : schema.getClassNames()) {
            names.add(name);
        }
        names.addAll(tables.keySet());
        names.addAll(stored.keySet());
        try {
            JSONObject objects = new JSONObject();
            for (String name : names) {
                JSONArray rows = stored.get(name);
                if (tables.containsKey(name)) {
                    rows = new JSONArray();
                    for (RealmModel row : tables.get(name)) {
                        rows.put(toJsonValue(row));
                    }
                }
                objects.put(name, rows != null ? rows : new JSONArray());
            }
            JSONObject root = new JSONObject();
            root.put("schemaVersion", configuration.getSchemaVersion());
            root.put("objects", objects);
            return root.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(String text) {
        try {
            write(file, text);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the realm file " + file, e);
        }
    }

    private static void write(File file, String text) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temporary = new File(file.getPath() + ".tmp");
        Files.write(temporary.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- model objects <-> values ----

    /** The model class of an object: for a generated proxy, the model class it extends. */
    @SuppressWarnings("unchecked")
    static Class<? extends RealmModel> modelClass(Object object) {
        Class<?> clazz = object.getClass();
        return (Class<? extends RealmModel>) (object instanceof RealmObjectProxy ? clazz.getSuperclass() : clazz);
    }

    static <E> E instantiate(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** An unmanaged deep copy of a row: what copyFromRealm returns. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E detachedCopy(E row) {
        Class<? extends RealmModel> clazz = modelClass(row);
        E copy = (E) instantiate(clazz);
        for (Field field : OsObjectSchemaInfo.of(clazz).getFields()) {
            set(field, copy, detachedValue(get(field, row)));
        }
        return copy;
    }

    private static Object detachedValue(Object value) {
        if (value instanceof RealmModel) {
            return detachedCopy((RealmModel) value);
        }
        if (value instanceof Collection) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (Collection<?>) value) {
                list.add(detachedValue(element));
            }
            return list;
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    /** The value a managed row keeps for a value of an object being stored (linked objects are copied in). */
    private static Object managedValue(Realm realm, Object value) {
        // A linked object becomes a new row that can only be reached through this link. It is not
        // added to its class's table, and no existing row with the same primary key is reused. In
        // Realm, copyToRealm stores each linked object as a row of its own class.
        if (value instanceof RealmModel) {
            RealmModel source = (RealmModel) value;
            RealmModel row = realm.newRow(modelClass(source));
            for (Field field : OsObjectSchemaInfo.of(modelClass(source)).getFields()) {
                set(field, row, managedValue(realm, get(field, source)));
            }
            return row;
        }
        if (value instanceof Collection) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (Collection<?>) value) {
                list.add(managedValue(realm, element));
            }
            return list;
        }
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static Object toJsonValue(Object value) {
        try {
            if (value == null) {
                return JSONObject.NULL;
            }
            // Linked objects are written nested inside the row that links them. After a reload,
            // two rows that linked the same object therefore each hold their own copy, whereas in
            // Realm both links lead to one row.
            if (value instanceof RealmModel) {
                JSONObject json = new JSONObject();
                for (Field field : OsObjectSchemaInfo.of(modelClass(value)).getFields()) {
                    json.put(field.getName(), toJsonValue(get(field, value)));
                }
                return json;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object element : (Collection<?>) value) {
                    array.put(toJsonValue(element));
                }
                return array;
            }
            return value instanceof Date ? (Object) ((Date) value).getTime() : value;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A model object from its JSON: a managed row of the realm, or unmanaged for a null realm. */
    static <E extends RealmModel> E fromJson(Realm realm, Class<E> clazz, JSONObject json) {
        E object = realm != null ? clazz.cast(realm.newRow(clazz)) : instantiate(clazz);
        for (Field field : OsObjectSchemaInfo.of(clazz).getFields()) {
            if (json.has(field.getName())) {
                Object value = fromJsonValue(realm, json.opt(field.getName()), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    set(field, object, value);
                }
            }
        }
        return object;
    }

    private static Object fromJsonValue(Realm realm, Object value, Type type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> clazz = rawClass(type);
        if (RealmModel.class.isAssignableFrom(clazz)) {
            return fromJson(realm, clazz.asSubclass(RealmModel.class), (JSONObject) value);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JSONArray array = (JSONArray) value;
            RealmList<Object> list = new RealmList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(realm, array.opt(i), elementType));
            }
            return list;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (clazz == long.class || clazz == Long.class) {
                return number.longValue();
            } else if (clazz == int.class || clazz == Integer.class) {
                return number.intValue();
            } else if (clazz == short.class || clazz == Short.class) {
                return number.shortValue();
            } else if (clazz == byte.class || clazz == Byte.class) {
                return number.byteValue();
            } else if (clazz == double.class || clazz == Double.class) {
                return number.doubleValue();
            } else if (clazz == float.class || clazz == Float.class) {
                return number.floatValue();
            } else if (clazz == Date.class) {
                return new Date(number.longValue());
            }
        }
        return clazz == String.class ? value.toString() : value;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
