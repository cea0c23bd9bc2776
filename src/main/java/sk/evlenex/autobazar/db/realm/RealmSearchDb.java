/*
 * Opens and clears Realm files of search drafts, named by the caller, whose schema holds only
 * DBSearchDraft. As with the cache, a schema change deletes the file rather than migrating it.
 * Unlike the other databases here, this configuration does not enable writes on the UI thread.
 */
package sk.evlenex.autobazar.db.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import sk.evlenex.autobazar.db.realm.model.lookuptables.DBSearchDraft;

import kotlin.jvm.internal.Intrinsics;

/**
 * Realm DB instance holding search drafts of the user.
 */
public final class RealmSearchDb {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * Opens its own instance, deletes all drafts in one transaction and closes the instance
         * again.
         */
        public final void clear(String dbName) {
            Intrinsics.checkNotNullParameter(dbName, "dbName");
            Realm instance = getInstance(dbName);
            instance.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm it) {
                    it.delete(DBSearchDraft.class);
                }
            });
            instance.close();
        }

        public final Realm getInstance(String dbName) {
            Intrinsics.checkNotNullParameter(dbName, "dbName");
            Realm instance = Realm.getInstance(new RealmConfiguration.Builder().name(dbName).modules(
              new SearchModule()).deleteRealmIfMigrationNeeded().build());
            Intrinsics.checkNotNullExpressionValue(instance, "Realm.getInstance(\n     \u2026   .build()\n            )");
            return instance;
        }
    }
}
