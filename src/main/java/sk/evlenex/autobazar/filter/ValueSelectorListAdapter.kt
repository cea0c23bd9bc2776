/*
 * Shows a single scrolling list of filter values, such as plain, checkable, section-header,
 * mosaic-grid and search rows, and reports user choices to one combined listener. Callers hand
 * over a full list through takeData, which also rebuilds the fast-scroll letter index before the
 * list is refreshed. getItemViewType maps each item to a layout resource, and onCreateViewHolder
 * uses that same id both to inflate the view and to pick the holder class. Each holder's bindTo
 * fills its views from the item and wires click or check callbacks that build IdArrayParamHolder
 * or IdParamHolder values for the listener.
 */
package sk.evlenex.autobazar.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.CheckedListItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.ListItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.MosaicItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.SearchItem
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter.BaseValueSelectorItem.SectionListItem
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.IdParamHolder
import sk.evlenex.autobazar.viewmodel.FormViewType

/**
 * The single listener is passed to every holder except the section header, so it must handle list,
 * checked, mosaic and search events alike.
 */
class ValueSelectorListAdapter(val listener: ValueSelectorItemInteractionListener) : RecyclerView.Adapter<ValueSelectorListAdapter.BaseValueSelectorViewHolder>(), SectionIndexer {

    /**
     * Holds one upper-case letter per section, in the order each letter first appears in items; it
     * is kept in step with sectionPositions, so the same index refers to the same section in both.
     */
    var indexerSections : ArrayList<String> = ArrayList<String>(26)
    /**
     * The start position in items of each section in indexerSections.
     */
    var sectionPositions : ArrayList<Int> = ArrayList<Int>(26)
    var items: List<BaseValueSelectorItem> = emptyList()

