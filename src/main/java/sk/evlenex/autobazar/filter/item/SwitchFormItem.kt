/*
 * Describes an on/off filter row: value holds the ID set sent for this switch and isChecked its
 * current state. restoreData rebuilds that set from a saved draft, and equality compares id,
 * title, view type, display, value and isChecked while leaving out listener and visibility.
 */
package sk.evlenex.autobazar.filter.item

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class SwitchFormItem(
    private val id: Int,
    private val title: String,
    private val viewType: FormViewType,
    private val display: Int,
    val value: IdArrayParamHolder,
    private val changeListener: ParamChangedListener,
    var isChecked: Boolean,
    private val visible: Boolean
) : BaseFormItem {
    override fun getId() = id
    override fun getTitle() = title
    override fun getViewType() = viewType
    override fun getDisplay() = display
    override fun getChangeListener() = changeListener
    override fun getVisible() = visible
    /**
     * isChecked is a var that feeds both equals and hashCode, so toggling it changes how the same
     * instance compares and hashes, including inside hashed collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SwitchFormItem::class.java) return false

        other as SwitchFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        if (value != other.value) return false
        return isChecked == other.isChecked
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + value.hashCode()
        result = 31 * result + if (isChecked) 1231 else 1237
        return result
    }

    companion object {

        fun restoreData(
            searchDraft: BaseSearchDraft,
            model: NewSearchFormModel
        ): IdArrayParamHolder {
            // The stored holder is reused only when its set already contains model.value: with
            // model.value 5, stored {5} is returned as it is, while stored {2}, a holder of
            // another type or no entry gives a new holder {5}, or {-1} when model.value is null.
            return (searchDraft.filter[model.input] as? IdArrayParamHolder)
                ?.takeIf { it.value.contains(model.value) }
                ?: IdArrayParamHolder(
                    value = mutableSetOf(model.value ?: -1L),
                    paramApiKey = model.input ?: "",
                    paramValuesId = model.idParam
                )
        }
    }
}
