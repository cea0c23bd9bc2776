/*
 * Builds the list of search-form items for a search draft by turning each form-definition row into
 * a typed form item. Each item's current value is restored from the draft, and its labels, range
 * bounds and choice lists are read from the lookup-table repository. Subclasses implement
 * getFormItems, and mapFormItems does the per-row mapping by switching on the view type decoded
 * from the row and calling the private helpers for labels and value lists. Every item gets the
 * same change listener. Visibility mostly reflects whether the draft's filter map already holds a
 * value under the row's input key.
 */
package sk.evlenex.autobazar.repository

import io.realm.RealmList
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.mappers.RangeConfig
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.filter.item.GroupLabelFormItem
import sk.evlenex.autobazar.filter.item.MultiSelectFormItem
import sk.evlenex.autobazar.filter.item.RangeFormItem
import sk.evlenex.autobazar.filter.item.SwitchFormItem
import sk.evlenex.autobazar.filter.item.TextInputFormItem
import sk.evlenex.autobazar.filter.item.ValueIdArrayFormItem
import sk.evlenex.autobazar.filter.item.ValueIdFormItem
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType
import unnamed.Logger

/**
 * The lookup-table repository is the only dependency; every label, range and value lookup below
 * goes through it and returns its result directly while a row is being mapped.
 */
