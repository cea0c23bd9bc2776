/*
 * Immutable load state holding a `Status` and, only for errors, the `Throwable`, created through
 * the shared constants or `error()`.
 */
package sk.evlenex.autobazar.paging

data class NetworkState private constructor(
    val status: Status,
    val error: Throwable? = null
) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.LOADING)
        fun error(error: Throwable) = NetworkState(Status.ERROR, error)
    }
}
