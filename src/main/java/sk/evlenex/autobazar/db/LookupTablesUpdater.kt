/*
 * Downloads eleven lookup tables from the API, one after another, and replaces their Realm
 * contents in a single transaction. checkVersion compares the server's version with
 * AppPrefs.lookupTablesVersion and, when the server's is newer or force is set, calls doUpdate to
 * start a chain of requests. Each success callback appends that table's converted models to one
 * shared list and starts the next request. The last callback writes the list and stores the new
 * version, while a failure at any step logs, shows a notification and ends the chain, leaving
 * stored tables and version as they were. The newVersion field carries the version chosen in
 * checkVersion to setLookupVersion.
 */
package sk.evlenex.autobazar.db

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.Realm
import io.realm.RealmObject
import java.util.Date
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.db.realm.model.lookuptables.AddFormModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.AdvertisementDeleteReasonModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.AdvertisementReportReasonModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryGroupModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryParameterModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.LookupTableModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterCorelationModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ReporterFrequenciesModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.SearchFormModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.Version
import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData
import sk.evlenex.autobazarapi.rest.request.lookuptables.AddFormRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementDeleteReasonsRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementReportReasonsRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoriesRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryGroupsRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryParametersRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.LookupTablesVersionGetRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterCorelationsRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterValuesRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParametersRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.ReporterFrequencyRequest
import sk.evlenex.autobazarapi.rest.request.lookuptables.SearchFormRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.azetAuth.BaseResult
import sk.evlenex.isauth.rest.request.RetrofitManager
import unnamed.Logger

/**
 * Uses one Realm instance for every write; writeToTempDB closes it once a full update has been
 * written.
 */
class LookupTablesUpdater(val context: Context, val realm: Realm) {
    /**
     * Server version chosen by the last checkVersion that started an update; it stays 0 until
     * then, and setLookupVersion treats 0 as no pending update.
     */
    private var newVersion = 0

    /**
     * force re-downloads even when the stored version is current; the Version row is touched on
     * every successful version check, whether or not an update runs.
     */
    fun checkVersion(force: Boolean) {
        // This listener only logs failures, without the user notification that
        // LookupRequestListener shows for the table downloads.
        RetrofitManager(context, LookupTablesVersionGetRequest(context)).execute(
                object : SimpleRequestListener<LookupTablesVersionGetRequest.Result>(context) {
                    override fun onRequestFailure(error: Throwable, result: LookupTablesVersionGetRequest.Result?) {
                        Logger.tag("LookupTablesUpdater").e(error)
                    }

                    override fun onRequestSuccess(response: LookupTablesVersionGetRequest.Result) {
                        Logger.tag("LookupTablesUpdater").i("Lookup tables version loaded successfully. " +
                                "Current version: ${AppPrefs.lookupTablesVersion} " +
                                "Actual version: ${response.data.version}")

                        // Captured before doUpdate, so the comparison and the fallback insert both
                        // use the version stored before this call. Example: stored 5 and server 7
                        // starts an update for 7; stored 7, server 7 and force false starts
                        // nothing.
                        val lookupTablesVersion = AppPrefs.lookupTablesVersion
                        // Stays null unless an update was started here; it both timestamps the row
                        // and decides which Version fields change.
                        var date: Date? = null
                        if (lookupTablesVersion < response.data.version || force) {
                            newVersion = response.data.version
                            // doUpdate only sends the first request and returns, so the Version
                            // transaction below runs without waiting for any download to finish.
                            doUpdate(response.data.version)
                            date = Date()
                        }

                        // Schema version and last check time are written on every successful
                        // check; data version, created and url change only when date was set
                        // above.
                        realm.executeTransactionAsync {
                            val versions = it.where(Version::class.java).findFirst()
                            if (versions != null) {
                                if (date != null) {
                                    versions.dataVersion = response.data.version
                                }
                                versions.schemaVersion = AppPrefs.lookupTablesSchema
                                if (date != null) {
                                    versions.created = date
                                }
                                versions.lastUpdateCheck = Date()
                                if (date != null) {
                                    versions.url = "https://api.vehicle-market.example/1.2"
                                }
                            } else {
                                // With no Version row yet, one is inserted holding the previously
                                // stored prefs version rather than the server's, plus two current
                                // timestamps.
                                it.insert(Version(1, lookupTablesVersion,
                                        AppPrefs.lookupTablesSchema, Date(), Date(),
                                        "https://api.vehicle-market.example/1.2"))
                            }
                        }
                    }
                }
        )
    }

