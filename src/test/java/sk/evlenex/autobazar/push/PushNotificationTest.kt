/*
 * Tests that hand Firebase messaging intents to PushMessagingService and inspect the notifications
 * posted to the Robolectric NotificationManager. The receive helper posts one message and returns
 * the notification whose title it built. The screens helper lists the intents the content
 * PendingIntent would start, in order. Together they check each type's channel, the screens it
 * opens and how several agent pushes are grouped.
 */
package sk.evlenex.autobazar.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AgentAdsActivity_
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.firebase.PushMessagingService

/** A received push becomes a notification on its channel that opens the right screens. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /**
     * These are getters, so each access reads the application Robolectric set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Delivers an FCM message intent to the app's messaging service, as Play services would. */
    private fun receive(vararg data: Pair<String, String>): Notification {
        val extras = Bundle().apply {
            // The title embeds the data values, for example "New [agents, 7, [12,34]]", so single
            // below can find this message's notification. Two receives with identical data would
            // match twice and single would throw.
            putString("gcm.notification.title", "New ${data.toMap().values}")
            putString("gcm.notification.body", "body")
            data.forEach { (k, v) -> putString(k, v) }
        }
        Robolectric.buildService(PushMessagingService::class.java,
            Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras)).create().startCommand(0, 1)
        return shadowOf(manager).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "New ${data.toMap().values}" }
    }

    /**
     * Robolectric's saved intents are the ones the pending intent would start, in their stored
     * order.
     */
    private fun screens(n: Notification): List<Intent> = shadowOf(n.contentIntent).savedIntents.toList()

    @Test
    fun agentPushOpensAgentTabAndItsNewAds() {
        val n = receive("type" to "agents", "id" to "7", "ids" to "[12,34]")
        assertEquals("agents_channel", n.channelId)
        // Destructuring throws unless there are at least two intents. The first selects the agent
        // tab; the second opens AgentAdsActivity_ with id 7 and the ids text parsed into [12, 34].
        val (main, ads) = screens(n)
        assertEquals(R.id.navigation_agent, main.getIntExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, 0))
        assertEquals(AgentAdsActivity_::class.java.name, ads.component?.className)
        assertEquals(7L, ads.getLongExtra(AgentAdsActivity_.AGENT_ID_EXTRA, 0))
        assertEquals(listOf(12L, 34L), ads.getSerializableExtra(AgentAdsActivity_.IDS_FROM_PUSH_NOTIFICATION_EXTRA))
    }

    @Test
    fun everyChannelRoutesAndSeveralOfOneChannelStayGrouped() {
        val fav = receive("type" to "favorites", "id" to "1005")
        assertEquals("favorites_channel", fav.channelId)
        // The second favourites intent carries no tab extra, so it reads as 0, but it carries the
        // ad id 1005.
        assertEquals(listOf(R.id.navigation_favorite_ads, 0), screens(fav).map { it.getIntExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, 0) })
        assertEquals(1005L, screens(fav)[1].getLongExtra("sk.evlenex.autobazar.EXTRA_AD_DETAIL_ID", 0))

        for (type in listOf("marketing", "messages")) {
            val n = receive("type" to type, "id" to "3")
            assertEquals("${type}_channel", n.channelId)
            // Marketing and message pushes start only BaseActivity_, with a single intent.
            assertEquals(listOf(BaseActivity_::class.java.name), screens(n).map { it.component?.className })
        }

        // several of one channel each stay, grouped under one summary that lists them all: agent 2
        // is not replaced by the summary posted under the channel's ordinal
        val agent2 = receive("type" to "agents", "id" to "2", "ids" to "[12]")
        receive("type" to "agents", "id" to "5", "ids" to "[34]")
        receive("type" to "agents", "id" to "7", "ids" to "[56]")
        assertTrue(agent2 in shadowOf(manager).allNotifications)
        // The summary is the only notification with FLAG_GROUP_SUMMARY. Its group is the channel
        // id and it holds one line for each of the three agent pushes in this test.
        val summary = shadowOf(manager).allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
        assertEquals("agents_channel", summary.group)
        assertEquals(3, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
    }
}