abstract class BaseFormRepository(
    val lookTbRepository: LookupTablesRepository
) {

    /**
     * Subclasses produce the form for a draft here; the listener they pass is handed to every
     * built item, so item changes reach the caller.
     */
    abstract fun getFormItems(
        filter: BaseSearchDraft,
        paramChangedListener: ParamChangedListener
    ): List<BaseFormItem>


    /**
     * Rows are processed in order, so output order follows formResults. A row produces no item
     * when its type code does not decode, when its type hits the else branch, or when it is a
     * MODEL row with no manufacturer selected. For example, rows [RANGE, MODEL, code with no
     * FormViewType] with no manufacturer chosen give a single RangeFormItem.
     */
    fun mapFormItems(
        formResults: List<NewSearchFormModel>,
        searchDraft: BaseSearchDraft,
        listener: ParamChangedListener
    ): List<BaseFormItem> = mutableListOf<BaseFormItem>().apply {
        formResults.forEach { result ->
            FormViewType.Companion.fromInt(result.type)?.let { type ->
                val item = when (type) {
                    // isChecked is true only when the filter holds an IdArrayParamHolder under the
                    // row's input whose set contains the row's value; a missing key or any other
                    // holder type gives false.
                    FormViewType.PRIMARY_SWITCH -> SwitchFormItem(
                        id = result.idItem,
                        title = result.label,
                        viewType = FormViewType.PRIMARY_SWITCH,
                        display = result.display,
                        value = SwitchFormItem.restoreData(searchDraft, result),
                        changeListener = listener,
                        isChecked = (searchDraft.filter[result.input] as? IdArrayParamHolder)?.value?.contains(result.value) ?: false,
                        visible = searchDraft.filter[result.input] != null
                    )
                    // Built exactly like the primary switch; only the view type differs.
                    FormViewType.SECONDARY_SWITCH -> SwitchFormItem(
                        id = result.idItem,
                        title = result.label,
                        viewType = FormViewType.SECONDARY_SWITCH,
                        display = result.display,
                        value = SwitchFormItem.restoreData(searchDraft, result),
                        changeListener = listener,
                        isChecked = (searchDraft.filter[result.input] as? IdArrayParamHolder)?.value?.contains(result.value) ?: false,
                        visible = searchDraft.filter[result.input] != null
                    )
                    FormViewType.TEXT_INPUT -> TextInputFormItem(
                        id = result.idItem,
                        title = result.label,
                        viewType = FormViewType.TEXT_INPUT,
                        display = result.display,
                        value = TextInputFormItem.restoreData(searchDraft, result),
                        changeListener = listener,
                        visible = searchDraft.filter[result.input] != null
                    )
                    // Range bounds come from the parameter's stored range values; with a null
                    // idParam an empty list is handed to RangeConfig.fromValues.
                    FormViewType.RANGE -> {
                        RangeFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.RANGE,
                            display = result.display,
                            value = RangeFormItem.restoreData(searchDraft, result),
                            rangeConfig = getRangeValues(result.idParam).run(RangeConfig.Companion::fromValues),
                            separateThousands = true,
                            changeListener = listener,
                            visible = searchDraft.filter[result.input] != null,
                            unitString = result.idParam?.let {
                                // The unit label is taken from the first parameter model returned
                                // for idParam; when idParam is null, unitString stays null.
                                lookTbRepository.getParameterModel(it).first()?.unitLabel
                            }
                        )
                    }
                    // Year ranges reuse RangeFormItem with view type RANGE, so they render as
                    // ordinary ranges but get year-specific bounds, no thousands separators and no
                    // unit.
                    FormViewType.YEAR_RANGE -> RangeFormItem(
                        id = result.idItem,
                        title = result.label,
                        viewType = FormViewType.RANGE,
                        display = result.display,
                        value = RangeFormItem.restoreData(searchDraft, result),
                        rangeConfig = getRangeValues(result.idParam).run(RangeConfig.Companion::fromValuesYears),
                        separateThousands = false,
                        changeListener = listener,
                        visible = searchDraft.filter[result.input] != null,
                        unitString = null
                    )
                    FormViewType.LOCATION -> {
                        // The stored value id is restored first, because the label shown is the
                        // name of that value in the lookup tables.
                        val holder = ValueIdFormItem.restoreData(searchDraft, result)
                        // When the id has no matching value, the label is null.
                        val selectedValue = lookTbRepository.getValue(holder.value)?.name
                        ValueIdFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.LOCATION,
                            display = result.display,
                            value = holder,
                            changeListener = listener,
                            selectedValueLabel = selectedValue,
                            visible = searchDraft.filter[result.input] != null
                        )
                    }
                    FormViewType.HORIZONTAL_SELECTOR -> {
                        val selectedValues = ValueIdArrayFormItem.restoreData(searchDraft, result)
                        // The choice list always comes from the lookup tables, not from the draft,
                        // and it begins with the "all" element unless it is empty.
                        val allValues = getHorizontalSelectorValues(result)
                        ValueIdArrayFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.HORIZONTAL_SELECTOR,
                            display = result.display,
                            value = selectedValues,
                            changeListener = listener,
                            items = allValues,
                            visible = searchDraft.filter[result.input] != null
                        )
                    }
                    FormViewType.MANUFACTURER -> {
                        // The selection is read from the draft's manufacturerCategoryIds instead
                        // of the filter map. It is copied into a new mutable set, so edits to the
                        // holder do not change the draft's set. A null input becomes an empty API
                        // key.
                        val selectedValues = IdArrayParamHolder(
                            value = searchDraft.manufacturerCategoryIds.toMutableSet(),
                            paramApiKey = result.input.orEmpty(),
                            paramValuesId = result.idParam
                        )
                        ValueIdArrayFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.MANUFACTURER,
                            display = result.display,
                            value = selectedValues,
                            changeListener = listener,
                            items = arrayListOf(),
                            selectedValueLabel = getManufacturerSelectedValuesLabel(
                                searchDraft.manufacturerCategoryIds
                            ),
                            visible = searchDraft.filter[result.input] != null
                        )
                    }
                    FormViewType.MODEL -> {
                        // Like the manufacturer row, the selection is copied from modelCategoryIds
                        // rather than taken from the filter map.
                        val selectedValues = IdArrayParamHolder(
                            value = searchDraft.modelCategoryIds.toMutableSet(),
                            paramApiKey = result.input.orEmpty(),
                            paramValuesId = result.idParam
                        )
                        // The label is computed even when the item is then dropped below.
                        val selectedValuesLabel = getModelSelectedValuesLabel(
                            searchDraft.modelCategoryIds
                        )
                        // A model picker is only offered after at least one manufacturer is
                        // chosen; otherwise the row yields null and is left out.
                        if (searchDraft.manufacturerCategoryIds.isNotEmpty()) {
                            ValueIdArrayFormItem(
                                id = result.idItem,
                                title = result.label,
                                viewType = FormViewType.MODEL,
                                display = result.display,
                                value = selectedValues,
                                changeListener = listener,
                                items = arrayListOf(),
                                selectedValueLabel = selectedValuesLabel,
                                visible = searchDraft.filter[result.input] != null
                            )
                        } else {
                            null
                        }
                    }
                    FormViewType.BODY_TYPE -> {
                        val holder = ValueIdArrayFormItem.restoreData(searchDraft, result)
                        // Only the first selected id is used for the label; -1L is looked up when
                        // nothing is selected, and a miss leaves the label null.
                        val selectedValue = lookTbRepository.getValue(
                            holder.value.firstOrNull() ?: -1L
                        )?.name
                        ValueIdArrayFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.BODY_TYPE,
                            display = result.display,
                            value = holder,
                            changeListener = listener,
                            items = arrayListOf(),
                            selectedValueLabel = selectedValue,
                            visible = searchDraft.filter[result.input] != null
                        )
                    }
                    FormViewType.MULTI_SELECT -> {
                        // This needs at least one entry in formCategoryId, since first() is called
                        // on it. It loads the params that belong to this item within that
                        // category.
                        val parents = lookTbRepository.getParamsInParentList(
                            searchDraft.formCategoryId.first(),
                            result.idItem.toLong()
                        )
                        // One holder per input, collecting the values of all params sharing that input
                        val grouped = HashMap<String, ParamDataHolder<*>>()
                        // Params sharing an input are merged into one holder, using the first such
                        // param as the template. Params with a null input are skipped. Example:
                        // A(input "fuel", value 1), B("fuel", 2), C("gear", 5) give "fuel" built
                        // from A with [1, 2] and "gear" built from C with [5].
                        parents.forEach { par ->
                            val input = par.input
                            if (input != null && !grouped.containsKey(input)) {
                                val items = parents.filter { it.input == input }
                                grouped[input] = MultiSelectFormItem.restoreDataToHolder(
                                    searchDraft, par, items.mapNotNull { it.value }
                                )
                            }
                        }
                        // The item is visible when any grouped input key is already present in the
                        // draft's filter map.
                        var isEdited = false
                        grouped.forEach {
                            if (!isEdited && searchDraft.filter.containsKey(it.key)) {
                                isEdited = true
                            }
                        }
                        MultiSelectFormItem(
                            id = result.idItem,
                            title = result.label,
                            viewType = FormViewType.MULTI_SELECT,
                            display = result.display,
                            idArrayHolders = grouped,
                            changeListener = listener,
                            valuesLabelString = getMulticheckSelectedValuesLabel(
                                grouped,
                                searchDraft.formCategoryId.first(),
                                result.idItem.toLong()
                            ),
                            trackingName = result.trackingName ?: "",
                            visible = isEdited
                        )
                    }
                    FormViewType.GROUP_LABEL -> GroupLabelFormItem(
                        id = result.idItem,
                        title = result.label,
                        viewType = FormViewType.GROUP_LABEL,
                        display = result.display,
                        changeListener = listener,
                        visible = searchDraft.filter[result.input] != null
                    )
                    else -> null
                }
                // Null results, such as a MODEL row without manufacturers or the else branch, are
                // not added.
                item?.let { add(it) }
            }
        }
    }

    /**
     * Joins category names with ", ". An id with no category contributes an empty string, so {3,
     * 7} with only 3 known gives "Name3, ". An empty set yields the "choose" resource string.
     */
    private fun getManufacturerSelectedValuesLabel(
        selectedValues: Set<Long>
    ) = if (selectedValues.isNotEmpty()) {
        selectedValues.joinToString(", ") {
            lookTbRepository.getCategoryModel(it)?.name ?: ""
        }
    } else App.INSTANCE.getString(R.string.action_choose)

    /**
     * Fetches all selected categories in one call. When none is found it logs and falls back to
     * "choose". ifBlank also turns names that join to blank text into "choose".
     */
    private fun getModelSelectedValuesLabel(
        selectedValues: Set<Long>
    ): String {
        return if (selectedValues.isNotEmpty()) {
            lookTbRepository.getCategoryModels(selectedValues.toTypedArray()).run {
                if (isNotEmpty()) {
                    map { it.name }.joinToString(", ")
                } else {
                    Logger.tag("FilterViewModel").e(
                        this@BaseFormRepository::class.java.simpleName,
                        "No category model found for ids: $selectedValues"
                    )
                    ""
                }
            }.ifBlank { App.INSTANCE.getString(R.string.action_choose) }
        } else App.INSTANCE.getString(R.string.action_choose)
    }

    /**
     * Builds one comma-separated label across all holders. Group order follows HashMap iteration,
     * so it is not tied to the row order. Every holder must be an IdArrayParamHolder, because the
     * cast fails otherwise. Unlike the other label helpers, it returns an empty string when
     * nothing is selected.
     */
    private fun getMulticheckSelectedValuesLabel(
        multicheckValues: HashMap<String, ParamDataHolder<*>>,
        mainId: Long,
        idItem: Long
    ): String {
        var labelParts = ""
        multicheckValues.forEach { values ->
            val valuesList = (values.value as IdArrayParamHolder).value.toTypedArray()
            // Empty selections are skipped without a lookup, so they add neither text nor a
            // separator.
            if (valuesList.isNotEmpty()) {
                // Labels are looked up by the selected ids, scoped to the input key, the item id
                // and the main category id.
                val paramModels = lookTbRepository.getSearchParamValueLabels(
                    valuesList,
                    values.key,
                    idItem,
                    mainId
                )

                if (paramModels.isNotEmpty()) {
                    // The separator goes only between parts, so "A" then "B, C" gives "A, B, C".
                    labelParts += if (labelParts.isNotEmpty()) ", " else ""

                    labelParts += paramModels.map { it.label }.joinToString(", ")
                } else {
                    // A selection whose ids match no label is logged and adds nothing to the
                    // result.
                    Logger.tag("FilterViewModel").e(
                        this::class.java.simpleName,
                        "No search model found for ids: $multicheckValues"
                    )
                }
            }
        }
        return labelParts
    }

    /**
     * Collects the raw range values for the parameter. The list is empty when idParam is null or
     * when the lookup returns null.
     */
    private fun getRangeValues(idParam: Long?): ArrayList<Int> {
        return arrayListOf<Int>().apply {
            idParam?.let {
                lookTbRepository.getRangeValues(it)?.forEach { item ->
                    add(item.value)
                }
            }
        }
    }

    /**
     * When the row lists filtered value ids, only those values are offered; otherwise every value
     * of the parameter is. Both lists start with the "all" element.
     */
    private fun getHorizontalSelectorValues(
        result: NewSearchFormModel
    ) = if (result.filtredValues.isEmpty()) {
        // With no filtered ids and a null idParam the list is empty, with not even the "all"
        // element.
        result.idParam?.let { getValuesByParameterId(it.toLong()) } ?: arrayListOf()
    } else result.run {
        getValuesByValueIds(filtredValues)
    }

    /**
     * The "all" element comes first, followed by every value stored for the parameter; a null
     * lookup result leaves only that element.
     */
    private fun getValuesByParameterId(
        idParameter: Long
    ) = arrayListOf<ParameterValueModel>().apply {
        add(createZeroElement())
        lookTbRepository.getValueIdItems(idParameter)?.forEach { add(it) }
    }

    /**
     * Ids with no matching value are skipped, so the list can be shorter than valueIds plus one.
     */
    private fun getValuesByValueIds(
        valueIds: RealmList<Long>
    ) = arrayListOf<ParameterValueModel>().apply {
        add(createZeroElement())
        valueIds.forEach { valueId ->
            lookTbRepository.getValue(valueId)?.let { add(it) }
        }
    }

    /**
     * Only the name is set; every other field keeps the ParameterValueModel default, which is how
     * this entry differs from real values.
     */
    private fun createZeroElement() = ParameterValueModel().apply {
        name = App.INSTANCE.getString(R.string.filter_value_all_name)
    }
}
