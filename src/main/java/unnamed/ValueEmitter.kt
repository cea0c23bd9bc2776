package unnamed

/**
 * Receives values, one at a time, from a coroutine.
 */
interface ValueEmitter<T> {
    suspend fun emit(value: T)
}
