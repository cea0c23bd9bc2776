/*
 * A Throwable whose stack trace starts at the code that called Timber, so a logged trace skips the
 * frames before Timber and the frames inside it.
 */
package sk.evlenex.autobazar.core.util.timber

import timber.log.Timber

class TimberStackFreeThrowable(message: String) : Throwable(message) {
    private fun isTimber(stackElement: StackTraceElement) =
        stackElement.className.substringBefore('$') == Timber::class.java.name

    /**
     * Frames are cut up to and through the first run of Timber frames. Trimming at '$' makes
     * nested Timber classes count too. With no Timber frame, the trace becomes empty.
     */
    override fun fillInStackTrace(): Throwable {
        super.fillInStackTrace()
        return apply {
            stackTrace = stackTrace
                .toList()
                .dropWhile { !isTimber(it) }
                .dropWhile { isTimber(it) }
                .toTypedArray()
        }
    }
}
