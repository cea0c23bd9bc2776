/*
 * Opens and empties Realm files of cached ad previews under a file name chosen by the caller. Each
 * open builds a fresh configuration limited to CacheModule's classes, and a schema change deletes
 * the file instead of migrating it, so cached data can be lost on upgrade.
 */
package sk.evlenex.autobazar.db.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Realm DB instance holding cached ad previews.
 */
public final class RealmCacheDb {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * Opens its own instance, deletes every object of the cache schema in one transaction and
         * closes that instance, so the caller needs no open Realm.
         */
        public static final void clear(String dbName) {
            Intrinsics.checkNotNullParameter(dbName, "dbName");
            Realm instance = getInstance(dbName);
            instance.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm it) {
                    it.deleteAll();
                }
            });
            instance.close();
        }

        /**
         * Return realm instance to work with.
         *
         * @param [dbName] fileName of realm DB
         *
         * @return instance of Realm to work with
         */
        public static final Realm getInstance(String dbName) {
            // Realm counts open instances, so every Realm returned here must be closed by the
            // caller when done.
            Intrinsics.checkNotNullParameter(dbName, "dbName");
            Realm instance = Realm.getInstance(new RealmConfiguration.Builder().allowWritesOnUiThread(true).name(
              dbName).modules(new CacheModule()).deleteRealmIfMigrationNeeded().build());
            Intrinsics.checkNotNullExpressionValue(instance, "Realm.getInstance(\n     \u2026   .build()\n            )");
            return instance;
        }
    }
}
