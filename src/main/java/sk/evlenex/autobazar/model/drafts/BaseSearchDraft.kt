/*
 * Holds a search filter as a map from API key to parameter holder and keeps it in step with the
 * category ID sets derived from the "category" entry. Every mutator edits the map, reruns
 * initCategoryIds when categories may have changed, and then publishes the map through
 * searchMapLiveData. Drafts are saved as a Gson list of key, holder class name and holder JSON in
 * AppPrefs, and are loaded back by matching the class name to a holder type. The form and
 * manufacturer/model ID sets exist only after the first initCategoryIds call.
 */
package sk.evlenex.autobazar.model.drafts

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.mappers.SortOptions
import sk.evlenex.autobazar.model.Categories
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.IdParamHolder
import sk.evlenex.autobazar.model.NumericParamHolder
import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.RangeParamHolder
import sk.evlenex.autobazar.model.TextParamHolder
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.viewmodel.FormViewType
import unnamed.Logger
import unnamed.SerializedFilter

abstract class BaseSearchDraft(val lookTbRepository: LookupTablesRepository, val searchRepository: SearchRepository) {


    companion object {
        const val TAG = "BaseSearchDraft"
    }

    /**
     * Keyed by each holder's paramApiKey; the reset and load paths always seed "category" with
     * {1}.
     */
    val filter = mutableMapOf<String, ParamDataHolder<*>>()

    /**
     * If "category" is missing, this returns a new holder that is not put into filter, so changes
     * made to it are not kept.
     */
    val categoryParamHolder: IdArrayParamHolder
        get() = filter["category"] as IdArrayParamHolder? ?: IdArrayParamHolder(mutableSetOf(1L), "category")

    /**
     * Reading any of these three before initCategoryIds has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var formCategoryId: Set<Long>
    lateinit var manufacturerCategoryIds: Set<Long>
    lateinit var modelCategoryIds: Set<Long>
    var order = SortOptions.DEFAULT_ORDER

    val categories = Categories(lookTbRepository)

    /**
     * Replaces the category entry outright, unlike putParam, which merges it into the current set.
     */
    fun setCategory(arrayParam: IdArrayParamHolder) {
        initCategoryIds(arrayParam)
        filter[arrayParam.paramApiKey] = arrayParam
        searchMapLiveData.value = filter
    }

    abstract fun load()
    abstract fun save()

    /**
     * reset() first restores the default order, which the source's order then overwrites; each
     * entry is stored as the result of its copy().
     */
    fun fillFromDraft(searchDraft: BaseSearchDraft) {
        reset()
        order = searchDraft.order
        searchDraft.filter.forEach {
            filter[it.key] = it.value.copy()
        }
        initCategoryIds(categoryParamHolder)
        searchMapLiveData.value = filter
    }

    fun load(draftKey: String) {
        val value = AppPrefs.getString(draftKey)
        loadFromDraftString(value)
    }

    /**
     * An empty string leaves only the default category; a stored "category" entry overwrites the
     * seed.
     */
    fun  loadFromDraftString(draftString: String) {
        filter.clear()

        filter["category"] = IdArrayParamHolder(mutableSetOf(1L), "category")
        if (draftString.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<SerializedFilter<String, String, String>>>() {}.type
            try {
                val filtersString: ArrayList<SerializedFilter<String, String, String>> = Gson().fromJson(draftString, type)
                filtersString.forEach {
                    val deserialized = deserialize(it.type, it.json)
                    if (deserialized != null) {
                        filter[it.key] = deserialized
                    }
                }
            } catch (e: Exception) {
                Logger.forTag(TAG).error(e)
            }
        }
        initCategoryIds(categoryParamHolder)
        searchMapLiveData.value = filter
    }

    /**
     * Only these five simple class names are recognised; any other type yields null and its entry
     * is skipped on load.
     */
    private fun deserialize(type: String, json: String): ParamDataHolder<*>? {
        return when (type) {
            "IdArrayParamHolder" -> getParam(json, IdArrayParamHolder::class.java)
            "IdParamHolder" -> getParam(json, IdParamHolder::class.java)
            "RangeParamHolder" -> getParam(json, RangeParamHolder::class.java)
            "NumericParamHolder" -> getParam(json, NumericParamHolder::class.java)
            "TextParamHolder" -> getParam(json, TextParamHolder::class.java)
            else -> null
        }
    }

