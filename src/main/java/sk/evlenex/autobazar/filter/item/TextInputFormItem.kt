/*
 * Describes a free-text filter row whose entered text lives in a TextParamHolder, with restoreData
 * reading that holder back from a saved draft. Equality and hash cover id, title, view type,
 * display and value, and leave out listener and visibility.
 */
package sk.evlenex.autobazar.filter.item

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.TextParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class TextInputFormItem(
    private val id: Int,
    private val title: String,
    private val viewType: FormViewType,
    private val display: Int,
    val value: TextParamHolder,
    private val changeListener: ParamChangedListener,
    private val visible: Boolean
) : BaseFormItem {
    override fun getId() = id
    override fun getTitle() = title
    override fun getViewType() = viewType
    override fun getDisplay() = display
    override fun getChangeListener() = changeListener
    override fun getVisible() = visible

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != TextInputFormItem::class.java) return false

        other as TextInputFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + value.hashCode()
        return result
    }

    companion object {

        fun restoreData(
            searchDraft: BaseSearchDraft,
            model: NewSearchFormModel,
        ): TextParamHolder {
            // This is a hard cast to a nullable type: a missing key gives null and falls through
            // to a holder with empty text, but an entry of another holder type throws
            // ClassCastException instead of being replaced, unlike the safe casts in the other
            // rows' restore methods.
            return (searchDraft.filter[model.input] as TextParamHolder?)
                ?: TextParamHolder(
                    value = "",
                    paramApiKey = model.input ?: "",
                    paramValuesId = model.idParam
                )
        }
    }
}
