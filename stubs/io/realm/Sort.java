/*
 * Stand-in for Realm's io.realm.Sort on the JVM: the sort direction of RealmQuery/RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
