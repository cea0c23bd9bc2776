/*
 * Tests the main screen under Robolectric: tab switching and the double back press to exit, the
 * version check that reads the remote config, and the feedback prompt that depends on start count
 * and time. main() sets the remote values and launches the screen, optionally on a given tab, so
 * each version test controls the bounds that the check compares with the running version.
 * tearDown() clears those values and any fetch failure so they do not carry over into the next
 * test. The tests on the feedback prompt change its preferences directly and create new
 * FeedbackDialog objects to show it again.
 */
package sk.evlenex.autobazar.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.customgui.FeedbackDialog
import sk.evlenex.autobazar.fragment.AboutFragment_
import sk.evlenex.autobazar.fragment.AdPreviewsFragment_
import sk.evlenex.autobazar.fragment.AddAdFragment_
import sk.evlenex.autobazar.fragment.AgentsFragment_
import sk.evlenex.autobazar.fragment.FavoritesFragment_
import unnamed.VersionChecker
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * getInstance returns the shared default instance, so the values set here are the ones the
     * screen's check reads.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val store = "http://play.google.com/store/apps/details?id=sk.evlenex.autobazar"
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used for the feedback dates.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun setUp() = TestSupport.freshProcess()

    @After
    fun tearDown() {
        remoteConfig.setRemoteValues(emptyMap())
        remoteConfig.setFetchFailure(null)
    }

    private fun main(tab: Int? = null, vararg remote: Pair<String, Any>): BaseActivity_ {
        remoteConfig.setRemoteValues(mapOf(*remote))
        val builder = BaseActivity_.intent(RuntimeEnvironment.getApplication())
        // With no tab, the intent carries no selected item, so the screen opens on its default
        // tab, which the first test shows is the search list.
        return TestSupport.launch(BaseActivity_::class.java, (if (tab == null) builder else builder.selectedItemId(tab)).get())
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun snackText(main: BaseActivity) = main.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** The dialog hands a button's click to its listener through the main looper. */
    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tabsOpenTheirFragmentsAndDoubleBackExits() {
        val main = main()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)?.javaClass
        assertEquals(AdPreviewsFragment_::class.java, shown())
        // each tab sets its own toolbar as the action bar, though the outgoing tab's is still fading out
        fun menu() = main.supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<Toolbar>(R.id.toolbar)?.menu
        // Each round advances the clock by 100 ms as well as running posted work, so delayed tasks
        // on the search tab come due while its count label fills in.
        assertTrue(TestSupport.idleUntil { idleFor(100); main.findViewById<TextView>(R.id.results_textview_count)?.text?.isNotBlank() == true })
        nav.selectedItemId = R.id.navigation_agent
        assertTrue(TestSupport.idleUntil { menu()?.findItem(R.id.action_add_agent) != null })
        idleFor(4000) // the search tab's pending hide of its count label comes due after its view is gone
        nav.selectedItemId = R.id.navigation_search
        assertTrue(TestSupport.idleUntil { menu()?.findItem(R.id.bar_sort) != null })
        // The order visits every tab and ends back on search, and each step waits until the
        // container holds the expected fragment class.
        listOf(R.id.navigation_favorite_ads to FavoritesFragment_::class.java, R.id.navigation_agent to AgentsFragment_::class.java,
                R.id.navigation_add_ad to AddAdFragment_::class.java, R.id.navigation_about to AboutFragment_::class.java,
                R.id.navigation_search to AdPreviewsFragment_::class.java).forEach { (id, cls) ->
            nav.selectedItemId = id
            assertTrue(TestSupport.idleUntil { shown() == cls })
        }
        // A second screen launched with the about tab selected opens straight on it, which checks
        // the selectedItemId extra rather than a tab click.
        assertEquals(AboutFragment_::class.java, main(R.id.navigation_about).supportFragmentManager.findFragmentById(R.id.container)?.javaClass)

        // The first press only shows the toast. The second comes 2.1 s later, outside the window,
        // so it counts as a new first press, and only the third, right after it, finishes the
        // screen.
        main.onBackPressed()
        assertEquals(main.getString(R.string.twice_back_to_exit), ShadowToast.getTextOfLatestToast())
        idleFor(2100) // the window for the second press has passed
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun newerMinimumVersionForcesTheUpdate() {
        // The running 2.7.1 against the minimum 2.8 splits into [2,7,1] and [2,8]; the second part
        // decides, 7 < 8, so the strictest level wins even though a newer latest version is also
        // set.
        val main = main(null, VersionChecker.KEY_MINIMUM_VERSION to "2.8", VersionChecker.KEY_LATEST_VERSION to "2.9.0")
        val intent = TestSupport.nextStarted(main)!!
        assertEquals(UpdateActivity_::class.java.name, intent.component?.className)
        assertEquals(UpdateActivity.MUST_UPDATE, intent.getIntExtra(UpdateActivity.EXTRA_UPDATE_TYPE, -1))

        val update = TestSupport.launch(UpdateActivity_::class.java, intent)
        // A forced update hides the ignore button, and one back press does not leave the screen.
        assertEquals(View.GONE, update.findViewById<View>(R.id.update_button_ignore).visibility)
        update.findViewById<View>(R.id.update_button_open_store).performClick()
        assertEquals(store, TestSupport.nextStarted(update)?.dataString)
        update.onBackPressed()
        assertFalse(update.isFinishing)
        update.onBackPressed()
        assertTrue(update.isFinishing)
    }

    @Test
    fun recommendedVersionOffersAnUpdateThatMayBeIgnored() {
        // The minimum keeps its default, the running version itself, so the check falls through to
        // the recommended bound: 2.7.1 is older than 2.7.2 at the third part.
        val main = main(null, VersionChecker.KEY_RECOMMENDED_VERSION to "2.7.2", VersionChecker.KEY_LATEST_VERSION to "2.7.2")
        val intent = TestSupport.nextStarted(main)!!
        assertEquals(UpdateActivity.SHOULD_UPDATE, intent.getIntExtra(UpdateActivity.EXTRA_UPDATE_TYPE, -1))
        val update = TestSupport.launch(UpdateActivity_::class.java, intent)
        update.findViewById<View>(R.id.update_button_ignore).performClick()
        assertTrue(update.isFinishing)
        // Only one level is reported per check, so ignoring the advised update leaves no snackbar
        // behind either.
        assertNull(snackText(main))
    }

    @Test
    fun newerLatestVersionOnlyShowsTheSnackbar() {
        // 2.10 is newer than 2.7.1 when compared by numbers, not by text
        val main = main(null, VersionChecker.KEY_LATEST_VERSION to "2.10")
        // The snackbar appears only after the fetch task completes; the next assertion checks
        // whether the wait succeeded.
        TestSupport.idleUntil { snackText(main) != null }
        assertEquals(main.getString(R.string.update_available), snackText(main))
        assertNull(TestSupport.nextStarted(main))
        main.findViewById<View>(R.id.snackbar_action).performClick()
        assertEquals(store, TestSupport.nextStarted(main)?.dataString)

        // the same or an older version offers nothing
        val same = main(null, VersionChecker.KEY_MINIMUM_VERSION to "2.7", VersionChecker.KEY_LATEST_VERSION to "2.7.1.0")
        idleFor(100)
        assertNull(TestSupport.nextStarted(same))
        assertNull(snackText(same))
    }

    @Test
    fun failedOrUnreadableCheckShowsNothing() {
        // With the fetch failing, only the failure listener runs, so even a minimum of 9.0 in the
        // remote values starts no update; the screen logs the error under its tag.
        remoteConfig.setFetchFailure(IOException("offline"))
        val offline = main(null, VersionChecker.KEY_MINIMUM_VERSION to "9.0")
        idleFor(100)
        assertNull(TestSupport.nextStarted(offline))
        assertNull(snackText(offline))
        assertTrue(ShadowLog.getLogsForTag("BaseActivity").any { "offline" in it.msg })

        remoteConfig.setFetchFailure(null)
        // 3.0-beta is not made of dot-separated numbers, so isOlderThan throws
        // NumberFormatException on the minimum, which is compared first, and onError is called
        // instead of any update call.
        val unreadable = main(null, VersionChecker.KEY_MINIMUM_VERSION to "3.0-beta")
        idleFor(100)
        assertNull(TestSupport.nextStarted(unreadable))
        assertNull(snackText(unreadable))
    }

    @Test
    fun feedbackPromptAfterFiveStartsLeadsToRating() {
        assertEquals(1, AppPrefs.feedbackStartUpCount) // this start, counted by the app
        // The trigger time lies more than 13 days ahead, that is, more than now plus 13 ×
        // 86,400,000 ms.
        assertTrue(AppPrefs.feedbackTriggerTime > System.currentTimeMillis() + 13 * day)
        // A count of 5 before the launch meets the start condition, so the prompt comes without
        // waiting for the date.
        AppPrefs.feedbackStartUpCount = 5
        val main = main()
        // Advancing the clock by 2.1 s lets the delayed prompt come due.
        idleFor(2100)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals("market://details?id=sk.evlenex.autobazar", TestSupport.nextStarted(main)?.dataString)
        assertFalse(AppPrefs.feedbackCheckNeeded)
        assertFalse(dialog.isShowing)
        // A new dialog object reads the preferences again and shows nothing, so the latest alert
        // dialog is still the one clicked above.
        FeedbackDialog(main).showIfNeeded() // never again after rating
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun feedbackLaterAndMailPostponeThePrompt() {
        val main = main()
        idleFor(2100)
        assertNull(ShadowAlertDialog.getLatestAlertDialog()) // neither 5 starts nor 14 days yet

        // A trigger time 1 ms in the past meets the date condition on its own, without five
        // starts.
        AppPrefs.feedbackTriggerTime = System.currentTimeMillis() - 1
        FeedbackDialog(main).showIfNeeded()
        click(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, AlertDialog.BUTTON_NEUTRAL)
        assertEquals(6, AppPrefs.feedbackStartUpCount)
        // After Later, the next prompt lies 13 to 14 days ahead; the range absorbs the time that
        // passed while the test ran.
        assertTrue(AppPrefs.feedbackTriggerTime in System.currentTimeMillis() + 13 * day..System.currentTimeMillis() + 14 * day)
        assertNull(TestSupport.nextStarted(main))

        AppPrefs.feedbackTriggerTime = System.currentTimeMillis() - 1
        FeedbackDialog(main).showIfNeeded()
        click(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, AlertDialog.BUTTON_NEGATIVE)
        // Unlike rating, mailing leaves feedbackCheckNeeded true, so the prompt is only postponed,
        // here by more than 29 days.
        val mail = TestSupport.nextStarted(main)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@mail.example", mail.dataString)
        // The subject carries the running version, the same 2.7.1 the version tests compare
        // against.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("2.7.1"))
        assertTrue(AppPrefs.feedbackTriggerTime > System.currentTimeMillis() + 29 * day)
        assertTrue(AppPrefs.feedbackCheckNeeded)
    }
}
