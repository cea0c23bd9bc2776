/*
 * Checks how the lookup tables reach the default Realm: bundled tables are installed on first run,
 * a download follows when the server announces a newer version, and the stored data is kept when
 * that download fails. A SplashActivity launch triggers the version check, and the tests then wait
 * on AppPrefs.lookupTablesVersion, the Version row or a toast. tables lists the eleven model
 * classes that are checked, and counts(), emptyLocalTables() and lastCheck() each open and close
 * their own default Realm through lookupDb. The system property stubserver.lookupVersion overrides
 * the version the server announces and is cleared in a finally block, so later steps see the
 * normal version.
 */
package sk.evlenex.autobazar.db

import io.realm.Realm
import io.realm.RealmModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.SplashActivity
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.db.realm.model.lookuptables.*
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.viewmodel.Injection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LookupTablesTest {

    private val tables = listOf(CategoryModel::class.java, CategoryGroupModel::class.java, CategoryParameterModel::class.java,
            ParameterModel::class.java, ParameterValueModel::class.java, ParameterCorelationModel::class.java,
            AddFormModel::class.java, SearchFormModel::class.java, AdvertisementDeleteReasonModel::class.java,
            AdvertisementReportReasonModel::class.java, ReporterFrequenciesModel::class.java)

    /**
     * The finally closes the instance even when block throws.
     */
    private fun <T> lookupDb(block: (Realm) -> T): T {
        val realm = Realm.getDefaultInstance()
        try { return block(realm) } finally { realm.close() }
    }

    /**
     * The cast lets the concrete model classes go to where(), and the counts follow the order of
     * tables.
     */
    private fun counts() = lookupDb { r -> tables.map { r.where(it as Class<out RealmModel>).count() } }

    /**
     * Only the eleven listed tables are deleted; Version is not among them, so its lastUpdateCheck
     * survives for comparison.
     */
    private fun emptyLocalTables() = lookupDb { r -> r.executeTransaction { t -> tables.forEach { t.delete(it) } } }

    private fun lastCheck() = lookupDb { it.where(Version::class.java).findFirst()?.lastUpdateCheck }

    /** Each test has a new application, but the auth singletons outlive it: start them afresh. */
    @Before
    fun freshAuth() = TestSupport.freshProcess()

    private fun splash() {
        TestSupport.startServer()
        TestSupport.launch(SplashActivity::class.java)
        TestSupport.declinePlayServices()
    }

    @Test
    fun newerServerVersionDownloadsAllElevenTables() {
        emptyLocalTables()
        // A local version of 7 against the server's 8 makes the splash download every table.
        AppPrefs.lookupTablesVersion = 7
        splash()
        assertTrue(TestSupport.idleUntil { AppPrefs.lookupTablesVersion == 8 })
        // The list of counts is the failure message, showing which table stayed empty.
        assertTrue(counts().toString(), counts().all { it > 0 })
        assertEquals(8, lookupDb { it.where(Version::class.java).findFirst()!!.dataVersion })
    }

    @Test
    fun failedDownloadKeepsTablesAndNotifiesThenSameVersionFetchesNothing() {
        // the server announces version 9 but serves no tables for it
        System.setProperty("stubserver.lookupVersion", "9")
        try {
            splash()
            val failed = RuntimeEnvironment.getApplication().getString(R.string.refresh_lookup_tables_failed)
            assertTrue(TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == failed })
        } finally {
            System.clearProperty("stubserver.lookupVersion")
        }
        // After the failed download the stored version is still 8 and every table is still filled.
        assertEquals(8, AppPrefs.lookupTablesVersion)
        assertTrue(counts().all { it > 0 })

        emptyLocalTables()
        // The tables are now empty, but the version matches the server's, so the next check only
        // moves lastUpdateCheck and every count stays 0.
        val before = lastCheck()
        splash()
        assertTrue(TestSupport.idleUntil { lastCheck() != before })
        assertTrue(counts().all { it == 0L })
    }

    @Test
    fun bundledTablesInstalledOnFirstRunAndReplaceOlderOnes() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "lookup_tables.realm")
        // Nothing is set up here: the bundled file is already installed when the test's
        // Application starts.
        assertTrue(file.exists())
        assertEquals(8, AppPrefs.lookupTablesVersion)
        assertEquals(4, AppPrefs.lookupTablesSchema)
        // the filter form has its data offline
        val repository = Injection.INSTANCE.provideLookTbRepository()
        assertFalse(repository.getCategoryParamsList(1).isEmpty())
        assertNotNull(repository.getCategoryModel(1))
        repository.onCleared()

        // Both an older data version (7 with schema 4) and an older schema (8 with schema 3) make
        // init replace the file, back at version 8 and schema 4.
        for ((version, schema) in listOf(7 to 4, 8 to 3)) {
            // An empty schema 1 store is written first, so finding NewSearchFormModel afterwards
            // shows the file was replaced.
            file.writeText("{\"schemaVersion\": 1, \"objects\": {}}")
            AppPrefs.lookupTablesVersion = version
            AppPrefs.lookupTablesSchema = schema
            LookupTablesRepository.init(app)
            assertEquals(8, AppPrefs.lookupTablesVersion)
            assertEquals(4, AppPrefs.lookupTablesSchema)
            assertTrue(file.readText().contains("NewSearchFormModel"))
        }

        // a current file kept under the legacy name is renamed, not replaced
        val legacy = File(app.filesDir, "LookupTables.realm")
        // Schema 4 under the legacy name counts as current, so init renames it and keeps its
        // contents.
        legacy.writeText("{\"schemaVersion\": 4, \"objects\": {}}")
        file.delete()
        LookupTablesRepository.init(app)
        assertEquals("{\"schemaVersion\": 4, \"objects\": {}}", file.readText())
        assertFalse(legacy.exists())
    }
}
