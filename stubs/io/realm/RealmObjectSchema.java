/*
 * Stand-in for Realm's io.realm.RealmObjectSchema on the JVM: the stored rows of one class while a
 * migration runs. addField gives every row the new field (null, or the type's empty value when it
 * is primitive or REQUIRED); addPrimaryKey checks that the key is unique across the rows.
 */
package io.realm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmObjectSchema {
    private final String className;
    private final JSONArray rows;

    RealmObjectSchema(String className, JSONArray rows) {
        this.className = className;
        this.rows = rows;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean required = fieldType.isPrimitive() || Arrays.asList(attributes).contains(FieldAttribute.REQUIRED);
        Object value = JSONObject.NULL;
        if (required) {
            if (fieldType == boolean.class || fieldType == Boolean.class) {
                value = false;
            } else if (fieldType == String.class) {
                value = "";
            } else if (fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType) || fieldType == Date.class) {
                value = 0;
            }
        }
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.has(fieldName)) {
                    throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
                }
                row.put(fieldName, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        Set<Object> keys = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            Object key = rows.optJSONObject(i).opt(fieldName);
            if (!keys.add(key)) {
                throw new IllegalArgumentException("Field \"" + fieldName + "\" cannot be made a primary key of '"
                        + className + "', it already contains duplicate values: " + key);
            }
        }
        return this;
    }
}
