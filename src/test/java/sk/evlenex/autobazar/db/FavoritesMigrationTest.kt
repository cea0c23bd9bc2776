/*
 * Writes an older favourites file by hand, opens it through RealmFavoriteAdsDb and checks the
 * migrated rows and the schema version. row() builds one ad as JSON and adds isNew only when it is
 * given, so passing null produces the schema 1 layout. openOld() wraps the rows in a file with the
 * given schemaVersion and reads them back. read() copies the results out of Realm, sorts them by
 * id and closes the instance it opened.
 */
package sk.evlenex.autobazar.db

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.repository.FavoriteAdsRepository
import java.io.File
import java.util.Date

/** An older favourites file opened by the app's RealmFavoriteAdsDb is migrated to schema 3. */
@RunWith(RobolectricTestRunner::class)
class FavoritesMigrationTest {

    /**
     * A getter, so each test resolves the filesDir of its own Application.
     */
    private val file get() = File(RuntimeEnvironment.getApplication().filesDir, "favorite_ads.realm")

    /** A row as an older app version stored it (no note, no compositePrimaryKey; schema 1 also no isNew). */
    private fun row(id: Long, searchHash: Int, isNew: Boolean?) = JSONObject("""{"id": $id, "isActive": true, "photoCount": 3,
        "videoCount": 0, "title": "ad $id", "timestamp": 1714641000, "params": [], "price": "9 990 €", "isMarkedAsTop": false,
        "isHighlighted": false, "isMarkedAsFavourite": true, "discountRate": null, "leasingInfo": null, "origPrice": null,
        "vatExclusivePrice": null, "registrationPrice": null, "registrationFee": null, "possibleLeasing": false,
        "possibleLeaseTransfer": false, "possibleCredit": false, "sharedPhotoUrl": null,
        "lowResPhotoUrls": [{"string": "http://localhost/img/$id.jpg"}], "highResPhotoUrls": [], "extraPhotosUrls": [],
        "searchHash": $searchHash, "totalAdCount": 0, "addedToFavoritesDate": ${id * 1000}, "tags": [{"string": "diesel"}]}""")
            .apply { isNew?.let { put("isNew", it) } }

    private fun openOld(version: Int, vararg rows: JSONObject): List<AdPreviewModel> {
        // Overwrites whatever file an earlier step left, with an empty RealmString table.
        file.writeText("""{"schemaVersion": $version, "objects": {"AdPreviewModel": [${rows.joinToString(",")}], "RealmString": []}}""")
        return read()
    }

    private fun read(): List<AdPreviewModel> = RealmFavoriteAdsDb.Companion.getInstance().run {
        copyFromRealm(where(AdPreviewModel::class.java).findAll()).sortedBy { it.id }.also { close() }
    }

    @Test
    fun schemaOneAndTwoFilesMigrateToSchemaThree() {
        val v1 = openOld(1, row(1001, 7, null), row(1002, 7, null))
        // The migrated key joins id, searchHash and "true": id 1001 with searchHash 7 gives
        // "1001_7_true".
        assertEquals(listOf("1001_7_true", "1002_7_true"), v1.map { it.compositePrimaryKey })
        // Schema 1 rows had no isNew, and after migration it is false.
        assertEquals(listOf(false, false), v1.map { it.isNew })
        assertNull(v1[0].note)
        assertEquals("ad 1001", v1[0].title)
        // addedToFavoritesDate is written as id*1000 milliseconds, for example 1001000 for ad
        // 1001, and comes back as that Date.
        assertEquals(Date(1001000), v1[0].addedToFavoritesDate)
        assertEquals("http://localhost/img/1001.jpg", v1[0].lowResPhotoUrls.single().string)
        assertEquals("diesel", v1[0].tags.single().string)
        // Opening the file rewrote it at schema 3.
        assertEquals(3L, JSONObject(file.readText()).getLong("schemaVersion"))

        // schema 2 already had isNew: it is kept, only the note and the key come in
        val v2 = openOld(2, row(1003, -1, true))
        assertTrue(v2.single().isNew)
        // A negative searchHash goes into the key unchanged.
        assertEquals("1003_-1_true", v2.single().compositePrimaryKey)
        assertNull(v2.single().note)

        // the migrated file is the app's favourites store again: a note replaces the row under its migrated key
        FavoriteAdsRepository(RuntimeEnvironment.getApplication(), RealmFavoriteAdsDb.Companion.getInstance()).run {
            // The note is saved on the migrated object, and onCleared is called before read()
            // opens the store again.
            saveAdNote(v2.single(), "ok")
            onCleared()
        }
        // One row, not two: the note replaced the migrated row under the same key.
        assertEquals(listOf("1003_-1_true" to "ok"), read().map { it.compositePrimaryKey to it.note })
    }
}
