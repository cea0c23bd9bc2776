/*
 * Describes a numeric range filter row backed by a RangeParamHolder, plus the RangeConfig and
 * thousands-separator flag used to show it and an optional unit text. restoreData supplies that
 * holder from a saved draft, or an empty one when the draft has none.
 */
package sk.evlenex.autobazar.filter.item

import java.util.HashMap

import sk.evlenex.autobazar.core.util.mappers.RangeConfig
import sk.evlenex.autobazar.db.realm.model.lookuptables.NewSearchFormModel
import sk.evlenex.autobazar.filter.BaseFormItem
import sk.evlenex.autobazar.filter.ParamChangedListener
import sk.evlenex.autobazar.model.RangeParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FormViewType

class RangeFormItem(
    private val id: Int,
    private val title: String,
    private val viewType: FormViewType,
    private val display: Int,
    val value: RangeParamHolder<Number>,
    val rangeConfig: RangeConfig,
    val separateThousands: Boolean,
    private val changeListener: ParamChangedListener,
    private val visible: Boolean,
    val unitString: String? = null
) : BaseFormItem {
    override fun getId() = id
    override fun getTitle() = title
    override fun getViewType() = viewType
    override fun getDisplay() = display
    override fun getChangeListener() = changeListener
    override fun getVisible() = visible

    /**
     * Equality and hash cover the fields up to separateThousands; listener, visibility and
     * unitString are left out, so rows that differ only in those compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != RangeFormItem::class.java) return false

        other as RangeFormItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (viewType != other.viewType) return false
        if (display != other.display) return false
        if (value != other.value) return false
        if (rangeConfig != other.rangeConfig) return false
        if (separateThousands != other.separateThousands) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + display
        result = 31 * result + value.hashCode()
        result = 31 * result + rangeConfig.hashCode()
        result = 31 * result + if (separateThousands) 1231 else 1237
        return result
    }

    companion object {

        fun restoreData(
            searchDraft: BaseSearchDraft,
            model: NewSearchFormModel
        ): RangeParamHolder<Number> {
            // A stored RangeParamHolder is returned as it is, not copied or filtered; because of
            // type erasure the cast checks only the raw class, not that the stored bounds are
            // Numbers. A missing key or an entry of another type yields a new holder with an empty
            // HashMap.
            return searchDraft.filter[model.input]
                ?.let { it as? RangeParamHolder<Number> }
                ?: RangeParamHolder(
                    value = HashMap(),
                    paramApiKey = model.input ?: "",
                    paramValuesId = model.idParam
                )
        }
    }
}
