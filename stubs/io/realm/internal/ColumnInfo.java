/*
 * Stand-in for Realm's io.realm.internal.ColumnInfo on the JVM: the columns (Java fields) of one
 * model class that the JVM Realm stand-in reads and writes, and its primary key column.
 */
package io.realm.internal;

import java.lang.reflect.Field;
import java.util.List;

public class ColumnInfo {
    private final OsObjectSchemaInfo objectSchemaInfo;

    public ColumnInfo(OsObjectSchemaInfo objectSchemaInfo) {
        this.objectSchemaInfo = objectSchemaInfo;
    }

    public String getClassName() {
        return objectSchemaInfo.getClassName();
    }

    public List<Field> getFields() {
        return objectSchemaInfo.getFields();
    }

    public Field getPrimaryKey() {
        return objectSchemaInfo.getPrimaryKey();
    }
}
