/*
 * Holds one form field whose value is a set of Long ids picked from a list of parameter values,
 * and rebuilds that value from a saved search draft. The getters serve BaseFormItem, while equals
 * and hashCode compare items by content, so a rebuilt item with the same data counts as equal.
 */
package sk.evlenex.autobazar.filter.item

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class ValueIdArrayFormItem(private val id: Int,
                           private val title: String,
                           private val viewType: FormViewType,
                           private val display: Int,
                           val value: IdArrayParamHolder,
                           val items: ArrayList<ParameterValueModel>,
                           private val changeListener: ParamChangedListener,
                           val selectedValueLabel: String? = null,
                           private val visible: Boolean) : BaseFormItem {
    override fun getId() = id
    override fun getTitle() = title
    override fun getViewType() = viewType
    override fun getDisplay() = display
    override fun getChangeListener() = changeListener
    override fun getVisible() = visible
    /**
     * Compares id, title, view type, display, the item list, the value and the label. The change
     * listener and visibility are left out, so two items that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ValueIdArrayFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        if (items != other.items) return false
        if (value != other.value) return false
        if (selectedValueLabel != other.selectedValueLabel) return false

        return true
    }

    /**
     * Leaves out items and the listener, but every field used here is also checked by equals, so
     * equal items still hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + value.hashCode()
        result = 31 * result + (selectedValueLabel?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Reuses the holder that the draft already stores under model.input, and builds a new one
         * only when there is none. An entry of another type stored under that key makes the cast
         * throw. With model.value 7, a new holder starts with the set {7}; with no value it starts
         * with an empty set.
         */
        fun restoreData(searchDraft: BaseSearchDraft, model: NewSearchFormModel): IdArrayParamHolder {
            val restoredParamModel = searchDraft.filter[model.input]
            return (restoredParamModel as IdArrayParamHolder?) ?: IdArrayParamHolder((model.value ?.let { mutableSetOf(it.toLong()) } ?: mutableSetOf()), model.input ?: "", model.idParam)
        }
    }
}
