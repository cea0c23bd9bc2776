/*
 * Stand-in for Realm's io.realm.RealmMigration on the JVM: run by the JVM Realm stand-in when a
 * realm file's stored schemaVersion is below the configured one, on the file's stored rows.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
