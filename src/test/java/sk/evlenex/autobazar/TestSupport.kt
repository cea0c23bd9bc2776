package sk.evlenex.autobazar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import org.robolectric.shadows.ShadowDialog
import sk.evlenex.isauth.core.SignedUser
import sk.evlenex.isauth.rest.azetAuth.AzetAuth
import sk.evlenex.isauth.rest.azetAuth.request.RenewAccessToken
import sk.evlenex.stubserver.ApiServer
import java.net.BindException

/** What the tests share: the REST server replacement on the settings' port, and waiting on the main looper. */
object TestSupport {
    private var server: ApiServer? = null

    fun startServer() {
        if (server != null) return
        try {
            server = ApiServer.start(RuntimeEnvironment.getApplication().resources.getInteger(R.integer.api_server_port))
        } catch (e: Exception) {
            // another Robolectric sandbox of this JVM already serves that port
            if (e !is BindException && e.cause !is BindException) throw e
        }
    }

    /**
     * Each Robolectric test is a new app process, but the JVM keeps static state: the auth library's
     * singletons (which hold the last test's Application) are dropped, and paging gets fresh threads.
     */
    fun freshProcess() {
        startServer()
        synchronized(RenewAccessToken::class.java) {
            for ((cls, field) in listOf(RenewAccessToken::class.java to "instance", AzetAuth::class.java to "INSTANCE",
                    SignedUser::class.java to "INSTANCE"))
                cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            // bound to this test's application at once: a renewal left over from the last test would
            // otherwise bind the new instance to that one's store, and this test's requests would renew forever
            RenewAccessToken.getInstance(RuntimeEnvironment.getApplication())
        }
        ArchTaskExecutor.getInstance().setDelegate(DefaultTaskExecutor())
    }

    /** Runs the main looper until [done] holds, while background threads (network, paging) work. */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The splash asks for Play services, which this device lacks; the user declines the prompt. */
    fun declinePlayServices() {
        idleUntil(2000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()?.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