    /**
     * The viewType is a layout resource id from getItemViewType, so it is inflated as-is; any id
     * not listed here makes creation fail with IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseValueSelectorViewHolder {
        return when (viewType) {
            // The top-level and sub-item variants share one holder and differ only in the layout
            // inflated.
            R.layout.filter_multicheck_item_layout, R.layout.filter_multicheck_subitem_layout-> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                CheckedItemViewHolder(
                    view,
                    listener
                )
            }
            R.layout.selector_filter_search_item_layout -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                SearchItemViewHolder(
                    view,
                    listener
                )
            }
            R.layout.selector_list_item_layout, R.layout.selector_list_subitem_layout -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                ListItemViewHolder(
                    view,
                    listener
                )
            }
            R.layout.selector_mosaic_item_layout -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                MosaicItemViewHolder(
                    view,
                    listener
                )
            }
            R.layout.selector_section_item_layout -> {
                val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                // Section headers raise no events, so this holder gets no listener.
                SectionItemViewHolder(
                    view
                )
            }
            else -> {
                throw IllegalStateException()
            }
        }
    }

    override fun onBindViewHolder(holder: BaseValueSelectorViewHolder, position: Int) {
        holder.bindTo(items[position])
    }

    /**
     * The when covers every subclass of the sealed item type, so adding one requires a branch here
     * and a matching branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is ListItem -> {
                if (item.isSubItem) R.layout.selector_list_subitem_layout else R.layout.selector_list_item_layout
            }
            is SectionListItem -> {
                R.layout.selector_section_item_layout
            }
            is MosaicItem -> {
                R.layout.selector_mosaic_item_layout
            }
            is SearchItem -> {
                R.layout.selector_filter_search_item_layout
            }
            is CheckedListItem -> {
                if (item.isSubItem) R.layout.filter_multicheck_subitem_layout else { R.layout.filter_multicheck_item_layout }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    sealed class BaseValueSelectorItem {
        /**
         * Besides the section letter, the label is used as the display text and is passed to the
         * listener on click.
         */
        data class ListItem(private val label: String, var paramApiKey : String, var paramValueId : Set<Long>, var paramId : Long, var groupId : Long? = null, var isSubItem : Boolean = false): BaseValueSelectorItem(), IndexItem { override fun getLabel() = label }
        /**
         * isChecked is mutable so the holder can store the user's toggle on the item, and a
         * recycled row then rebinds with the current state.
         */
        data class CheckedListItem(private val label: String, var paramApiKey : String, var paramValueId : Set<Long>, var isChecked : Boolean, var paramId : Long,var groupId : Long? = null, var isSubItem : Boolean = false): BaseValueSelectorItem(), IndexItem { override fun getLabel() = label }
        data class SectionListItem(val label: String) : BaseValueSelectorItem()
        data class MosaicItem(val optionItems: ArrayList<ValueSelectorMosaicAdapter.MosaicOptionItem>) : BaseValueSelectorItem()
        data class SearchItem(val label: FormViewType): BaseValueSelectorItem()
    }

    // Records the first position of each initial letter for the fast-scroll index
    fun takeData(data: ArrayList<BaseValueSelectorItem>) {
        items = data
        indexerSections.clear()
        sectionPositions.clear()
        for ((index,item) in data.withIndex()) {
            if(item is IndexItem) {
                val label = item.label[0].uppercaseChar().toString()
                if(!indexerSections.contains(label)) {
                    indexerSections.add(label)
                    sectionPositions.add(index)
                }
            }
        }
        // The whole list is redrawn because the new data may share nothing with the old.
        notifyDataSetChanged()
    }

    override fun getSections(): Array<String> {
        return indexerSections.toTypedArray();
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // sectionIndex must be within the sections built by the last takeData, otherwise the list
        // lookup throws.
        return sectionPositions[sectionIndex]
    }


    class ListItemViewHolder(view: View, val listener: ListItemViewHolderListener) : BaseValueSelectorViewHolder(view) {
        interface ListItemViewHolderListener {
            fun onListItemClick(param : IdArrayParamHolder, label: String)
            fun onListItemClick(param : IdParamHolder, label: String)
        }
        /**
         * The view is looked up once per holder and reused each time the holder is rebound.
         */
        var labelTextView = itemView.findViewById<TextView>(R.id.selector_list_item_textview_label)
        override fun bindTo(item: BaseValueSelectorItem) {
            if(item !is ListItem) return
            labelTextView.text = item.label
            // Clicks read the item captured at bind time, so a rebind replaces the handler with
            // one for the new item.
            itemView.setOnClickListener {
                // Param 102 is passed on with a single value id
                if(item.paramId == 102L) {
                    listener.onListItemClick(IdParamHolder(item.paramValueId.first(), item.paramApiKey, item.paramId), item.label)
                } else {
                    // All other params pass a new mutable copy of the id set, so changes made by
                    // the receiver do not reach the item.
                    listener.onListItemClick(IdArrayParamHolder(item.paramValueId.toMutableSet(), item.paramApiKey, item.paramId), item.label)
                }
            }
        }
    }

    class SectionItemViewHolder(view: View) : BaseValueSelectorViewHolder(view) {
        private val label = itemView.findViewById<TextView>(R.id.section_name_tv)
        override fun bindTo(item: BaseValueSelectorItem) {
            if(item !is SectionListItem) return
            label.text = item.label
        }
    }

    class CheckedItemViewHolder(view: View, val listener: CheckedItemInteractionListener) : BaseValueSelectorViewHolder(view) {
        private val labelTextView = itemView.findViewById<TextView>(R.id.multicheck_item_textview_label)
        private val checkbox = itemView.findViewById<AppCompatCheckBox>(R.id.multicheck_item_checkbox)
        private val container : ConstraintLayout = itemView.findViewById(R.id.multicheck_item_container)

        override fun bindTo(item: BaseValueSelectorItem) {
            if(item !is CheckedListItem) return
            labelTextView.text = item.label
            // Tapping anywhere in the row only flips the checkbox, and the checkbox listener below
            // then reports the change, so both paths lead to one callback.
            container.setOnClickListener {
                checkbox.isChecked = !checkbox.isChecked
            }
            // The previous listener is removed before the bound state is set, or restoring a
            // recycled row's checkbox would fire a callback for the wrong item.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.isChecked
            checkbox.setOnCheckedChangeListener{ _, isChecked ->

                item.isChecked = isChecked
                listener.onCheckedItemClick(IdArrayParamHolder(item.paramValueId.toMutableSet(), item.paramApiKey, item.paramId), isChecked, item.label)
            }
        }

        interface CheckedItemInteractionListener {
            fun onCheckedItemClick(param : IdArrayParamHolder, isChecked : Boolean, label: String)
        }
    }


    class MosaicItemViewHolder(view: View, val listener: MosaicItemViewHolderListener) : BaseValueSelectorViewHolder(view) {
        interface MosaicItemViewHolderListener {
            fun onMosaicItemClick(param : IdArrayParamHolder, label: String)
        }

        /**
         * Each mosaic holder owns its own nested adapter, built once and attached to a
         * three-column grid in init, so binding only swaps the data.
         */
        private var mosaicAdapter : ValueSelectorMosaicAdapter = ValueSelectorMosaicAdapter(listener)
        val mosaicRecylcerView = view.findViewById<RecyclerView>(R.id.value_selector_recyclerview_top_mosaic)

        init {
            val context = itemView.context
            mosaicRecylcerView.layoutManager = GridLayoutManager(context, 3)
            mosaicRecylcerView.adapter = mosaicAdapter
        }

        override fun bindTo(item: BaseValueSelectorItem) {
            if(item !is MosaicItem) return
            // The mosaic items get the same listener, so their clicks reach onMosaicItemClick
            // directly.
            mosaicAdapter.takeData(item.optionItems)
        }
    }

    class SearchItemViewHolder(view: View, val listener: SearchItemViewHolderListener) : BaseValueSelectorViewHolder(view) {
        interface SearchItemViewHolderListener {
            fun onSearchItemClick()
        }

        val searchText = itemView.findViewById<TextView>(R.id.filterComplexItemTextView)

        override fun bindTo(item: BaseValueSelectorItem) {
            if(item !is SearchItem) return
            // Only MANUFACTURER gets the brand hint, and every other FormViewType falls back to
            // the model hint.
            searchText.hint = when (item.label) {
                FormViewType.MANUFACTURER -> {
                    itemView.context.getString(R.string.filter_find_in_brand)
                }
                else -> {
                    itemView.context.getString(R.string.filter_find_in_model)
                }
            }
            itemView.setOnClickListener {
                listener.onSearchItemClick()
            }
        }
    }
    abstract class BaseValueSelectorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each implementation returns without binding when given an item of another type, so a
         * wrong view type leaves the row unchanged rather than failing.
         */
        abstract fun bindTo(item: BaseValueSelectorItem)
    }

    /**
     * Gathers the four holder listener interfaces so the adapter needs only one listener object.
     */
    interface ValueSelectorItemInteractionListener : MosaicItemViewHolder.MosaicItemViewHolderListener, SearchItemViewHolder.SearchItemViewHolderListener, ListItemViewHolder.ListItemViewHolderListener, CheckedItemViewHolder.CheckedItemInteractionListener {

    }

}
