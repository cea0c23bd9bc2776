/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy on the JVM: marks the managed subclass of
 * a model (the *RealmProxy classes); its constructor takes the realm it belongs to from
 * BaseRealm.objectContext through realm$injectObjectContext.
 */
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    void realm$injectObjectContext();

    /** Named by the mediator's createDetachedCopy signature; the JVM stand-in keeps no depth cache. */
    final class CacheData<E extends RealmModel> {
        public final E object;

        public CacheData(E object) {
            this.object = object;
        }
    }
}
