/*
 * Runs SplashActivity under Robolectric and checks which screens it starts. On a first run it
 * starts the assistant and afterwards the main screen; for push payloads it starts the matching
 * tab with the agent's ads or the ad detail on top. splash() copies the payload into string
 * extras, launches the activity and then declines Play Services through TestSupport. Each test
 * reads the started intents back with TestSupport.nextStarted and checks that the splash finishes.
 */
package sk.evlenex.autobazar.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.core.util.AppPrefs

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = TestSupport.freshProcess()

    private fun splash(extras: Map<String, String>? = null): SplashActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        extras?.forEach { (k, v) -> intent.putExtra(k, v) }
        val splash = TestSupport.launch(SplashActivity::class.java, intent)
        TestSupport.declinePlayServices()
        return splash
    }

    @Test
    fun firstRunOpensAssistantThenMainScreen() {
        val first = splash()
        assertEquals(AssistantActivity_::class.java.name, TestSupport.nextStarted(first)?.component?.className)
        assertTrue(first.isFinishing)

        // Clearing the first-run flag is all that changes between the two launches, and it moves
        // the target from AssistantActivity_ to BaseActivity_.
        AppPrefs.isRunFirsttimeAssistantNeeded = false
        val again = splash()
        assertEquals(BaseActivity_::class.java.name, TestSupport.nextStarted(again)?.component?.className)
    }

    @Test
    fun agentPushOpensAgentTabAndItsAds() {
        val splash = splash(mapOf("type" to "agents", "id" to "7", "ids" to "[12,34]"))
        // For this payload the ads intent comes back before the main-screen intent.
        val ads = TestSupport.nextStarted(splash)!! // the most recent first
        val main = TestSupport.nextStarted(splash)!!
        assertEquals(R.id.navigation_agent, main.getIntExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, 0))
        assertEquals(AgentAdsActivity_::class.java.name, ads.component?.className)
        // The string extras are converted on the way: "7" becomes a Long agent id and "[12,34]"
        // becomes the list 12L, 34L.
        assertEquals(7L, ads.getLongExtra(AgentAdsActivity_.AGENT_ID_EXTRA, 0))
        assertEquals(listOf(12L, 34L), ads.getSerializableExtra(AgentAdsActivity_.IDS_FROM_PUSH_NOTIFICATION_EXTRA))
        assertTrue(splash.isFinishing) // back from the main screen does not return to the splash
    }

    @Test
    fun favoritePushOpensFavoritesTabAndAdDetail() {
        val splash = splash(mapOf("type" to "favorites_channel", "id" to "1005"))
        // The ad detail intent is read before the main-screen intent, and the "1005" string
        // arrives as a Long extra under this key.
        assertEquals(1005L, TestSupport.nextStarted(splash)!!.getLongExtra("sk.evlenex.autobazar.EXTRA_AD_DETAIL_ID", 0))
        assertEquals(R.id.navigation_favorite_ads, TestSupport.nextStarted(splash)!!.getIntExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun marketingPushIsANormalStart() {
        // The flag is cleared so that the expected target is BaseActivity_, the same as for the
        // second launch without extras in the first test.
        AppPrefs.isRunFirsttimeAssistantNeeded = false
        val splash = splash(mapOf("type" to "marketing"))
        assertEquals(BaseActivity_::class.java.name, TestSupport.nextStarted(splash)?.component?.className)
    }
}
