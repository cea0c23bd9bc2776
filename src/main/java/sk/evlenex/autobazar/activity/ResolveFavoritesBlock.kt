/*
 * A callback for AdDetailActivity that shows, on the UI thread, a long snackbar saying the ad was
 * removed from favorites. The snackbar has an undo action anchored on the content view's first
 * child.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.view.ViewGroup
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.showLongSnack

class ResolveFavoritesBlock(private val activity: AdDetailActivity) :
    Function0<@JvmSuppressWildcards Unit> {
    override fun invoke() {
        activity.runOnUiThread {
            activity.baseContext?.let { context ->
                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    ?.showLongSnack(
                        context.getString(R.string.favorites_ad_removed_message),
                        context.getString(R.string.undo) to View.OnClickListener {
                            // Undo calls the activity's resolveFavorites again, which decides what
                            // is restored.
                            activity.resolveFavorites()
                        })
            }
        }
    }
}
