/*
 * Stand-in for Realm's io.realm.RealmModel on the JVM (Realm's native library cannot load here):
 * the marker of classes a realm stores.
 */
package io.realm;

public interface RealmModel {
}
