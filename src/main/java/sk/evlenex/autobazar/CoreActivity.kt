package sk.evlenex.autobazar

import androidx.appcompat.app.AppCompatActivity
import sk.evlenex.autobazar.core.util.GATracker

/**
 * Base activity that reports its screen to Google Analytics each time it comes to the front.
 * A screen that returns no name is not reported.
 */
open class CoreActivity : AppCompatActivity() {

    open val trackScreen: String?
        get() = null

    override fun onResume() {
        super.onResume()
        trackScreen?.let { GATracker.trackScreenView(it) }
    }
}
