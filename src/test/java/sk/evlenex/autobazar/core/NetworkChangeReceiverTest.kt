/*
 * Registers a NetworkChangeReceiver for the connectivity broadcast and checks that each broadcast
 * reports the current active network to its listener as a Boolean. broadcast() sends the intent
 * and idles the main looper, so delivery is finished before the next state is set. Between
 * broadcasts the active network is changed through the shadow ConnectivityManager.
 */
package sk.evlenex.autobazar.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import sk.evlenex.autobazar.core.util.internet.NetworkChangeReceiver

@RunWith(RobolectricTestRunner::class)
class NetworkChangeReceiverTest {

    @Test
    fun connectivityChangesReachTheListener() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val receiver = NetworkChangeReceiver()
        val seen = mutableListOf<Boolean>()
        app.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        fun broadcast() {
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            ShadowLooper.idleMainLooper()
        }

        broadcast() // no listener yet: dropped
        receiver.setConnectionChangeListener { seen += it }
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        broadcast()
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        broadcast()
        // A missing active network is reported the same way as the disconnected Wi-Fi info.
        connectivity.setActiveNetworkInfo(null)
        broadcast()
        // The first broadcast came before the listener was set and adds nothing, so four
        // broadcasts give three entries.
        assertEquals(listOf(false, true, false), seen)
    }
}
