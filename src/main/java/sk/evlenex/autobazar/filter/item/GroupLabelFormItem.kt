/*
 * Describes one heading row of the search form as a fixed set of values handed out through the
 * BaseFormItem getters, with no value holder and no restore step of its own.
 */
package sk.evlenex.autobazar.filter.item

import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.viewmodel.FormViewType

class GroupLabelFormItem(
    private val id: Int,
    private val title: String,
    private val viewType: FormViewType,
    private val display: Int,
    private val changeListener: ParamChangedListener,
    private val visible: Boolean
) : BaseFormItem {
    override fun getId() = id
    override fun getTitle() = title
    override fun getViewType() = viewType
    override fun getDisplay() = display
    override fun getChangeListener() = changeListener
    override fun getVisible() = visible

    /**
     * Equality and the hash below use only id, title, view type and display, so two labels that
     * differ only in listener or visibility compare equal and hash alike; the exact class check
     * keeps subclasses unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != GroupLabelFormItem::class.java) return false

        other as GroupLabelFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        return display == other.display
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        return result
    }

}
