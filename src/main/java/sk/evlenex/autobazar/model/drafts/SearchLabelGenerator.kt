/*
 * Builds one comma-separated summary of a search draft's selections and publishes it through a
 * LiveData. generateSearchFilterText joins manufacturer names, then model labels, then filter
 * labels resolved through the lookup-table repository. Filter labels follow the category's form
 * parameters in order and collect items that share a parent item into a parenthesised group. Range
 * parameters become "from - to" text, with optional thousands formatting and a per-key prefix and
 * suffix.
 */
package sk.evlenex.autobazar.model.drafts

import androidx.lifecycle.MutableLiveData
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.RangeParamHolder
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.viewmodel.AdPreviewsViewModel

class SearchLabelGenerator(val searchDraft: BaseSearchDraft) {
    /**
     * Gets a new joined string each time generateSearchFilterText runs; observers see only the
     * latest value.
     */
    val label = MutableLiveData<String>()

    val lookTbRepository = searchDraft.lookTbRepository

    /**
     * Generates a header of active filters
     */
    private fun generateFilterItemLabels(): List<String> {
        val values = ArrayList<String>()
        // Null when the draft has no form category id, and then no filter labels are produced at
        // all.
        val categoryParams = searchDraft.categories.formCategoryId.firstOrNull()?.let { lookTbRepository.getCategoryParamsListForLabel(it) }
        // Parameters whose value id is in this list are shown as ranges rather than as looked-up
        // value texts.
        val rangeParamIds = lookTbRepository.getRangeParamIds().map { it.idParam }
        // Holders are copied because building the labels may modify their values
        val tempFilterMap: MutableMap<String, ParamDataHolder<*>> =
                searchDraft.filter.mapValuesTo(LinkedHashMap()) { it.value.copy() }

        // The -1 start makes the first parameter count as a group change; nothing is flushed then
        // because lastItemText is still empty.
        var lastSubGroupId: Int? = -1
        var lastSubGroupText: String? = ""
        var lastItemText = ArrayList<String>()
        var subItemsLabel = ""

        categoryParams?.forEach {
            // On a change of parent item, the items collected for the previous parent are flushed,
            // with the group label in front when one was set. For example, with a row labelled
            // "Fuel" followed by two rows under parent 7 that resolve to Diesel and Petrol, this
            // yields "Fuel(Diesel, Petrol)".
            if (lastSubGroupId != it.idParentItem) {
                if (lastItemText.isNotEmpty()) {
                    if (subItemsLabel.isBlank()) {
                        values.add(lastItemText.joinToString(", "))
                    } else {
                        values.add(lastItemText.joinToString(", ", "$subItemsLabel(", ")"))
                    }
                }
                lastSubGroupId = it.idParentItem
                // Uses the group label of the row just before the new parent starts, so a header
                // row names the items that follow it.
                subItemsLabel = lastSubGroupText ?: ""
                lastItemText = ArrayList()
            }
            val input = it.input
            if (input != null) {
                val holder = tempFilterMap[input]
                if (holder != null) {
                    // Rows without a parent item write straight into the final list; rows with one
                    // collect into the current group.
                    populateLabelList(
                            holder = holder,
                            newSearchFormModel = it,
                            tempFilterMap = tempFilterMap,
                            input = input,
                            lastItemText = if (it.idParentItem != null) lastItemText else values,
                            rangeParamIds = rangeParamIds
                    )
                }
            }

            // Set after processing so that the next parent change can use it as the group's label.
            lastSubGroupText = it.groupLabel
        }
        // Flushes the last group; skipped when the final parent id is null, because those items
        // were already added directly.
        if (lastSubGroupId != null && lastItemText.isNotEmpty()) {
            if (subItemsLabel.isBlank()) {
                values.add(lastItemText.joinToString(", "))
            } else {
                values.add(lastItemText.joinToString(", ", "$subItemsLabel(", ")"))
            }
        }
        return values
    }

    private fun populateLabelList(holder: ParamDataHolder<*>, newSearchFormModel: NewSearchFormModel, tempFilterMap: MutableMap<String, ParamDataHolder<*>>, input: String, lastItemText: MutableList<String>, rangeParamIds: List<Int>) {
        // For id arrays, a row tied to one value is labelled only if that value is selected; a row
        // without a value labels every selected id.
        if (holder is IdArrayParamHolder) {
            val value = newSearchFormModel.value
            if (value != null && tempFilterMap[input]?.containsValue(value) == true) {
                lastItemText.addAll(generateValueString(holder, value))
            } else if (value == null) {
                lastItemText.addAll(generateValueString(holder, value))
            }
        } else {
            val paramValueId = holder.paramValuesId
            // A null value id converts to null, which is never in the list, so such holders take
            // the value-text path.
            if (paramValueId?.toInt() in rangeParamIds) {
                // param6 is printed as a plain number without thousands formatting.
                val transformToHundreds = holder.paramApiKey != "param6"
                val text = generateRangeString(holder as RangeParamHolder<*>, transformToHundreds)
                lastItemText.add(text)
            } else {
                lastItemText.addAll(generateValueString(holder, newSearchFormModel.value))
            }
        }
    }

