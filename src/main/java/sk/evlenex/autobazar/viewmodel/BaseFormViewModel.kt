/*
 * An abstract ViewModel shared by the search-form screens. It keeps two drafts: the main
 * searchDraft, which the ParamChangedListener callbacks edit, and a separate
 * multicheckSearchDraft, which collects pending checkbox choices until they are submitted into the
 * main draft. Posting a SubscreenConfig or MultiselectConfig makes the mapped LiveData rebuild its
 * selector rows from lookup tables and the top-manufacturer and top-body-type repositories. Ad
 * counts are requested under a named element, and only the element named "filter" is read back
 * into adCount. subscribeViewModel must run before any lateinit LiveData is observed, and
 * subclasses supply formItems and possibleSubmit.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.SingleLiveEvent
import sk.evlenex.autobazar.core.util.SnackbarMessage
import sk.evlenex.autobazar.core.util.mappers.BodyTypeIconMap
import sk.evlenex.autobazar.core.util.mappers.ManufacturerLogoMap
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryGroupModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.MulticheckListAdapter.MulticheckItem
import sk.evlenex.autobazar.filter.MultiselectConfig
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.filter.SubscreenConfig
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem
import sk.evlenex.autobazar.filter.ValueSelectorMosaicAdapter.MosaicOptionItem
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.BaseFormRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.repository.TopBodyTypesRepository
import sk.evlenex.autobazar.repository.TopManufacturerRepository
import sk.evlenex.autobazarapi.model.AdCounts
import timber.log.Timber

/**
 * Subclasses may override the repository properties because they are open; every helper here reads
 * them through those properties.
 */
