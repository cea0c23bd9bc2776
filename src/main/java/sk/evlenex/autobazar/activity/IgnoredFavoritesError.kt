/*
 * A shared failure callback that discards every Throwable it receives.
 */
package sk.evlenex.autobazar.activity

object IgnoredFavoritesError : Function1<@JvmSuppressWildcards Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        // Errors are ignored.
    }
}