    private fun generateRangeString(rangeHolder: RangeParamHolder<*>, transformToHundreds: Boolean): String {
        // The holder's value is read as a map keyed by "from" and "to".
        val rangeParams = rangeHolder.value as HashMap<String, Number>
        val text = getStringFromRangeParams(rangeParams, transformToHundreds)
        return getPrefix(rangeHolder.paramApiKey) + text + getSuffix(rangeHolder.paramApiKey)
    }

    private fun generateValueString(paramDataHolder: ParamDataHolder<*>, singleNewSearchValue: Long?): List<String> {
        val values = ArrayList<String>()

        // The category holder never adds text of its own.
        if (paramDataHolder.paramApiKey == "category") {
            return values
        }

        val items = paramDataHolder.value
        when (items) {
            is Long -> {
                listOf(items)
            }
            is Set<*> -> {
                // With a single form value, that value is removed from the holder's set and only
                // it is labelled.
                singleNewSearchValue?.let {
                    (items as MutableSet<Long>).remove(it)
                    listOf(singleNewSearchValue)
                } ?: items as Set<Number>
            }
            else -> {
                emptyList<Number>()
            }
        }.forEach {
            val id = it.toLong()
            // The text comes from the value text for the holder's value id, or else from the form
            // item label for the api key. Ids that resolve to neither are dropped.
            val text = paramDataHolder.paramValuesId?.toLong()?.let { it1 -> lookTbRepository.getValueText(id, it1) }
                    ?: lookTbRepository.getFormItemByApiKeyAndValueId(paramDataHolder.paramApiKey, id.toInt())?.label

            if (text != null) {
                values.add(text)
            }
        }

        return values
    }

    /**
     * Formats a range filter given by its "from" and "to" values
     *
     * @return String with the range description
     */
    private fun getStringFromRangeParams(params: HashMap<String, Number>, transformToHundreds: Boolean): String {
        // With both bounds present, equal bounds give one number, so from 2000 to 2000 reads as a
        // single value.
        if (params.size > 1) {
            val fromInt = params["from"]?.toInt()
            val toInt = params["to"]?.toInt()
            return if (fromInt == toInt) {
                if (transformToHundreds) fromInt.formatThousands() else fromInt.toString()
            } else {
                if (transformToHundreds) "${fromInt.formatThousands()} - ${toInt.formatThousands()}" else "$fromInt - $toInt"
            }
        } else {
            // With one bound, a localized "from" or "to" format string is used; an empty map gives
            // an empty string.
            params["from"]?.toInt()?.let {
                return String.format(App.INSTANCE.getString(R.string.filter_info_from_value), if (transformToHundreds) it.formatThousands() else it)
            }
            params["to"]?.toInt()?.let {
                return String.format(App.INSTANCE.getString(R.string.filter_info_to_value), if (transformToHundreds) it.formatThousands() else it)
            }
            return ""
        }
    }

    private fun getPrefix(key: String) = AdPreviewsViewModel.prefixValues[key] ?: ""

    private fun getSuffix(key: String) = AdPreviewsViewModel.suffixValues[key] ?: ""

    /**
     * @return [List] of [String] with selected manufacturers
     */
    private fun generateManufacturerLabels(): List<String> {
        return searchDraft.manufacturerCategoryIds.mapNotNull {
            lookTbRepository.getCategoryModel(it.toLong())?.name
        }
    }

    /**
     * Generates labels of the selected models; a fully selected group is labelled by the group name
     */
    private fun generateModelLabels(): List<String> {
        val list = arrayListOf<String>()
        val parentCategories = lookTbRepository.getCategoryModels(searchDraft.modelCategoryIds.toTypedArray())
        val parentsGroupedByParents = parentCategories
                .filter { it.idGroup != 0L }
                .groupBy { it.idGroup }

        parentsGroupedByParents.keys.forEach { key ->
            if (lookTbRepository.getCategoryModelsByGroup(key).size == parentsGroupedByParents[key]?.size ?: 0) {
                lookTbRepository.getCategoryGroupModel(key)?.name?.let {
                    list.add(it)
                }
            } else {
                parentsGroupedByParents[key]?.forEach {
                    list.add(it.name)
                }
            }
        }

        // Models with group 0 have no group, so they are listed by name after the grouped labels.
        parentCategories.forEach {
            if (it.idGroup == 0L) {
                list.add(it.name)
            }
        }

        return list
    }

    /**
     * Order in the label: manufacturers, then models (only when model ids exist), then filters.
     */
    fun generateSearchFilterText() {
        label.value = generateManufacturerLabels().toMutableList().apply {
            if (searchDraft.modelCategoryIds.isNotEmpty()) {
                this.addAll(generateModelLabels())
            }
            this.addAll(generateFilterItemLabels())
        }.joinToString(", ")
    }
}
