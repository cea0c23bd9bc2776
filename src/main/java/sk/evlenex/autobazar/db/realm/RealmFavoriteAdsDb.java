/*
 * Opens the single favourite-ads Realm file and empties it of ads. The schema is at version 3, and
 * files written at an older version pass through FavoritesMigration when opened, so a schema
 * change here needs a higher version and a matching migration step.
 */
package sk.evlenex.autobazar.db.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import sk.evlenex.autobazar.db.realm.migration.FavoritesMigration;
import sk.evlenex.autobazar.model.AdPreviewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Realm DB instance holding favorite ads of user.
 */
public final class RealmFavoriteAdsDb {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * Deletes only AdPreviewModel objects; RealmString objects stored in the same file are not
         * removed by this call.
         */
        public final void clear() {
            Realm instance = getInstance();
            instance.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm it) {
                    it.delete(AdPreviewModel.class);
                }
            });
            instance.close();
        }

        /**
         * Instance Realm instance to work with DB file
         */
        public static final Realm getInstance() {
            Realm instance = Realm.getInstance(new RealmConfiguration.Builder().allowWritesOnUiThread(true).name(
              "favorite_ads.realm").schemaVersion(3).migration(new FavoritesMigration()).modules(
              new FavoriteAdsModule()).build());
            Intrinsics.checkNotNullExpressionValue(instance, "Realm.getInstance(\n     \u2026   .build()\n            )");
            return instance;
        }
    }
}
