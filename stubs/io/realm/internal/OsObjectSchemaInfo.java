/*
 * Stand-in for Realm's io.realm.internal.OsObjectSchemaInfo on the JVM: the stored shape of one
 * model class, read off the class itself (its own declared fields, less static and transient ones;
 * the one marked @PrimaryKey is the key).
 */
package io.realm.internal;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OsObjectSchemaInfo {
    private static final Map<Class<?>, OsObjectSchemaInfo> BY_CLASS = new ConcurrentHashMap<>();

    private final String className;
    private final List<Field> fields;
    private final Field primaryKey;

    public OsObjectSchemaInfo(String className, Class<?> modelClass) {
        this.className = className;
        List<Field> found = new ArrayList<>();
        Field key = null;
        for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                own.add(field);
                if (key == null && field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
            }
            found.addAll(0, own);
        }
        this.fields = Collections.unmodifiableList(found);
        this.primaryKey = key;
    }

    /** The shape of a model class under its simple name, built once per class. */
    public static OsObjectSchemaInfo of(Class<?> modelClass) {
        OsObjectSchemaInfo info = BY_CLASS.get(modelClass);
        if (info == null) {
            info = new OsObjectSchemaInfo(modelClass.getSimpleName(), modelClass);
            BY_CLASS.put(modelClass, info);
        }
        return info;
    }

    public String getClassName() {
        return className;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The @PrimaryKey field, or null for a class without one. */
    public Field getPrimaryKey() {
        return primaryKey;
    }
}
