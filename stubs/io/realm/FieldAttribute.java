/*
 * Stand-in for Realm's io.realm.FieldAttribute on the JVM: REQUIRED makes a field added by a
 * migration non-null (its rows get the type's empty value instead of null).
 */
package io.realm;

public enum FieldAttribute {
    REQUIRED
}
