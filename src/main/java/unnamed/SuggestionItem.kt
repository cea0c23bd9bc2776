package unnamed

import sk.evlenex.autobazar.model.IdArrayParamHolder

/**
 * One row of the full-text search lists: the shown title, the query it was found for and the
 * category ids a click puts into the search draft. Rows are equal when all three are.
 */
data class SuggestionItem(
    val title: String,
    val query: String,
    val holder: IdArrayParamHolder
)
