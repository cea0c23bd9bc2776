/*
 * Supplies the manufacturer and model selector screens with list items built from lookup tables,
 * and writes chosen parameters into the shared search draft. A caller pushes a SubscreenConfig
 * through setSubscreenConfig. listItems is mapped from that LiveData, so each new config rebuilds
 * the list according to its form view type. The manufacturer screen gets a top-manufacturer mosaic
 * followed by the child categories of the form category. The model screen gets the child
 * categories of the selected manufacturers. The init block must run after subscreenConfig is
 * constructed, so that the mapping has a source.
 */
package sk.evlenex.autobazar.viewmodel.asistent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import java.util.LinkedHashSet

import sk.evlenex.autobazar.core.util.mappers.ManufacturerLogoMap
import sk.evlenex.autobazar.filter.SubscreenConfig
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.ListItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.MosaicItem
import sk.evlenex.autobazar.filter.ValueSelectorMosaicAdapter.MosaicOptionItem
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.repository.TopManufacturerRepository
import sk.evlenex.autobazar.viewmodel.FormViewType

import unnamed.Logger

class FManufacturerModelViewModel(
    repository: AdCountRepository,
    val lookTbRepository: LookupTablesRepository,
    val topManufacturerRepo: TopManufacturerRepository,
    searchDraft: SearchDraft,
    override val searchRepository: SearchRepository,
) : AbstractFAssistantViewModel(repository, searchDraft, lookTbRepository, searchRepository) {

    /**
     * Assigned only in the init block, so it is set before any caller can read it.
     */
    lateinit var listItems: LiveData<ArrayList<BaseValueSelectorItem>>

    var subscreenConfig = MutableLiveData<SubscreenConfig>()

    init {
        // Property initializers and init blocks run in declaration order, so subscreenConfig is
        // already non-null here; moving this block above its declaration would map a null source.
        transformValueSelectorItems()
    }


    override fun refreshCounts() {
        // Counts are not refreshed on this screen
    }

    /**
     * Builds list items for the child categories of the given parent categories, with a group item
     * placed before the categories of each category group.
     */
    private fun getChildCategoryModels(parentCategoryIds: Set<Long>): ArrayList<ListItem> {
        // Example children A(group 0), B(group 5), C(group 5), D(group 0) give A, a group-5
        // header, B and C as sub items, then D; lastGroupId restarts at 0 for each parent.
        val data = ArrayList<ListItem>()
        parentCategoryIds.forEach { catId ->
            var lastGroupId: Long = 0 //Prevents repeating the group item for consecutive categories of the same group
            //Loop over child categories of the parent category
            lookTbRepository.getChildCategoryModels(catId).forEach { model ->
                //Process CategoryModel grouping if needed
                if (model.idGroup != 0L && lastGroupId != model.idGroup) {
                    // If no group model is found, no header is added, but the categories are still
                    // flagged as sub items.
                    val group = lookTbRepository.getCategoryGroupModel(model.idGroup)
                    if (group != null) {
                        //Collect all grouped categories
                        val categories =
                            lookTbRepository.getCategoryModelsByGroup(group.idGroup).mapTo(LinkedHashSet()) {
                                it.idCategory
                            }

                        data.add(
                            ListItem(
                                label = group.name,
                                paramApiKey = "category",
                                paramValueId = categories,
                                -1L,
                                group.idGroup,
                                isSubItem = false
                            )
                        )
                    }
                }
                lastGroupId = model.idGroup

                data.add(
                    ListItem(
                        label = model.name,
                        paramApiKey = "category",
                        paramValueId = mutableSetOf(model.idCategory),
                        -1L,
                        null,
                        isSubItem = (lastGroupId != 0L && lastGroupId == model.idGroup)
                    )
                )
            }
        }

        return data
    }

    private fun getManufacturerMosaicItems(config: SubscreenConfig): ArrayList<MosaicOptionItem> {
        val data = ArrayList<MosaicOptionItem>()
        // Mosaic order follows the top-manufacturer list; ids without a category model are logged
        // and skipped rather than shown.
        topManufacturerRepo.loadTopManufacturers().forEach { catId ->
            val model = lookTbRepository.getCategoryModel(catId)
            if (model != null) {
                val mosaicItem =
                    MosaicOptionItem(
                        iconId = ManufacturerLogoMap.idLogoMap[catId],
                        label = model.name,
                        paramApiKey = config.paramApiKeys.first(),
                        paramValueId = mutableSetOf(catId),
                        -1L
                    )
                data.add(mosaicItem)
            } else {
                Logger.tag(TAG).error("No manufacturer defined under id $catId")
            }
        }
        return data
    }

    private fun transformValueSelectorItems() {
        // A fresh list is built for every config value emitted, and the transformation only runs
        // while listItems has an active observer.
        listItems = subscreenConfig.map { subscreenConfig ->
            ArrayList<BaseValueSelectorItem>().apply {
                when (subscreenConfig.formViewType) {
                    FormViewType.MANUFACTURER -> {
                        //For manufacturer screen: top manufacturers mosaic followed by all manufacturers
                        add(MosaicItem(getManufacturerMosaicItems(subscreenConfig)))
                        //Manufacturer category items under the form category
                        addAll(
                            getChildCategoryModels(searchDraft.formCategoryId)
                        )
                    }
                    FormViewType.MODEL -> {
                        //For model screen: model categories of the selected manufacturers
                        addAll(
                            getChildCategoryModels(searchDraft.manufacturerCategoryIds)
                        )
                    }
                    else -> {
                        // Any other view type yields an empty list after logging.
                        Logger.tag(TAG).error("Undefined form item view-type")
                    }
                }
            }
        }
    }


    /**
     * Update parameter collection under selected param key in [searchDraft]
     */
    fun putInDraft(param: IdArrayParamHolder) {
        // The selected ids replace or add the collection under the holder's key in the shared
        // draft, which the assistant's later screens read.
        searchDraft.putParam(param)
    }

    fun setSubscreenConfig(subscreenConfig: SubscreenConfig) {
        // An empty key list is only logged, and the config is still published.
        if (subscreenConfig.paramApiKeys.isEmpty()) {
            Logger.tag(TAG).error("Invalid subscreen config")
        }
        // Setting value must happen on the main thread and synchronously triggers the listItems
        // rebuild for active observers.
        this.subscreenConfig.value = subscreenConfig
    }

    companion object {
        const val TAG = "FManufacturerModelViewModel"
    }

}