    private fun <T: ParamDataHolder<*>>  getParam(string: String, type: Class<T>): T {
        return Gson().fromJson(string, type)
    }

    fun putParam(param: ParamDataHolder<*>) {
        Logger.forTag(TAG).debug("Updating searchdraft parameter with $param")
        // Category entries are first merged by putCategory and then also go through the updateWith
        // step below.
        if (param.paramApiKey == "category") {
            putCategory(param as IdArrayParamHolder)
        }

        (filter[param.paramApiKey]?.let {
            try {
                it.updateWith(param)
            } catch (e: IllegalArgumentException) {
                Logger.forTag(TAG).error(e)
                it
            }
        } ?: param).let {
            filter[param.paramApiKey] = it
        }
        searchMapLiveData.value = filter
    }

    /**
     * Each added ID replaces its parent. For example, current {1} plus param {5}, where 5's parent
     * is 1, gives {5}.
     */
    private fun putCategory(param: IdArrayParamHolder) {
        val categories = categoryParamHolder.value.toMutableSet()

        param.value.forEach { categoryRowId ->
            val categoryModel = lookTbRepository.getCategoryModel(categoryRowId)
            categoryModel?.idParent?.let {
                categories.remove(it)
            }
            categories.add(categoryRowId)
        }

        categoryParamHolder.value = categories

        initCategoryIds(categoryParamHolder)
    }

    fun initCategoryIds(categoryParamHolder: IdArrayParamHolder) {
        categories.initCategoryIds(categoryParamHolder)

        formCategoryId = categories.formCategoryId
        manufacturerCategoryIds = categories.manufacturerCategoryIds
        modelCategoryIds = categories.modelCategoryIds
    }

    fun removeParam(paramApiKey: String, removeParam: ParamDataHolder<*>? = null) {
        Logger.forTag(TAG).debug("Removing searchdraft parameter with $removeParam")
        // For "category", removeParam must be a non-null IdArrayParamHolder; null or another type
        // fails the cast.
        if (paramApiKey == "category") {
            removeCategory(removeParam as IdArrayParamHolder)
            filter[removeParam.paramApiKey]?.let {
                filter[paramApiKey] = it
            }
            searchMapLiveData.value = filter
            return
        }
        // removeValue returning null drops the whole entry. The lookup uses removeParam's key,
        // while the write and remove use paramApiKey.
        if (removeParam != null) {
            filter[removeParam.paramApiKey]?.let {
                val updated = try {
                    it.removeValue(removeParam)
                } catch (e: IllegalArgumentException) {
                    Logger.forTag(TAG).error(e)
                    it
                }
                if (updated == null) {
                    filter.remove(paramApiKey)
                } else {
                    filter[paramApiKey] = updated
                }
            }
        } else {
            filter.remove(paramApiKey)
        }
        searchMapLiveData.value = filter
    }


    /**
     * IDs with a null or 0 parent are ignored. For example, current {5,7} with 7 a child of 5:
     * removing 5 (parent 1) removes 7 and 5, and the set falls back to {1}.
     */
    private fun removeCategory(categoryParamHolder: IdArrayParamHolder) {
        categoryParamHolder.value.forEach { categoryRowId ->
            val categoryModel = lookTbRepository.getCategoryModel(categoryRowId)
            val categoryParentId = categoryModel?.idParent
            when {
                categoryParentId != null && categoryParentId != 0L -> {
                    val childCategoryIds = lookTbRepository.getChildCategoryModels(categoryRowId)
                            .map { it.idCategory }
                            .toMutableSet()

                    val categories = this.categoryParamHolder.value.toMutableSet()
                    categories.removeAll(childCategoryIds)
                    categories.remove(categoryRowId)

                    // Parent 1 is added back only when nothing else is left; any other parent is
                    // always re-added. So {5,9} minus 5 (parent 1) gives {9}.
                    if(categories.isEmpty() || categoryParentId != 1L ) {
                        categories.add(categoryParentId)
                    }

                    this.categoryParamHolder.value = categories
                }
                else -> {
                }
            }
        }
        initCategoryIds(this.categoryParamHolder)
    }

