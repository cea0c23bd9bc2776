/*
 * Stand-in for Realm's io.realm.RealmObject on the JVM. A model object is "managed" while it is a
 * row of a realm file held by the JVM Realm stand-in (realm$store set); then changes made to its
 * fields inside a write transaction are saved with the commit.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The realm file this object is a row of; null for an unmanaged (or deleted) object. */
    transient RealmStore realm$store;

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$store.remove(this);
    }
}
