/*
 * A Throwable callback for AdDetailActivity that shows, on the UI thread, the favorites limit
 * snackbar on the content view's first child.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.view.ViewGroup
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.showSnack

class FavoritesErrorBlock(private val activity: AdDetailActivity) :
    Function1<@JvmSuppressWildcards Throwable, Unit> {
    /**
     * Every failure shows the same limit message, whatever the throwable is.
     */
    override fun invoke(throwable: Throwable) {
        activity.runOnUiThread {
            activity.baseContext?.let { context ->
                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    ?.showSnack(context.getString(R.string.favorites_ad_limit_message))
            }
        }
    }
}
