/*
 * Opens the fixed last-visited-ads Realm file at schema version 1 with only LastVisitedAd in its
 * schema. No migration and no delete-on-migration are configured, so a schema change without a
 * migration makes opening fail; the caller closes each instance.
 */
package sk.evlenex.autobazar.db.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Realm DB instance holding last visited ads.
 */
public final class RealmLastVisitedDb {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * Instance Realm instance to work with DB file
         */
        public final Realm getInstance() {
            Realm instance = Realm.getInstance(new RealmConfiguration.Builder().allowWritesOnUiThread(true).name(
              "last_visited_ads.realm").schemaVersion(1).modules(new LastVisitedAdsModule()).build());
            Intrinsics.checkNotNullExpressionValue(instance, "Realm.getInstance(\n     \u2026   .build()\n            )");
            return instance;
        }
    }
}
