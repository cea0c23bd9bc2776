/*
 * Holds one form field whose value is a single id, and rebuilds that value from a saved search
 * draft. The getters serve BaseFormItem, and equals and hashCode compare items by content.
 */
package sk.evlenex.autobazar.filter.item

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.IdParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class ValueIdFormItem(private val id: Int,
                      private val title: String,
                      private val viewType: FormViewType,
                      private val display: Int,
                      val value: IdParamHolder,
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
     * The change listener and visibility take no part, so two items that differ only in those are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ValueIdFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        if (value != other.value) return false
        if (selectedValueLabel != other.selectedValueLabel) return false

        return true
    }

    /**
     * Omits selectedValueLabel. It stays consistent with equals because items that equals treats
     * as equal still share every field used here.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + value.hashCode()
        return result
    }

    companion object {
        /**
         * Prefers the holder stored in the draft under model.input, and a stored entry of another
         * type makes the cast throw. Otherwise it builds one from model.value, so a value of 3
         * gives id 3 and a missing value gives -1.
         */
        fun restoreData(searchDraft: BaseSearchDraft, model: NewSearchFormModel): IdParamHolder {
            val restoredParamModel = searchDraft.filter[model.input]
            return (restoredParamModel as IdParamHolder?) ?: IdParamHolder(model.value?.toLong() ?: -1L, model.input ?: "", model.idParam)
        }
    }
}
