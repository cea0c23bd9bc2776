/*
 * Delivers emitted values to a ScopedLiveData on the main thread, clearing the target before each
 * new value is set.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class LiveDataEmitter<T>(
    private var target: ScopedLiveData<T>,
    context: CoroutineContext
) : ValueEmitter<T> {
    // Values are set on the main thread
    private val dispatcherContext = context + Dispatchers.Main.immediate


    override suspend fun emit(value: T) {
        // Main.immediate runs the block without redispatching when the caller is already on the
        // main thread.
        withContext(dispatcherContext) {
            target.clear()
            target.value = value
        }
    }

}
