package sk.evlenex.autobazar

import android.app.Application
import android.content.Context
import android.widget.Toast
import io.realm.Realm
import io.realm.RealmConfiguration
import sk.evlenex.autobazar.core.firebase.NotificationHelper
import sk.evlenex.autobazar.core.util.FBTracker
import sk.evlenex.autobazar.core.util.FabricTracker
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.customgui.FeedbackDialog
import sk.evlenex.autobazar.db.realm.LookupTablesModule
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.isauth.core.IsbaseConfiguration
import sk.evlenex.isauth.rest.ServiceGenerator
import timber.log.Timber

/**
 * Application: sets up the lookup-table realm, the REST client and the trackers once per process,
 * and shows the messages the REST layer reports.
 */
class App : Application(), ServiceGenerator.MessageCallback {

    companion object {
        lateinit var INSTANCE: App
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        appContext = applicationContext

        Timber.plant(Timber.DebugTree())

        // The bundled lookup tables are copied in before the realm that holds them is opened.
        LookupTablesRepository.init(this)
        Realm.init(this)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .name("lookup_tables.realm")
                .schemaVersion(4)
                .modules(LookupTablesModule())
                .build())

        // The URLs, versions, ids and the SSL check come from the settings resources.
        ServiceGenerator.init(IsbaseConfiguration.Builder()
                .setAppId(getString(R.string.app_id))
                .setApiKey(getString(R.string.api_key))
                .setBaseApiUrl(getString(R.string.api_base_url))
                .setBaseApiVersion(getString(R.string.api_version))
                .setBaseAccessApiUrl(getString(R.string.access_api_base_url))
                .setBaseAccessApiVersion(getString(R.string.access_api_version))
                .setEnableSSLCheck(resources.getBoolean(R.bool.enable_ssl_check))
                .setMessageCallback(this)
                .build())

        GATracker.init(this)
        FBTracker.init(this)
        FabricTracker.initFabricLogging(this)

        FeedbackDialog.calculateStartUpValues()
        NotificationHelper(this).initChannels()
    }

    /**
     * Shows the message as a toast. A duration above 2000 ms gets the long toast; the type is not
     * told apart.
     */
    fun makeNotification(message: String, type: Int, duration: Int) {
        Toast.makeText(this, message, if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /**
     * A null message (an exception without text) shows nothing.
     */
    override fun makeMessage(str: String?, i: Int, i2: Int) {
        str?.let { makeNotification(it, i, i2) }
    }
}
