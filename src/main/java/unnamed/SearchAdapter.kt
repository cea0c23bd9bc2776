/*
 * Shows full-text search suggestions in a RecyclerView. When a new list is submitted, ListAdapter
 * and the DiffUtil callback below work out which rows changed. Each row is inflated from
 * selector_list_item_layout and shows its suggestion's title, and a tap passes that suggestion to
 * the listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.R

/**
 * Lists the full-text search suggestions by title and reports a tapped row to the listener.
 */
class SearchAdapter(
        val listener: ItemClickHost.ItemClickListener
) : ListAdapter<SuggestionItem, SearchAdapter.SearchItemViewHolder>(ITEM_COMPARATOR) {

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<SuggestionItem>() {
            override fun areContentsTheSame(oldItem: SuggestionItem, newItem: SuggestionItem): Boolean = oldItem == newItem
            // Rows are the same item when their holders are equal; full equality then decides
            // whether the row is bound again.
            override fun areItemsTheSame(oldItem: SuggestionItem, newItem: SuggestionItem): Boolean = oldItem.holder == newItem.holder
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchItemViewHolder(parent)

    override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    inner class SearchItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.selector_list_item_layout, parent, false)) {

        private val labelTextView: TextView = itemView.findViewById(R.id.selector_list_item_textview_label)

        fun bindTo(item: SuggestionItem) {
            // Group members keep their leading spaces, so they show indented under the group row.
            labelTextView.text = item.title
            // Set again on every bind, so a reused view reports the suggestion it shows now.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }
}
