/*
 * Shows a filter form as a list of typed rows, where each item's view type picks its holder and
 * layout. Fresh data comes in through takeData, which keeps the full list and a main list of items
 * with display 1, then chooses which list is shown. While hideOtherItems is true, only the main
 * list is shown, followed by one extra "more" row whose button switches to the full list. Selector
 * and multi-select holders report back through the listener that the adapter shares with them.
 */
package sk.evlenex.autobazar.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.filter.vh.BaseViewHolder
import sk.evlenex.autobazar.filter.vh.FulltextSearchViewHolder
import sk.evlenex.autobazar.filter.vh.GroupLabelViewHolder
import sk.evlenex.autobazar.filter.vh.HorizontalSelectorViewHolder
import sk.evlenex.autobazar.filter.vh.MulticheckViewHolder
import sk.evlenex.autobazar.filter.vh.RangeViewHolder
import sk.evlenex.autobazar.filter.vh.SwitchViewHolder
import sk.evlenex.autobazar.filter.vh.TextInputViewHolder
import sk.evlenex.autobazar.filter.vh.ValueIdArraySelectorViewHolder
import sk.evlenex.autobazar.filter.vh.ValueIdSelectorViewHolder
import sk.evlenex.autobazar.viewmodel.FormViewType

class FormItemsAdapter(val listener: FormInteractionListener) : RecyclerView.Adapter<BaseViewHolder>() {

    interface FormInteractionListener :
        ValueIdSelectorViewHolder.ValueIdSelectorViewHolderListener,
        ValueIdArraySelectorViewHolder.ValueIdArraySelectorViewHolderListener,
        MulticheckViewHolder.MultiValueSelectorViewHolderListener {
        fun expandFilterPerformed(position: Int)
    }

    /**
     * When true, only the display == 1 items are shown, plus the trailing more-button row.
     * takeData recomputes it, and the more button sets it to false.
     */
    var hideOtherItems = true
    /**
     * Only read inside takeData, so a change takes effect on the next takeData call.
     */
    var checkItemsVisibility = true
    private var filterItemList: List<BaseFormItem> = emptyList()
    private var mainFilterItemList: List<BaseFormItem> = emptyList()

    private val properItems: List<BaseFormItem>
        get() = if (hideOtherItems) mainFilterItemList else filterItemList

    private fun inflateView(group: ViewGroup, layoutId: Int): View {
        return LayoutInflater
            .from(group.context)
            .inflate(layoutId, group, false)
    }

    /**
     * The extra row is the more button. For example, 3 main items give a count of 4 while
     * collapsed, or just the full list size once expanded.
     */
    override fun getItemCount(): Int = properItems.size + if (hideOtherItems) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // The slot one past the last shown item is the more-button row. With 3 main items,
        // positions 0–2 are items and position 3 is the button.
        return if (position == properItems.size) {
            FormViewType.MORE_BUTTON.type
        } else {
            properItems[position].viewType.type
        }
    }

    fun takeData(data: List<BaseFormItem>) {
        // The shown rows must be captured before filterItemList is overwritten, because the diff
        // compares the old rows with the new ones.
        val oldItems = properItems
        val oldHideOtherItems = hideOtherItems
        filterItemList = data
        mainFilterItemList = data.filter { it.display == 1 }
        // All items are shown at once when visibility is not checked or a visible secondary item exists
        hideOtherItems = !(filterItemList.any { !(checkItemsVisibility && (it.display != 2 || !it.visible)) })
        // The diff callback only sees the item lists and never the button row. A flip adds or
        // removes that row, so the whole list is refreshed instead.
        if (oldHideOtherItems != hideOtherItems) {
            notifyDataSetChanged()
        } else {
            // The true argument enables move detection, so reordered items animate as moves.
            DiffUtil.calculateDiff(FormDiffUtilCallback(oldItems, properItems), true)
                .dispatchUpdatesTo(AdapterListUpdateCallback(this))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The button row has no item behind it, because properItems[position] would be out of
        // range there. It only gets its click handler.
        if (holder is MoreOptionsViewHolder) {
            holder.setListener()
        } else {
            val item = properItems[position]
            holder.bindTo(item)

            if (holder is ViewHolder) {
                holder.title.text = item.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            FormViewType.FULLTEXT_SEARCH.type -> FulltextSearchViewHolder(inflateView(parent, R.layout.filter_item_dummy))
            FormViewType.RANGE.type -> RangeViewHolder(inflateView(parent, R.layout.filter_item_range_layout))
            FormViewType.BODY_TYPE.type, FormViewType.MANUFACTURER.type, FormViewType.MODEL.type -> ValueIdArraySelectorViewHolder(inflateView(parent, R.layout.filter_item_one_value_layout), listener)
            FormViewType.LOCATION.type -> ValueIdSelectorViewHolder(inflateView(parent, R.layout.filter_item_one_value_layout), listener)
            FormViewType.PRIMARY_SWITCH.type -> SwitchViewHolder(inflateView(parent, R.layout.filter_item_primary_switch_layout))
            FormViewType.HORIZONTAL_SELECTOR.type -> HorizontalSelectorViewHolder(inflateView(parent, R.layout.filter_item_horizontal_selector_layout))
            FormViewType.GROUP_LABEL.type -> GroupLabelViewHolder(inflateView(parent, R.layout.filter_item_group_label_layout))
            FormViewType.SECONDARY_SWITCH.type -> SwitchViewHolder(inflateView(parent, R.layout.filter_item_secondary_switch_layout))
            FormViewType.MULTI_SELECT.type -> MulticheckViewHolder(inflateView(parent, R.layout.filter_item_more_values_layout), listener)

            // Expanding switches properItems to the full list and drops the button row, hence the
            // full refresh. A later takeData recomputes the flag from the data and can collapse
            // the list again.
            FormViewType.MORE_BUTTON.type -> MoreOptionsViewHolder(inflateView(parent, R.layout.filter_item_load_more)) { position ->
                this.hideOtherItems = false
                listener.expandFilterPerformed(position)
                GATracker.trackEvent("filter", "expand")
                notifyDataSetChanged()
            }
            FormViewType.TEXT_INPUT.type -> TextInputViewHolder(inflateView(parent, R.layout.filter_item_textinput))
            else -> ViewHolder(inflateView(parent, R.layout.filter_item_dummy))
        }
    }

    /**
     * Fallback holder for any view type not matched above. It only shows the item title.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val title: TextView = view.findViewById(R.id.filter_item_textview_title)

        override fun bindTo(filterItem: BaseFormItem) {
            title.text = filterItem.title
        }
    }

    class MoreOptionsViewHolder(view: View, val onClick: (position: Int) -> Unit) : BaseViewHolder(view) {

        val filter_item_more_options_button = view.findViewById<Button>(R.id.filter_item_more_options_button)

        fun setListener() {
            filter_item_more_options_button.setOnClickListener {
                // The holder's current adapter position is read at click time. In the collapsed
                // list this equals the number of main items.
                onClick(adapterPosition)
            }
        }

        override fun bindTo(filterItem: BaseFormItem) {

        }
    }
}