    /**
     * Merges into the current filter without clearing it. Each value is typed by the form item
     * found for its key, and keys without a form item are dropped unless the key is "agentname".
     */
    fun initWithFilter(filterMap: Map<String, Any?>) {
        filterMap.forEach { filter ->
            val formItem = lookTbRepository.getFormItemByApiKey(filter.key)
            val type = formItem?.type
            var filterParamHolder: ParamDataHolder<*>? = null

            when (type) {
                FormViewType.RANGE.type -> filterParamHolder = RangeParamHolder(filter.value as Map<String, Int>, filter.key)
                // Only Double values are accepted, so 4.0 becomes 4 and a non-Double value is
                // skipped.
                FormViewType.LOCATION.type -> parseFilterValueAsLong(filter.value)?.let { filterParamHolder = IdParamHolder(it, filter.key, formItem!!.idParam) }
                FormViewType.PRIMARY_SWITCH.type, FormViewType.MANUFACTURER.type, FormViewType.HORIZONTAL_SELECTOR.type,
                FormViewType.MODEL.type, FormViewType.SECONDARY_SWITCH.type, FormViewType.BODY_TYPE.type, FormViewType.MULTI_SELECT.type ->
                    filterParamHolder = IdArrayParamHolder(parseFilterValueAsSet(filter.value).toMutableSet(), filter.key, formItem!!.idParam)

                FormViewType.YEAR_RANGE.type -> filterParamHolder = RangeParamHolder(filter.value as Map<String, Int>, filter.key)
                else -> {
                    if(filter.key == "agentname") {
                        filterParamHolder = TextParamHolder(filter.value as String, filter.key)
                    }
                }
            }

            filterParamHolder?.let { this@BaseSearchDraft.filter[filter.key] = it }
        }

        initCategoryIds(categoryParamHolder)
        searchMapLiveData.value = filter
    }

    /**
     * Order returns to the default only when resetOrder is false; passing true keeps the current
     * order.
     */
    fun reset(resetOrder: Boolean = false) {
        if(!resetOrder) {
            order = SortOptions.DEFAULT_ORDER
        }
        filter.clear()
        filter["category"] = IdArrayParamHolder(mutableSetOf(1L), "category")

        initCategoryIds(categoryParamHolder)
        searchMapLiveData.value = filter
    }

    fun save(draftKey: String) {
        // An empty filter writes nothing, so any draft already stored under draftKey stays.
        if(filter.isNotEmpty()) {
            val gson = Gson()
            val serializedFilters = filter.map { filter ->
                val json = gson.toJson(filter.value)
                // The simple class name is what deserialize later matches on.
                val type = filter.value::class.java.simpleName
                SerializedFilter(filter.key, type, json)
            }
            val draft: String = gson.toJson(serializedFilters, object : TypeToken<ArrayList<SerializedFilter<String, String, String>>>() {}.type)
            Logger.forTag(TAG).info("DRAFT: $draft")
            AppPrefs.putString(draftKey, draft)
        }
    }

    /**
     * Every mutator sets the live mutable filter map itself, not a snapshot. LiveData.setValue
     * must run on the main thread.
     */
    val searchMapLiveData = MutableLiveData<Map<String, ParamDataHolder<*>>>()

    /**
     * Uses the same serialization as save(draftKey) but sends the result to searchRepository
     * instead of AppPrefs.
     */
    fun addSearchDraftLog() {
        if (filter.isNotEmpty()) {
            val gson = Gson()
            val draft = gson.toJson(filter.map { filter ->
                val json = gson.toJson(filter.value)
                val type = filter.value::class.java.simpleName
                SerializedFilter(filter.key, type, json)
            }, object : TypeToken<ArrayList<SerializedFilter<String, String, String>>>() {}.type)
            Logger.forTag(TAG).info("DRAFT: $draft")
            searchRepository.addSearchDraftLog(draft)
        }
    }

    private fun parseFilterValueAsLong(value: Any?): Long? {
        return (value as? Double)?.toLong()
    }

    /**
     * 3.0 gives {3}; [2.0, 5.0] gives {2,5}; any other value gives an empty set. An iterable
     * element that is not a Number throws ClassCastException.
     */
    private fun parseFilterValueAsSet(value: Any?): Set<Long> {
        return when (value) {
            is Double -> setOf(value.toLong())
            is Iterable<*> -> value.map { (it as Number).toLong() }.toMutableSet()
            else -> null
        } ?: emptySet()
    }

    /**
     * Sends each holder's raw value under its API key.
     */
    fun getFilterValuesForRequest(): HashMap<String, Any?> {
        return HashMap(filter.map { it.key to it.value.value }.toMap())
    }
}