    internal fun doUpdate(newVersion: Int) {
        // Created per update and passed by reference down the whole chain, each step appending to
        // it; nothing reaches Realm until the last step, so a chain stopped by a failure leaves
        // the database untouched.
        val models = ArrayList<RealmObject>()

        Logger.tag(TAG).i("Try to download lookup tables with version: $newVersion")
        // Chain order: categories, category groups, category parameters, parameters, parameter
        // values, parameter correlations, add form, search form, delete reasons, report reasons,
        // reporter frequencies.
        downloadCategoriesTable(newVersion, models)
    }

    /**
     * Every download step follows this pattern: request the table for newVersion, append its
     * models on success, then call the next step; failures are handled by LookupRequestListener.
     */
    private fun downloadCategoriesTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                CategoriesRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<CategoriesRequest.Result>() {
            override fun onRequestSuccess(categoriesRequestResult: CategoriesRequest.Result) {
                realmObjects.addAll(makeModels(CategoryModel::class.java, categoriesRequestResult.data.lookuptables))
                // The next request is sent only from this success callback, so requests never
                // overlap and run strictly in chain order.
                downloadCategoryGroupsTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadCategoryGroupsTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                CategoryGroupsRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<CategoryGroupsRequest.Result>() {
            override fun onRequestSuccess(categoryGroupsRequestResult: CategoryGroupsRequest.Result) {
                realmObjects.addAll(makeModels(CategoryGroupModel::class.java, categoryGroupsRequestResult.data.lookuptables))
                // A failed category groups request stops here, and the categories already
                // collected in the list are discarded with it.
                downloadCategoryParametersTable(newVersion, realmObjects)
            }
        })
    }


