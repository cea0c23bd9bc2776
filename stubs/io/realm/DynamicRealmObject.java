/*
 * Stand-in for Realm's io.realm.DynamicRealmObject on the JVM: one stored row (a JSON object) of a
 * migration's DynamicRealm, read and written by field name.
 */
package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRealmObject extends RealmObject {
    private final JSONObject row;

    DynamicRealmObject(JSONObject row) {
        this.row = row;
    }

    /** The stored value of a field, null for a null value; throws for a field the row lacks. */
    Object get(String fieldName) {
        if (!row.has(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        Object value = row.opt(fieldName);
        return value == JSONObject.NULL ? null : value;
    }

    public long getLong(String fieldName) {
        return ((Number) get(fieldName)).longValue();
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) get(fieldName);
    }

    public void setString(String fieldName, String value) {
        get(fieldName);
        try {
            row.put(fieldName, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
