package unnamed

/**
 * Holds the click callback of the full-text search rows.
 */
interface ItemClickHost {
    interface ItemClickListener {
        fun onItemClick(item: SuggestionItem)
    }
}
