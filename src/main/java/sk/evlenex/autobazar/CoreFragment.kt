package sk.evlenex.autobazar

import androidx.fragment.app.Fragment
import sk.evlenex.autobazar.core.util.GATracker

/**
 * Base fragment that reports its screen to Google Analytics each time it is resumed. A fragment
 * that returns no name is not reported.
 */
open class CoreFragment : Fragment() {

    open val trackScreen: String?
        get() = null

    override fun onResume() {
        super.onResume()
        trackScreen?.let { GATracker.trackScreenView(it) }
    }
}
