/*
 * Describes a multi-select filter row whose chosen IDs live in idArrayHolders, keyed by string,
 * with valuesLabelString as a mutable summary text. The companion builds the IdArrayParamHolder
 * for such a row from a saved search draft and drops stale IDs, so the form can be rebuilt from a
 * draft. Equality covers every constructor value except trackingName, so a row with a changed
 * label or changed holders counts as a different item.
 */
package sk.evlenex.autobazar.filter.item

import java.util.HashMap

import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class MultiSelectFormItem(
    private val id: Int, private val title: String,
    private val viewType: FormViewType,
    private val display: Int,
    val idArrayHolders: HashMap<String, ParamDataHolder<*>>,
    var valuesLabelString: String,
    val trackingName: String,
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
        if (other?.javaClass != MultiSelectFormItem::class.java) return false

        other as MultiSelectFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        if (idArrayHolders != other.idArrayHolders) return false
        if (valuesLabelString != other.valuesLabelString) return false
        if (changeListener != other.changeListener) return false
        return visible == other.visible
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + idArrayHolders.hashCode()
        result = 31 * result + valuesLabelString.hashCode()
        result = 31 * result + changeListener.hashCode()
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, folded into the
        // same 31-multiplier chain as the other fields.
        result = 31 * result + if (visible) 1231 else 1237
        return result
    }

    companion object {

        /**
         * Looks up the draft entry under model.input; when it is missing or is not an
         * IdArrayParamHolder, the elvis at the end returns a new empty holder, so callers always
         * get a fresh holder carrying model.input, model.idParam and possibleValues.
         */
        fun restoreDataToHolder(
            searchDraft: BaseSearchDraft,
            model: NewSearchFormModel,
            possibleValues: List<Long>
        ): IdArrayParamHolder {
            return searchDraft.filter[model.input]?.copy()
                ?.let { holderCopy ->
                    (holderCopy as? IdArrayParamHolder? ?: return@let null).let {
                        // Only IDs still offered are kept: stored {3, 7, 9} with possibleValues
                        // [3, 9] gives {3, 9}; contains on a List makes this a linear scan for
                        // each stored ID.
                        val set = it.value.asSequence().filter { possibleValues.contains(it) }.toMutableSet()
                        IdArrayParamHolder(
                            value = set,
                            paramApiKey = model.input ?: "",
                            paramValuesId = model.idParam
                        ).apply { this.possibleValues = possibleValues }
                    }
                } ?: IdArrayParamHolder(
                value = mutableSetOf(),
                paramApiKey = model.input ?: "",
                paramValuesId = model.idParam
            ).apply { this.possibleValues = possibleValues }
        }
    }
}
