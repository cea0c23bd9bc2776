/*
 * Stand-in for Realm's io.realm.BaseRealm on the JVM: the part of a Realm instance the generated
 * mediator sees. objectContext carries the realm a new managed proxy belongs to into the proxy's
 * constructor (realm$injectObjectContext).
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final RealmConfiguration configuration;
    final RealmStore store;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Makes a proxy being constructed a row of the realm named by this thread's objectContext. */
    static void injectObjectContext(RealmObject proxy) {
        BaseRealm realm = objectContext.get().realm;
        if (realm != null) {
            proxy.realm$store = realm.store;
        }
    }

    public static final class RealmObjectContext {
        private BaseRealm realm;

        /** Only the realm is kept: the JVM stand-in has no rows or column indexes to hand over. */
        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
        }

        public void clear() {
            realm = null;
        }
    }
}
