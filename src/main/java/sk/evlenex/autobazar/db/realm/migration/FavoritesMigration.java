/*
 * Upgrades the stored AdPreviewModel schema when the database is opened at a newer schema version,
 * applying the steps in order inside one call. A version-1 database first gains a required isNew
 * flag. Any database below version 3 then gains a note field and a compositePrimaryKey field. The
 * key is filled in for every existing row before that field becomes the primary key.
 */
package sk.evlenex.autobazar.db.realm.migration;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import kotlin.jvm.internal.Intrinsics;

public final class FavoritesMigration implements RealmMigration {

    /**
     * Any two instances compare equal, and hashCode returns a constant, so the two methods stay
     * consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof FavoritesMigration) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 1) {
            RealmObjectSchema adPreviewSchema = schema.get("AdPreviewModel");
            if (adPreviewSchema != null) {
                adPreviewSchema.addField("isNew", Boolean.TYPE, FieldAttribute.REQUIRED);
            }
            // Bumping the local copy to 2 lets a version-1 database also run the next block in the
            // same call.
            oldVersion += 1;
        }

        if (oldVersion < 3L) {
            RealmObjectSchema adPreviewSchema = schema.get("AdPreviewModel");
            // The rows are queried before the schema change but are only read in the loop below,
            // once both fields exist.
            RealmResults<DynamicRealmObject> adPreviews = realm.where("AdPreviewModel").findAll();
            if (adPreviewSchema != null) {
                RealmObjectSchema newField = adPreviewSchema
                        .addField("note", String.class);
                // addField returns the same object schema, so this second call also adds its field
                // to AdPreviewModel.
                if (newField != null) {
                    newField.addField("compositePrimaryKey", String.class, new FieldAttribute[]{FieldAttribute.REQUIRED});
                }
            }
            // Composite key is built from id, search hash and favourite flag
            for (DynamicRealmObject preview : adPreviews) {
                // Example: id 42, searchHash 7 and not a favourite give "42_7_false". Rows are
                // filled before addPrimaryKey because a primary key needs a distinct value in each
                // row. Left at their default value, two or more rows would share it.
                preview.setString("compositePrimaryKey",
                        preview.getLong("id")
                                + "_"
                                + preview.getLong("searchHash")
                                + "_"
                                + preview.getBoolean("isMarkedAsFavourite")
                );
            }
            if (adPreviewSchema != null) {
                adPreviewSchema.addPrimaryKey("compositePrimaryKey");
            }

        }
    }

    @Override
    public int hashCode() {
        return 31;
    }
}