    private fun downloadCategoryParametersTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                CategoryParametersRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<CategoryParametersRequest.Result>() {
            override fun onRequestSuccess(categoryParametersRequestResult: CategoryParametersRequest.Result) {
                realmObjects.addAll(makeModels(CategoryParameterModel::class.java, categoryParametersRequestResult.data.lookuptables))
                // Parameters are requested only after both category tables have arrived.
                downloadParametersTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadParametersTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                ParametersRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<ParametersRequest.Result>() {
            override fun onRequestSuccess(parametersRequestResult: ParametersRequest.Result) {
                realmObjects.addAll(makeModels(ParameterModel::class.java, parametersRequestResult.data.lookuptables))
                // Parameter values follow the parameters table in the chain.
                downloadParameterValuesTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadParameterValuesTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                ParameterValuesRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<ParameterValuesRequest.Result>() {
            override fun onRequestSuccess(parameterValuesRequestResult: ParameterValuesRequest.Result) {
                realmObjects.addAll(makeModels(ParameterValueModel::class.java, parameterValuesRequestResult.data.lookuptables))
                // Correlations come last among the parameter tables.
                downloadParameterCorelationsTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadParameterCorelationsTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                ParameterCorelationsRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<ParameterCorelationsRequest.Result>() {
            override fun onRequestSuccess(parameterCorelationsRequestResult: ParameterCorelationsRequest.Result) {
                realmObjects.addAll(makeModels(ParameterCorelationModel::class.java, parameterCorelationsRequestResult.data.lookuptables))
                // The two form tables are fetched after all category and parameter tables.
                downloadAddFormTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadAddFormTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                AddFormRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<AddFormRequest.Result>() {
            override fun onRequestSuccess(addFormRequestResult: AddFormRequest.Result) {
                realmObjects.addAll(makeModels(AddFormModel::class.java, addFormRequestResult.data.lookuptables))
                // Search form follows the add form table.
                downloadSearchFormTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadSearchFormTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                SearchFormRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<SearchFormRequest.Result>() {
            override fun onRequestSuccess(searchFormRequestResult: SearchFormRequest.Result) {
                realmObjects.addAll(makeModels(SearchFormModel::class.java, searchFormRequestResult.data.lookuptables))
                // Delete reasons and then report reasons follow the form tables.
                downloadAdvertisementDeleteReasonsTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadAdvertisementDeleteReasonsTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                AdvertisementDeleteReasonsRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<AdvertisementDeleteReasonsRequest.Result>() {
            override fun onRequestSuccess(advertisementDeleteRequestResult: AdvertisementDeleteReasonsRequest.Result) {
                realmObjects.addAll(makeModels(AdvertisementDeleteReasonModel::class.java, advertisementDeleteRequestResult.data.lookuptables))
                // Report reasons are the second-to-last table.
                downloadAdvertisementReportReasonsTable(newVersion, realmObjects)
            }
        })
    }

    private fun downloadAdvertisementReportReasonsTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                AdvertisementReportReasonsRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<AdvertisementReportReasonsRequest.Result>() {
            override fun onRequestSuccess(advertisementReportRequestResult: AdvertisementReportReasonsRequest.Result) {
                realmObjects.addAll(makeModels(AdvertisementReportReasonModel::class.java, advertisementReportRequestResult.data.lookuptables))
                downloadReporterFrequencyTable(newVersion, realmObjects)
            }
        })
    }


    /**
     * Final step: only here is the collected list written and the version saved.
     */
    private fun downloadReporterFrequencyTable(newVersion: Int, realmObjects: ArrayList<RealmObject>) {
        RetrofitManager(
                context,
                ReporterFrequencyRequest(
                        context,
                        newVersion
                )
        ).execute(object : LookupRequestListener<ReporterFrequencyRequest.Result>() {
            override fun onRequestSuccess(reporterFrequencyRequest: ReporterFrequencyRequest.Result) {
                realmObjects.addAll(makeModels(ReporterFrequenciesModel::class.java, reporterFrequencyRequest.data.lookuptables))
                Logger.tag(TAG).d("All lookup tables was successfully downloaded!")

                // Written before the version is saved, so if writeToTempDB throws,
                // setLookupVersion is never reached and the next check still sees the old version
                // and downloads again.
                writeToTempDB(realmObjects)
                // The parameter and the newVersion field normally hold the same value, since
                // checkVersion sets both from one response.
                setLookupVersion(newVersion)
            }
        })
    }

    /***
     * Log DB size for all models
     */
    private fun logDBSize(realm: Realm) {
        // A write transaction is opened only to read counts; it must begin after writeToTempDB's
        // commit, since Realm rejects a beginTransaction while a transaction is already open on
        // the instance.
        realm.beginTransaction()
        Logger.tag(TAG).d("Realm DB tables count:")
        Logger.tag(TAG).d("   - Size of Category:                 ${realm.where(CategoryModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of AddForm:                  ${realm.where(AddFormModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of CategoryGroup:            ${realm.where(CategoryGroupModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of CategoryParameter:        ${realm.where(CategoryParameterModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of ParameterCorelation:      ${realm.where(ParameterCorelationModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of Parameter:                ${realm.where(ParameterModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of ParameterValue:           ${realm.where(ParameterValueModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of SearchForm:               ${realm.where(SearchFormModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of AdDeleteReasonModel:      ${realm.where(AdvertisementDeleteReasonModel::class.java).findAll().size}")
        Logger.tag(TAG).d("   - Size of AdReportModel:            ${realm.where(AdvertisementReportReasonModel::class.java).findAll().size}")
        // Counts the same eleven model classes that clearDB empties.
        Logger.tag(TAG).d("   - Size of ReporterFrequenciesModel:   ${realm.where(ReporterFrequenciesModel::class.java).findAll().size}")
        realm.commitTransaction()
    }

    /***
     * Make models from LookupTable data
     * @param realmClass - Model class
     * @param data - incoming data
     */
    private fun <T: RealmObject, R: LookupTableData> makeModels(realmClass: Class<T>, data: List<R>): ArrayList<RealmObject>  {
        val realmObjects = ArrayList<RealmObject>()

        // One model per incoming row, built by the factory for realmClass; an empty data list
        // gives an empty result, so that table is simply left empty after the reload.
        data.forEach { realmObjects.add(LookupTableModel.INSTANCE.factory(realmClass, it)) }

        return realmObjects
    }


    private fun setLookupVersion(newVersion: Int) {
        // Both checks use the field, but the stored value is the parameter. Example: stored 5,
        // field 7 stores 7; a forced run with stored and field both 5 fails 5 > 5 and leaves prefs
        // unchanged; field 0, as when doUpdate runs without checkVersion, also leaves it
        // unchanged.
        if (this.newVersion != 0 && this.newVersion > AppPrefs.lookupTablesVersion) {
            AppPrefs.lookupTablesVersion = newVersion
        }
    }

    /**
     * Empties all eleven lookup tables inside the transaction opened by the caller. Version is not
     * touched, so the version row survives a reload.
     */
    private fun clearDB(realm: Realm) {
        Logger.tag(TAG).d("Clearing database ...")

        // The caller owns the transaction and cancels it if a delete throws.
        realm.delete(CategoryModel::class.java)
        realm.delete(AddFormModel::class.java)
        realm.delete(CategoryGroupModel::class.java)
        realm.delete(CategoryParameterModel::class.java)
        realm.delete(ParameterCorelationModel::class.java)
        realm.delete(ParameterModel::class.java)
        realm.delete(ParameterValueModel::class.java)
        realm.delete(SearchFormModel::class.java)
        realm.delete(AdvertisementReportReasonModel::class.java)
        realm.delete(AdvertisementDeleteReasonModel::class.java)
        realm.delete(ReporterFrequenciesModel::class.java)

        Logger.tag(TAG).d("Database is empty")
    }

    private fun writeToTempDB(realmObjects: ArrayList<RealmObject>) {
        // Clearing and inserting share one transaction, so readers never see the tables empty.
        realm.beginTransaction()
        try {
            clearDB(realm)
            // Copies each unmanaged model from the collected list; if any copy throws, the catch
            // cancels the transaction, so the cleared tables keep their old rows.
            realm.copyToRealm(realmObjects)
            realm.commitTransaction()
        } catch (e: Exception) {
            realm.cancelTransaction()
            // Rethrown so the success callback stops before setLookupVersion.
            throw e
        }

        // Runs after the commit, so the counts show the newly written data.
        logDBSize(realm)

        // Realm compacts a file only when no instance of it is open, so the updater's instance is
        // closed first; compactRealm's boolean result is not checked, and the instance stays
        // closed afterwards.
        realm.close()
        Realm.compactRealm(realm.configuration)

        Logger.tag(TAG).d("LookupTables_temp database was successfully created")
        Logger.tag(TAG).d("DB Path: ${realm.path}")
    }

    /**
     * Shared failure handling for every table download; subclasses supply only onRequestSuccess.
     * Being inner gives it access to the updater's context.
     */
    abstract inner class LookupRequestListener<T : BaseResult<*>> : SimpleRequestListener<T>(context) {
        override fun onRequestFailure(error: Throwable, result: T?) {
            Logger.tag(TAG).e(error)
            // Posted to the main looper so the notification is shown from the main thread whatever
            // thread the callback runs on; context must be the App instance, or the cast throws.
            Handler(Looper.getMainLooper()).post {
                (context as App).makeNotification(context.resources.getString(
                        R.string.refresh_lookup_tables_failed),
                        3, 2000)
            }
        }
    }

    companion object {
        /**
         * Log tag for the update steps; checkVersion uses the same string as a literal.
         */
        const val TAG = "LookupTablesUpdater"
    }
}
