package unnamed

/**
 * One stored filter entry of a search draft: the filter key, the simple class name of its holder
 * and the holder as JSON. Drafts are saved as a JSON list of these, so the field names key, type
 * and json are the stored format and must not change.
 */
data class SerializedFilter<K, T, J>(
    val key: K,
    val type: T,
    val json: J
)
