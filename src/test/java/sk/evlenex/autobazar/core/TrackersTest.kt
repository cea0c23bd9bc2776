/*
 * Checks that screens and events reach the analytics and crash trackers by reading Robolectric's
 * captured log, where each tracker's calls appear under their own tag. logged() passes when any
 * message under a tag contains every given fragment, so a check can match parameters such as
 * "&ec=about" without the full message format. Opening BaseActivity_ on the about tab produces the
 * menu event and the screen view, and the remaining calls go straight to FBTracker, FabricTracker
 * and Logger.
 */
package sk.evlenex.autobazar.core

import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.util.FBTracker
import sk.evlenex.autobazar.core.util.FabricTracker
import sk.evlenex.isauth.utils.Logger

@RunWith(RobolectricTestRunner::class)
class TrackersTest {

    @Before
    fun setUp() = TestSupport.freshProcess()

    /**
     * Fragments may appear in any order within one message, but all of them must be in the same
     * message.
     */
    private fun logged(tag: String, vararg parts: String) = ShadowLog.getLogsForTag(tag).any { log -> parts.all { it in log.msg } }

    @Test
    fun screensAndEventsReachTheTrackers() {
        val main = TestSupport.launch(BaseActivity_::class.java,
                BaseActivity_.intent(RuntimeEnvironment.getApplication()).selectedItemId(R.id.navigation_about).get())
        assertTrue(logged("GAv4", "&ec=menu", "&ea=bottom", "&el=about"))
        assertTrue(logged("GAv4", "&t=screenview", "&cd=about"))
        main.findViewById<View>(R.id.about_button_rate_app).performClick()
        assertTrue(logged("GAv4", "&ec=about", "&ea=rate-app"))

        FBTracker.logEventViewContent(main, 1005)
        assertTrue(logged("AppEventsLogger", "fb_mobile_content_view", "fb_content_id=1005"))
        FBTracker.logEventSearch(main, "golf", true)
        assertTrue(logged("AppEventsLogger", "fb_mobile_search", "golf", "fb_success=1"))
        FabricTracker.logSearch("golf")
        assertTrue(logged("FirebaseAnalytics", "SEARCH_EVENT", "WORD=golf"))
        Logger.e("WebViewModel", "load failed", IllegalStateException("boom")) // crash reports, logcat is off
        // The crash log line joins the tag and message as "tag: message".
        assertTrue(logged("FirebaseCrashlytics", "WebViewModel: load failed"))
    }
}
