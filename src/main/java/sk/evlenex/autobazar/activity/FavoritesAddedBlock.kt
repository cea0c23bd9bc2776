/*
 * A no-argument callback for AdDetailActivity that shows an added-to-favorites snackbar on the UI
 * thread, anchored on the content view's first child.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.view.ViewGroup
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.showSnack

class FavoritesAddedBlock(private val activity: AdDetailActivity) :
    Function0<@JvmSuppressWildcards Unit> {
    override fun invoke() {
        activity.runOnUiThread {
            // Nothing is shown if baseContext is null, the content view isn't a ViewGroup, or it
            // has no child.
            activity.baseContext?.let { context ->
                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    ?.showSnack(context.getString(R.string.favorites_ad_added_message))
            }
        }
    }
}
