package sk.evlenex.autobazar.core.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * One-shot message given as a string resource id. A null value (no message) is not passed to the
 * observers.
 */
class SnackbarMessage : SingleLiveEvent<Int>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in Int>) {
        super.observe(owner, Observer<Int> { resId ->
            if (resId != null) {
                observer.onChanged(resId)
            }
        })
    }
}