abstract class BaseFormViewModel(
        open val searchDraft: BaseSearchDraft,
        open val lookTbRepository: LookupTablesRepository,
        open val topManufacturerRepo: TopManufacturerRepository,
        open val topBodyTypesRepository: TopBodyTypesRepository,
        open val adCountsRepository: AdCountRepository,
        open val formRepository: BaseFormRepository,
        open val searchRepository: SearchRepository
) : ViewModel(), ParamChangedListener {

    companion object {
        /**
         * Used both as the name of the requested count element and as the key read back from the
         * counts map, so both sides must use this same value.
         */
        const val COUNT_SEARCH_TAG = "filter"
        const val TAG = "BaseFormViewModel"
    }

    /**
     * Assigned by the subclass in transformFormItems; reading it before subscribeViewModel throws
     * UninitializedPropertyAccessException, and the same holds for the other lateinit LiveData
     * fields.
     */
    lateinit var formItems: LiveData<List<BaseFormItem>>
    lateinit var listItems: LiveData<ArrayList<BaseValueSelectorItem>>
    lateinit var multicheckItems: LiveData<ArrayList<MulticheckItem>>
    lateinit var possibleSubmit: LiveData<Boolean>
    var subscreenConfig = MutableLiveData<SubscreenConfig>()
    var multiselectConfig = MutableLiveData<MultiselectConfig>()
    /**
     * Built lazily on first access, so the draft exists only once a multicheck path touches it;
     * initMulticheckDraft seeds it from the main draft.
     */
    val multicheckSearchDraft by lazy { SearchDraft(lookTbRepository, searchRepository) }
    val stateResource = SingleLiveEvent<Resource<Unit>>()
    lateinit var adCount: LiveData<Resource<Int>>
    val disclaimerResource = MutableLiveData<DisclaimerResource>()
    val snackbarMessage = SnackbarMessage()
    var checkItemsVisibility = true

    /**
     * Lists every value of config.paramId except the ids in itemsToHide; a null lookup result
     * yields an empty list. Like the other builders, it calls paramApiKeys.first(), so an empty
     * key list throws NoSuchElementException.
     */
    private fun getBodyTypesList(config: SubscreenConfig, itemsToHide: List<Long>): ArrayList<BaseValueSelectorItem.ListItem> {
        val itemsList = ArrayList<BaseValueSelectorItem.ListItem>()

        val items = lookTbRepository.getValueIdItems(config.paramId)
        items?.filter { !itemsToHide.contains(it.idVal) }
                ?.forEach {
                    itemsList.add(BaseValueSelectorItem.ListItem(
                            label = it.name,
                            paramApiKey = config.paramApiKeys.first(),
                            paramValueId = setOf(it.idVal),
                            paramId = config.paramId
                    ))
                }

        return itemsList
    }

    /**
     * Builds one mosaic tile per top body-type id, in repository order; ids with no value in the
     * lookup table are silently skipped.
     */
    private fun getBodyTypesMosaicItems(config: SubscreenConfig): ArrayList<MosaicOptionItem> {

        val selectItems = ArrayList<MosaicOptionItem>()
        topBodyTypesRepository.loadTopBodyTypes().forEach {
            lookTbRepository.getValue(it)?.let { parameterValueModel ->
                selectItems.add(MosaicOptionItem(
                        iconId = BodyTypeIconMap.idIconMap[it],
                        label = parameterValueModel.name,
                        paramApiKey = config.paramApiKeys.first(),
                        paramValueId = setOf(it),
                        paramId = config.paramId
                ))
            }
        }
        return selectItems
    }

    /**
     * Lists the children of each source category, adds a section header per source only when there
     * is more than one source, and inserts a checked-state group header when a child starts a new
     * non-zero group. Example: one source with children A(group 0), B(5), C(5), D(0) yields A,
     * header 5, B (sub), C (sub), D. The header is checked only when every category of that group
     * is selected.
     */
    private fun getChildCategoryModels(sourceCategoryIds: Set<Long>, selectedCategoryIds: Set<Long>): List<BaseValueSelectorItem> {
        val itemList: MutableList<BaseValueSelectorItem> = mutableListOf()
        sourceCategoryIds.forEach { sourceCategoryId ->
            if (sourceCategoryIds.size > 1) {
                lookTbRepository.getCategoryModel(sourceCategoryId)?.let { sourceCategory ->
                    itemList.add(BaseValueSelectorItem.SectionListItem(label = sourceCategory.name))
                }
            }
            // Reset for each source, so a group that continues across two sources gets a second
            // header.
            var previousGroupId: Long = 0L
            lookTbRepository.getChildCategoryModels(sourceCategoryId).forEach { category ->
                val isCategorySelected = selectedCategoryIds.contains(category.idCategory)

                // Check if the category starts a new category group and create a group item if needed
                if (category.idGroup != 0L && previousGroupId != category.idGroup) {
                    // A header is emitted whenever the group differs from the previous child's
                    // group, so a group whose members are not consecutive gets its header
                    // repeated.
                    lookTbRepository.getCategoryGroupModel(category.idGroup)?.let { categoryGroup: CategoryGroupModel ->
                        val groupCategoryIds = lookTbRepository.getCategoryModelsByGroup(categoryGroup.idGroup).mapTo(mutableSetOf()) { it.idCategory }
                        val isGroupSelected = selectedCategoryIds.containsAll(groupCategoryIds)
                        // The header carries all ids of the group, so toggling it applies to every
                        // member at once; paramId -1L marks category rows.
                        val parentListItem = BaseValueSelectorItem.CheckedListItem(
                                label = categoryGroup.name,
                                paramApiKey = "category",
                                paramValueId = groupCategoryIds,
                                isChecked = isGroupSelected,
                                paramId = -1L,
                                groupId = categoryGroup.idGroup,
                                isSubItem = false
                        )
                        itemList.add(parentListItem)
                    }
                }
                // Assigned before the row below is built, so isSubItem reduces to "this category
                // has a non-zero group".
                previousGroupId = category.idGroup

                val listItem = BaseValueSelectorItem.CheckedListItem(
                        label = category.name,
                        paramApiKey = "category",
                        paramValueId = setOf(category.idCategory),
                        isChecked = isCategorySelected,
                        paramId = -1L,
                        groupId = null,
                        isSubItem = (previousGroupId != 0L && previousGroupId == category.idGroup)
                )
                itemList.add(listItem)
            }
        }

        return itemList
    }

    /**
     * Builds a fixed-order list: value 102001 as a top-level row, its level-1 location values as
     * sub rows, then values 102002 and 1020011 as top-level rows. Any value the lookup table lacks
     * is skipped.
     */
    private fun getLocationsItems(config: SubscreenConfig): ArrayList<BaseValueSelectorItem.ListItem> {
        val itemList: ArrayList<BaseValueSelectorItem.ListItem> = arrayListOf()

        lookTbRepository.getValue(102001)?.let { parameterValueModel ->
            itemList.add(BaseValueSelectorItem.ListItem(
                    label = parameterValueModel.name,
                    paramApiKey = config.paramApiKeys.first(),
                    paramValueId = setOf(parameterValueModel.idVal),
                    paramId = config.paramId,
                    isSubItem = false
            ))
        }

        val regions = lookTbRepository.getLocationValues(102001, 1)
        regions.forEach {
            itemList.add(BaseValueSelectorItem.ListItem(
                    label = it.name,
                    paramApiKey = config.paramApiKeys.first(),
                    paramValueId = setOf(it.idVal),
                    paramId = config.paramId,
                    isSubItem = true
            ))
        }

        lookTbRepository.getValue(102002)?.let { parameterValueModel ->
            itemList.add(BaseValueSelectorItem.ListItem(
                    label = parameterValueModel.name,
                    paramApiKey = config.paramApiKeys.first(),
                    paramValueId = setOf(parameterValueModel.idVal),
                    paramId = config.paramId,
                    isSubItem = false
            ))
        }

        lookTbRepository.getValue(1020011)?.let { parameterValueModel ->
            itemList.add(BaseValueSelectorItem.ListItem(
                    label = parameterValueModel.name,
                    paramApiKey = config.paramApiKeys.first(),
                    paramValueId = setOf(parameterValueModel.idVal),
                    paramId = config.paramId,
                    isSubItem = false
            ))
        }

        return itemList
    }

    /**
     * One tile per top manufacturer id that resolves to a category; unknown ids are logged and
     * skipped, so the result can be shorter than the repository list.
     */
    private fun getManufacturerMosaicItems(config: SubscreenConfig): ArrayList<MosaicOptionItem> {
        val selectItems = ArrayList<MosaicOptionItem>()
        topManufacturerRepo.loadTopManufacturers().forEach {
            val categoryModel = lookTbRepository.getCategoryModel(it)
            if (categoryModel != null) {
                selectItems.add(
                        MosaicOptionItem(
                                iconId = ManufacturerLogoMap.idLogoMap[it],
                                label = categoryModel.name,
                                paramApiKey = config.paramApiKeys.first(),
                                paramValueId = setOf(it),
                                paramId = -1L
                        )
                )
            } else {
                Timber.tag(TAG).e("No manufacturer defined under id $it")
            }
        }
        return selectItems
    }

    /**
     * Maps the shared counts resource: a success yields the count stored under COUNT_SEARCH_TAG,
     * or 0 when that key is absent, and progress and failure pass through unchanged.
     * Transformations.map runs only while adCount has an active observer.
     */
    private fun transformCounts() {
        adCount = Transformations.map(adCountsRepository.adCounts) { resource ->
            when (resource) {
                is Resource.Success -> {
                    Resource.success(resource.data[COUNT_SEARCH_TAG] ?: 0)
                }
                is Resource.Progress -> {
                    Resource.loading(resource.loading)
                }
                is Resource.Failure -> {
                    Resource.failure(resource.e, resource.code)
                }
            }
        }
    }

    /**
     * Edits only the pending multicheck draft with a fresh holder copy, then requests a count for
     * that draft, so the shown count reflects unsaved checkbox choices.
     */
    fun checkedItemChanged(item: IdArrayParamHolder, isChecked: Boolean) {
        if (isChecked) {
            multicheckSearchDraft.putParam(
                    IdArrayParamHolder(
                            value = item.value,
                            paramApiKey = item.paramApiKey
                    )
            )
        } else {
            multicheckSearchDraft.removeParam(
                    paramApiKey = item.paramApiKey,
                    removeParam = IdArrayParamHolder(
                            value = item.value,
                            paramApiKey = item.paramApiKey
                    )
            )
        }
        // Reload ad count
        getActualAdCount(COUNT_SEARCH_TAG, multicheckSearchDraft)
    }

    fun clearFilter() {
        searchDraft.reset(true)
    }

    /**
     * Copies all params of the given draft into this view model's search draft.
     */
    fun copySearchDraft(searchDraftToCopy: BaseSearchDraft) {
        // A category param is applied through setCategory as well as putParam; the cast throws
        // ClassCastException if a "category" entry is not an IdArrayParamHolder.
        searchDraftToCopy.filter.values.forEach {
            if (it.paramApiKey == "category") {
                searchDraft.setCategory(it as IdArrayParamHolder)
            }
            searchDraft.putParam(it)
        }
    }

    /**
     * Sends a single count element built from the draft's request values; the result comes back
     * through adCountsRepository.adCounts, and adCount picks it up only when name equals
     * COUNT_SEARCH_TAG.
     */
    fun getActualAdCount(name: String, searchDraft: BaseSearchDraft) {
        val elements = arrayListOf(
                AdCounts.CountsElement(
                        name,
                        searchDraft.getFilterValuesForRequest()
                )
        )
        adCountsRepository.loadCount(elements)
    }

    /**
     * Copies the main draft into the pending draft, so checkbox edits start from the current
     * search rather than from an empty one.
     */
    fun initMulticheckDraft() {
        multicheckSearchDraft.fillFromDraft(searchDraft)
    }

    fun loadSearchDraft() {
        searchDraft.load()
    }

    fun multicheckItemChanged(item: MulticheckItem, isChecked: Boolean) {
        if (isChecked) {
            // A null item value is stored as -1L, both when adding and when removing, so the two
            // calls stay symmetric.
            multicheckSearchDraft.putParam(IdArrayParamHolder(mutableSetOf(item.value ?: -1L), item.paramApiKey))
        } else {
            multicheckSearchDraft.removeParam(item.paramApiKey, IdArrayParamHolder(mutableSetOf(item.value ?: -1L), item.paramApiKey))
        }
        getActualAdCount(COUNT_SEARCH_TAG, multicheckSearchDraft)
    }

    /**
     * Both single-param callbacks store the param in the main draft in the same way.
     */
    override fun onParamChanged(param: ParamDataHolder<*>) {
        searchDraft.putParam(param)
    }

    override fun onParamsChanged(param: ParamDataHolder<*>) {
        searchDraft.putParam(param)
    }

    override fun removeParam(param: ParamDataHolder<*>) {
        searchDraft.removeParam(param.paramApiKey, param)
    }

    override fun removeParams(params: List<ParamDataHolder<*>>) {
        params.forEach {
            searchDraft.removeParam(it.paramApiKey, it)
        }
    }

    /**
     * The draft is persisted first, and the log entry is added after it.
     */
    fun saveSearchDraft() {
        searchDraft.save()
        searchDraft.addSearchDraftLog()
    }

    fun setCategory(param: IdArrayParamHolder) {
        searchDraft.setCategory(param)
    }

    /**
     * Moves the category chosen on the multicheck screen into the main draft; other pending params
     * are not copied here.
     */
    fun submitCategoryCheckedItems() {
        val categoryId = multicheckSearchDraft.categoryParamHolder
        searchDraft.setCategory(categoryId)
    }

    /**
     * For each configured key, the unchecked values are removed first and the checked values are
     * put afterwards. Example: items 1 (checked), 2 (unchecked) and 3 (checked) under key "x" give
     * removal of {2}, then put of {1, 3}. Items whose key is not in the config are ignored, and an
     * empty set skips its call.
     */
    fun submitMulticheck(items: ArrayList<MulticheckItem>, multiselectConfig: MultiselectConfig) {
        multiselectConfig.paramApiKeys.forEach { paramApiKey ->

            // First get only items which belong to current param-apiKey
            val params = items.filter { it.paramApiKey == paramApiKey }
            // Second get only checked items
            val checkedItemsParams = params.filter { it.isChecked }
            // Parse params to set of ids
            val valuesToAdd = checkedItemsParams.map { it.value ?: -1L }.toMutableSet()

            // Get only unchecked
            val uncheckedItemsParams = params.filter { !it.isChecked }
            val valuesToRemove = uncheckedItemsParams.map { it.value ?: -1L }.toMutableSet()

            if (valuesToRemove.isNotEmpty()) {
                removeParams(params = listOf(IdArrayParamHolder(valuesToRemove, paramApiKey)))
            }

            if (valuesToAdd.isNotEmpty()) {
                onParamsChanged(IdArrayParamHolder(valuesToAdd, paramApiKey))
            }
        }
    }

    /**
     * Assigns every lateinit LiveData; calling it again replaces those instances, so observers
     * attached earlier stay on the old ones.
     */
    fun subscribeViewModel() {
        transformFormItems()
        transformValueSelectorItems()
        transformCounts()
        transformPossibleSubmit()
    }

    /**
     * Rebuilds the selector rows each time subscreenConfig is set. MANUFACTURER shows search, a
     * top-brand mosaic, and the children of the form category with the selected manufacturers
     * checked. MODEL lists the children of the selected manufacturers. Other unhandled types log
     * an error and yield an empty list.
     */
    fun transformValueSelectorItems() {
        listItems = Transformations.map(subscreenConfig) { config ->
            val itemList: ArrayList<BaseValueSelectorItem> = arrayListOf()

            when (config.formViewType) {
                FormViewType.MANUFACTURER -> {
                    itemList.add(BaseValueSelectorItem.SearchItem(config.formViewType))
                    // Add selector with top items
                    itemList.add(BaseValueSelectorItem.MosaicItem(getManufacturerMosaicItems(config)))
                    itemList.addAll(getChildCategoryModels(searchDraft.formCategoryId, searchDraft.manufacturerCategoryIds))
                }
                FormViewType.MODEL -> {
                    itemList.add(BaseValueSelectorItem.SearchItem(config.formViewType))
                    itemList.addAll(getChildCategoryModels(searchDraft.manufacturerCategoryIds, searchDraft.modelCategoryIds))
                }
                FormViewType.BODY_TYPE -> {
                    val mosaicItems = getBodyTypesMosaicItems(config)
                    itemList.add(BaseValueSelectorItem.MosaicItem(mosaicItems))

                    // Hide the top items from the list below
                    val idsToHide = mosaicItems.map { it.paramValueId.first() }
                    itemList.addAll(getBodyTypesList(config, idsToHide))
                }
                FormViewType.LOCATION -> {
                    itemList.addAll(getLocationsItems(config))
                }
                else -> {
                    Timber.tag(TAG).e("Undefined form item view-type")
                }
            }
            itemList
        }

        // Only MULTI_SELECT configs produce rows; any other type logs an error and yields an empty
        // list.
        multicheckItems = Transformations.map(multiselectConfig) { config ->
            val itemList: ArrayList<MulticheckItem> = arrayListOf()

            when (config.formViewType) {
                FormViewType.MULTI_SELECT -> {
                    itemList.addAll(getMulticheckItems(config))
                }
                else -> {
                    Timber.tag(TAG).e(IllegalStateException("Undefined form item view-type"))
                }
            }

            itemList
        }
    }

    abstract fun transformFormItems()
    abstract fun transformPossibleSubmit()

    /**
     * Counts against the main draft, whereas the checkbox handlers count against the pending
     * draft.
     */
    fun updateSearchCount() {
        getActualAdCount(COUNT_SEARCH_TAG, searchDraft)
    }

    /**
     * Reads params under the first form category, so an empty formCategoryId set throws. A row is
     * checked when the main draft holds an IdArrayParamHolder under param.input that contains
     * param.value; a null input becomes "" and a null id becomes 0.
     */
    private fun getMulticheckItems(config: MultiselectConfig): ArrayList<MulticheckItem> {
        val itemsList = arrayListOf<MulticheckItem>()
        val categoryId = searchDraft.formCategoryId.first()
        val selectedItems = lookTbRepository.getParamsInParentList(categoryId, config.parentItemId)

        selectedItems.forEach { param ->
            val filterParam = searchDraft.filter[param.input]
            val isChecked =
                    filterParam != null && filterParam is IdArrayParamHolder && filterParam.value.contains(param.value)

            itemsList.add(MulticheckItem(
                    param.label,
                    isChecked,
                    param.input ?: "",
                    param.idParam ?: 0L,
                    param.value
            ))
        }

        return itemsList
    }

    /**
     * An invalid config is only logged and is still posted; setting .value must happen on the main
     * thread.
     */
    fun setMultiselectConfig(multiselectConfig: MultiselectConfig) {
        if (multiselectConfig.parentItemId == -1L || multiselectConfig.paramApiKeys.isEmpty()) {
            Timber.tag(TAG).e("Invalid subscreen config - MultiselectConfig")
        }
        this.multiselectConfig.value = multiselectConfig
    }

    fun setSubscreenConfig(subscreenConfig: SubscreenConfig) {
        if (subscreenConfig.paramApiKeys.isEmpty()) {
            Timber.tag(TAG).e("Invalid subscreen config - SubscreenConfig")
        }
        this.subscreenConfig.value = subscreenConfig
    }

    /**
     * Saves under the given key and, unlike the no-argument overload, adds no search-draft log
     * entry.
     */
    fun saveSearchDraft(draftKey: String) {
        searchDraft.save(draftKey)
    }

    /**
     * Holds string resource ids for a disclaimer, where the secondary text is optional.
     */
    data class DisclaimerResource(
            val mainStringId: Int,
            val subStringId: Int?
    )
}
