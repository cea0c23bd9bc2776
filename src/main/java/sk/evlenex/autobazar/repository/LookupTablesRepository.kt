/*
 * Reads lookup-table rows from a Realm: categories, category groups, search form items,
 * parameters, parameter values, range values and reporter frequencies. Most queries take an
 * optional Realm that defaults to the one given to the constructor. Most of them return live
 * RealmResults or managed objects, while getLocationValues, getValue and getValueIdItems return
 * unmanaged copies made with copyFromRealm. The companion's init installs the bundled
 * lookup_tables.realm resource into the app's files directory when the file is missing or when the
 * version or schema stored in AppPrefs is lower than the numbers a copy records.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import io.realm.Realm
import io.realm.RealmResults
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryGroupModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.RangeValuesModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ReporterFrequenciesModel
import timber.log.Timber

class LookupTablesRepository(val realm: Realm)  {


        /**
         * Only top-level form rows are returned, meaning those whose idParentItem is null. They
         * are sorted by "order".
         */
        fun getCategoryParamsList(categoryId: Long, realm: Realm = this.realm): RealmResults<NewSearchFormModel> = realm.where(NewSearchFormModel::class.java)
                .equalTo("idCategory", categoryId)
                .isNull("idParentItem")
                .sort("order").findAll()

        /**
         * All rows of the category, both top-level and nested under a parent item, sorted by
         * "order".
         */
        fun getCategoryParamsListForLabel(categoryId: Long, realm: Realm = this.realm): RealmResults<NewSearchFormModel> = realm.where(NewSearchFormModel::class.java)
                .equalTo("idCategory", categoryId)
                .sort("order").findAll()

        /**
         * No sort is applied, so the order is whatever Realm returns.
         */
        fun getCategoryModelsByGroup(groupId: Long, realm: Realm = this.realm): RealmResults<CategoryModel> = realm.where(CategoryModel::class.java)
                .equalTo("idGroup", groupId)
                .findAll()

        /**
         * Results follow idOrder, not the order of categoryIds. Ids with no row are skipped, and a
         * repeated id does not repeat a row.
         */
        fun getCategoryModels(categoryIds: Array<Long>, realm: Realm = this.realm): RealmResults<CategoryModel> = realm.where(CategoryModel::class.java)
                .`in`("idCategory", categoryIds)
                .sort("idOrder")
                .findAll()

        /**
         * Returns the first matching row, or null when no category has this id.
         */
        fun getCategoryModel(id: Long, realm: Realm = this.realm): CategoryModel? {
                return realm.where(CategoryModel::class.java)
                        .equalTo("idCategory", id)
                        .findFirst()
        }

        /**
         * Returns only the direct children of parentId, sorted by idOrder.
         */
        fun getChildCategoryModels(parentId: Long, realm: Realm = this.realm): RealmResults<CategoryModel> = realm.where(CategoryModel::class.java)
                .equalTo("idParent", parentId)
                .sort("idOrder")
                .findAll()

        fun getCategoryGroupModel(groupId: Long, realm: Realm = this.realm): CategoryGroupModel? = realm.where(CategoryGroupModel::class.java)
                .equalTo("idGroup", groupId)
                .findFirst()

        /**
         * Returns the values of parameter 102 for one parent and level. They are copied out of the
         * realm, so they stay readable after it closes but no longer update.
         */
        fun getLocationValues(idParent: Int, level: Int, realm: Realm = this.realm): MutableList<ParameterValueModel> = realm.copyFromRealm(realm.where(ParameterValueModel::class.java)
                .equalTo("idParam", 102L)
                .equalTo("idParent", idParent)
                .equalTo("level", level)
                .findAll())


        /**
         * Matches the API key against the "input" field. Returns the first match or null.
         */
        fun getFormItemByApiKey(apiKey: String, realm: Realm = this.realm): NewSearchFormModel? = realm.where(NewSearchFormModel::class.java)
                .equalTo("input", apiKey)
                .findFirst()

        /**
         * Rows with an empty unitLabel are skipped, so the first row that has a unit wins. The
         * result is null when no such row exists.
         */
        fun getParamUnit(paramId: Long, realm: Realm = this.realm): String? {
                val model = realm.where(ParameterModel::class.java)
                        .equalTo("idParam", paramId)
                        .notEqualTo("unitLabel", "")
                        .findFirst()


                return model?.unitLabel
        }

        /**
         * Returns every ParameterModel row with this id, or empty results when there is none.
         */
        fun getParameterModel(paramId: Long, realm: Realm = this.realm): RealmResults<ParameterModel> {
                return realm.where(ParameterModel::class.java)
                        .equalTo("idParam", paramId)
                        .findAll()
        }

        /**
         * Like getFormItemByApiKey, but also restricted to one value id.
         */
        fun getFormItemByApiKeyAndValueId(apiKey: String, valueId: Int, realm: Realm = this.realm): NewSearchFormModel? = realm.where(NewSearchFormModel::class.java)
                .equalTo("input", apiKey)
                .equalTo("value", valueId)
                .findFirst()

        /**
         * Returns the child rows of one parent item within a category, sorted by "order".
         */
        fun getParamsInParentList(categoryId: Long, parentParamId: Long, realm: Realm = this.realm): RealmResults<NewSearchFormModel> = realm.where(NewSearchFormModel::class.java)
                .equalTo("idCategory", categoryId)
                .equalTo("idParentItem", parentParamId)
                .sort("order").findAll()

        /**
         * Range rows of one parameter, unsorted.
         */
        fun getRangeValues(paramId: Long, realm: Realm = this.realm): RealmResults<RangeValuesModel>? = realm.where(RangeValuesModel::class.java)
                .equalTo("idParam", paramId)
                .findAll()

        /**
         * Returns one row per distinct idParam, so callers read idParam from each row to get the
         * set of parameters that have ranges.
         */
        fun getRangeParamIds(realm: Realm = this.realm): RealmResults<RangeValuesModel> = realm.where(RangeValuesModel::class.java)
                .distinct("idParam")
                .findAll()


        /**
         * Finds the child rows of one parent item whose value is among valueIds, restricted to one
         * category and API key and sorted by "order". Ids with no row are simply absent from the
         * result.
         */
        fun getSearchParamValueLabels(valueIds: Array<Long>, paramApiKey: String, parentId: Long, categoryId: Long, realm: Realm = this.realm): RealmResults<NewSearchFormModel> {
                return realm.where(NewSearchFormModel::class.java)
                        .equalTo("idCategory", categoryId)
                        .equalTo("input", paramApiKey)
                        .isNotNull("idParentItem")
                        .equalTo("idParentItem", parentId)
                        .`in`("value", valueIds)
                        .sort("order")
                        .findAll()
        }


        /**
         * Matches on both the value id and the parameter id. Returns null when either does not
         * match.
         */
        fun getValueText(valueId: Long, paramId: Long, realm: Realm = this.realm): String? {
                val value = realm.where(ParameterValueModel::class.java)
                        .equalTo("idVal", valueId)
                        .equalTo("idParam", paramId)
                        .findFirst()

                return value?.name
        }


        /**
         * All reporter frequency rows, unsorted.
         */
        fun getReporterFrequencies(realm: Realm = this.realm): RealmResults<ReporterFrequenciesModel> = realm.where(ReporterFrequenciesModel::class.java)
                .findAll()

        /**
         * Always queries the constructor realm and matches idVal only. Returns an unmanaged copy
         * of the first row, or null.
         */
        fun getValue(id: Long): ParameterValueModel? {
                val model = realm.where(ParameterValueModel::class.java)
                        .equalTo("idVal", id)
                        .findFirst()

                return model?.let { realm.copyFromRealm(it) }
        }

        /**
         * All values of a parameter sorted by idOrder, copied out of the realm.
         */
        fun getValueIdItems(paramId: Long, realm: Realm = this.realm): MutableList<ParameterValueModel> {
                return realm.copyFromRealm(realm.where(ParameterValueModel::class.java)
                        .equalTo("idParam", paramId)
                        .sort("idOrder")
                        .findAll())
        }

        /**
         * Collects the int value of each range row for the parameter in the order Realm returns
         * them. A null paramId gives an empty list. Runs on the constructor realm.
         */
        fun getRangeValuesList(paramId: Long?): ArrayList<Int> {
                val result = ArrayList<Int>()
                paramId?.let {
                        getRangeValues(it)?.forEach { result.add(it.value) }
                }

                return result
        }

        /**
         * Closes the given realm, by default the constructor's. After this, queries on that
         * instance throw an IllegalStateException.
         */
        fun onCleared(realm: Realm = this.realm) {
                realm.close()
        }






        companion object Importer {
                const val TAG = "LookupTablesRepository"

                fun init(context: Context) {
                        /*
                         * check if lookup tables file exists
                         */
                        replaceLookupTableIfNeeded(context)
                }

                /**
                 * Example: stored version 8 with schema 3 copies the bundle, version 7 copies
                 * regardless of schema, and version 8 with schema 4 keeps the existing file.
                 */
                private fun replaceLookupTableIfNeeded(context: Context) {
                        val old_lookup_table_file = File(context.filesDir.toString() + "/LookupTables.realm")
                        // The legacy file name is renamed first, so a renamed file then goes
                        // through the same version checks below. If the rename fails, the old file
                        // stays where it is.
                        if (old_lookup_table_file.exists()) {
                                Timber.tag(TAG).d("Old lookup table file was" + (if (old_lookup_table_file.renameTo(File(context.filesDir.toString() + "/lookup_tables.realm"))) " " else "'t") + "renamed successfully")
                        }

                        if (File(context.filesDir.toString() + "/lookup_tables.realm").exists()) {

                                Timber.tag(TAG).d("file: " + context.filesDir.toString() + "/" + "lookup_tables.realm" + " exists")
                                /*
                                * check lookup tables version
                                */
                                val lookupTablesVersion: Int = AppPrefs.lookupTablesVersion
                                val lookupTablesSchema: Int = AppPrefs.lookupTablesSchema

                                // The version is checked first. The schema is checked only when
                                // the version is already at least 8.
                                if (lookupTablesVersion < 8) {
                                        Timber.tag(TAG).d("App lookup table version is: " + lookupTablesVersion + " bundled version is: " + 8 + ". Going to copy bundle version of lookup tables")

                                        val inputStream = context.resources.openRawResource(R.raw.lookup_tables)
                                        copyBundledRealmFile(context, inputStream, "lookup_tables.realm")
                                } else if (lookupTablesSchema < 4) {
                                        Timber.tag(TAG).d("App lookup table schema version is: " + lookupTablesSchema + " bundled version is: " + 4 + ". Going to copy bundle version of lookup tables")

                                        val inputStream = context.resources.openRawResource(R.raw.lookup_tables)
                                        copyBundledRealmFile(context, inputStream, "lookup_tables.realm")
                                }
                        } else {
                                Timber.tag(TAG).d("file: " + context.filesDir.toString() + "/" + "lookup_tables.realm" + " doesn't exists")
                                // With no lookup_tables.realm present, the bundled resource is
                                // always copied.
                                val inputStream = context.resources.openRawResource(R.raw.lookup_tables)
                                copyBundledRealmFile(context, inputStream, "lookup_tables.realm")
                        }
                }

                /**
                 * Copies the stream into filesDir/outFileName and returns its absolute path. On an
                 * IOException it returns null and deletes the partial file.
                 */
                private fun copyBundledRealmFile(context: Context, inputStream: InputStream, outFileName: String): String? {
                        Timber.tag(TAG).d("Going to copy lookup table database file")
                        var outputStream: FileOutputStream? = null
                        try {
                                // FileOutputStream truncates any existing file, so the copy
                                // replaces the old realm file entirely.
                                val file = File(context.filesDir.toString(), outFileName)

                                outputStream = FileOutputStream(file)

                                val buf = ByteArray(1024)
                                // read returns -1 at end of stream, and at least one byte
                                // otherwise for a non-empty buffer, so the loop ends only at the
                                // end of the stream.
                                var bytesRead = inputStream.read(buf)

                                while (bytesRead > 0) {
                                        outputStream.write(buf, 0, bytesRead)
                                        bytesRead = inputStream.read(buf)
                                }

                                // The stored numbers change only after every byte has been
                                // written. A failed copy therefore leaves the previous numbers,
                                // and when the file was missing before, the next init copies
                                // again.
                                AppPrefs.lookupTablesVersion = 8
                                AppPrefs.lookupTablesSchema = 4

                                // The finally block still runs after this return and closes both
                                // streams.
                                return file.absolutePath

                        } catch (e: IOException) {
                                Timber.tag(TAG).e(e.message)
                                // A partly written file must not be opened as the lookup-table
                                // realm. A file that could not be opened was not truncated.
                                if (outputStream != null) {
                                        File(context.filesDir.toString(), outFileName).delete()
                                }
                        } finally {
                                // Each close has its own try, so a failure closing the input does
                                // not skip closing the output.
                                try {
                                        inputStream.close()
                                } catch (e: IOException) {
                                        Timber.tag(TAG).e(e.message)
                                }
                                try {
                                        // the stream stays null when the output file could not be opened
                                        outputStream?.close()
                                } catch (e: IOException) {
                                        Timber.tag(TAG).e(e.message)
                                }

                        }
                        // Reached only after the IOException branch.
                        return null
                }

        }
}
