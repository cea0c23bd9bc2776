/*
 * Stand-in for Realm's io.realm.DynamicRealm on the JVM: what a RealmMigration gets, the stored
 * rows of the realm file (JSON objects by class name) before they are read into model objects.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DynamicRealm {
    private final Map<String, JSONArray> tables;
    private final RealmSchema schema;

    DynamicRealm(Map<String, JSONArray> tables) {
        this.tables = tables;
        this.schema = new RealmSchema(tables);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        List<DynamicRealmObject> rows = new ArrayList<>();
        JSONArray table = tables.get(className);
        for (int i = 0; table != null && i < table.length(); i++) {
            rows.add(new DynamicRealmObject(table.optJSONObject(i)));
        }
        return new RealmQuery<>(rows);
    }
}
