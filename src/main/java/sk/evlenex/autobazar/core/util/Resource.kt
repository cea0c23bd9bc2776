/*
 * Models an async operation as one of three states: loading, success with data, or failure with a
 * throwable and an optional code.
 */
package sk.evlenex.autobazar.core.util

sealed class Resource<T> {
    data class Progress<T>(var loading: Boolean) : Resource<T>()

    data class Success<T>(var data: T) : Resource<T>()

    data class Failure<T>(
        val e: Throwable,
        val code: Int? = null,
    ) : Resource<T>()

    /**
     * Only Success runs f. Progress and Failure are rebuilt under the new type parameter and keep
     * their loading flag, or their error and code.
     */
    fun <U> map(f: (T) -> U): Resource<U> = when (this) {
        is Progress -> Progress(loading)
        is Failure -> Failure(e, code)
        is Success -> Success(f(data))
    }

    companion object {
        fun <T> success(data: T): Resource<T> = Success(data)
        fun <T> failure(e: Throwable, code: Int? = null): Resource<T> =
            Failure(e, code)

        fun <T> loading(loading: Boolean): Resource<T> =
            Progress<T>(loading)
    }
}
