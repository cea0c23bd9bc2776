/*
 * Coroutine-scoped invoke operator that toggles note visibility through the given listener on each
 * call.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import kotlinx.coroutines.CoroutineScope

class NoteVisibilityCycle1(private val listener: NoteLayoutListener) {
    suspend operator fun CoroutineScope.invoke(view: View?) {
        listener.cycleNoteVisibility()
    }
}
