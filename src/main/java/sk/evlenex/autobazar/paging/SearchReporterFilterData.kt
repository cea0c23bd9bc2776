/*
 * Holds a paging filter made of an agent id and an optional id list. Equality and hashing compare
 * the list element by element through LongArray copies, so a null list matches only another null
 * list.
 */
package sk.evlenex.autobazar.paging

data class SearchReporterFilterData(
    val agentId: Long,
    val ids: List<Long>?
) {

    // ids are compared by content, not by list identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchReporterFilterData

        if (agentId != other.agentId) return false
        if (!ids?.toLongArray().contentEquals(other.ids?.toLongArray())) return false

        return true
    }

    override fun hashCode(): Int {
        var result = agentId.hashCode()
        result = 31 * result + ids?.toLongArray().contentHashCode()
        return result
    }
}
