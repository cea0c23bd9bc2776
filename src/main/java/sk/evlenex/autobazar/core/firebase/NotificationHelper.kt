/*
 * Turns incoming push messages into system notifications grouped per channel, and registers those
 * channels on API 26 and later. NotificationData.fromRemoteMessage reads the message's data keys
 * and notification part. showNotification then passes the result through getNotificationBuilder,
 * builds a back stack of activity intents chosen by channel, and posts the notification. When that
 * channel then has more than one active notification, it posts or updates an inbox-style summary.
 * On API 26+, initChannels has to run before anything is posted, because every builder names a
 * channel id that must already exist. All posting goes through one lazily fetched
 * NotificationManager.
 */
package sk.evlenex.autobazar.core.firebase

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.activity.AgentAdsActivity_
import sk.evlenex.autobazar.activity.BaseActivity_
import androidx.core.content.ContextCompat

/**
 * Helper for management of push notifications
 */
class NotificationHelper(val context: Context) : ContextWrapper(context) {

    /**
     * Notification channels; the channel id is registered with the system on API 26+.
     */
    enum class NotificationChannel(val channelId: String) {

        /**
         * Each channelId is also written out literally in initChannels and matched against the
         * message type by getNotificationChannel, so a changed id must change there too. The
         * ordinal is the summary's notification id in notifyGroup, so reordering entries changes
         * those ids.
         */
        MESSAGES_CHANNEL("messages_channel"),
        MARKETING_CHANNEL("marketing_channel"),
        AGENTS_CHANNEL("agents_channel"),
        FAVORITES_CHANNEL("favorites_channel")
    }

    /**
     * Wrapper class for all data which are required to properly create unique notification
     */
    data class NotificationData(
            val itemId: Int?,
            val channel: NotificationChannel,
            val title: String?,
            val message: String,
            val ids : LongArray?
    ) {

        companion object {

            const val TAG = "NotificationData"

            /**
             * Keys read from RemoteMessage.data. The values arrive as strings, so "id" and "ids"
             * are parsed below.
             */
            const val EXTRA_KEY_ID: String = "id"
            const val EXTRA_KEY_IDS : String = "ids"
            const val EXTRA_KEY_TYPE: String = "type"

            /**
             * Parses a JSON array, e.g. "[3,7]" gives longArrayOf(3, 7). Gson returns null for
             * null input, so a missing key gives an empty array. Malformed JSON throws out of
             * fromRemoteMessage.
             */
            private fun getLongArrayOfIds(string: String?) : LongArray{
                val gson = Gson()
                val idsLong: LongArray = gson.fromJson(string , LongArray::class.java) ?:  longArrayOf()
                return  idsLong
            }

            /**
             * Example: data {"id":"42","type":"agents","ids":"[5]"} gives itemId 42,
             * AGENTS_CHANNEL and ids [5]. A non-numeric id gives a null itemId. A missing body
             * gives an empty message, and ids is never null on this path.
             */
            fun fromRemoteMessage(remoteMessage: RemoteMessage): NotificationData {


                return NotificationData(
                        itemId = remoteMessage.data[EXTRA_KEY_ID]?.toIntOrNull(),
                        channel = getNotificationChannel(remoteMessage.data[EXTRA_KEY_TYPE]),
                        title = remoteMessage.notification?.title,
                        message = remoteMessage.notification?.body ?: "",
                        ids = getLongArrayOfIds(remoteMessage.data[EXTRA_KEY_IDS])
                )
            }
        }
    }

    /**
     * Android manager which provides creating and managing notifications via Android system
     */
    private var managerInstance: NotificationManager? = null
    /**
     * Fetches the system service on first use and reuses it for every later notify and
     * activeNotifications call.
     */
    private val manager: NotificationManager
        get() {
            if (managerInstance == null) {
                this.managerInstance = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            return managerInstance!!
        }

    /**
     * Shared by the per-item notifications and the group summary so both look the same.
     */
    val smallIcon: Int
        get() = R.drawable.ic_push2



    /**
     * The tag is the channel name and the id is itemId, or 1 without one. A second push for the
     * same channel and item replaces the first. Pushes without an itemId in one channel all share
     * id 1 and replace each other.
     */
    private fun notify(data: NotificationData, builder: NotificationCompat.Builder) {
          val groupID = data.channel.name
          manager.notify(groupID, data.itemId ?: 1, builder.build())
      }

      private fun notifyGroup( data: NotificationData, builder: NotificationCompat.Builder){
          // The summary always uses the channel's ordinal as its id, so each channel has at most
          // one summary, and reposting updates it in place. Its tag is the channel's id, so it
          // never replaces a notification, whose tag is the channel's name.
          manager.notify(data.channel.channelId, data.channel.ordinal, builder.build())
      }

    /**
     * General notification builder (configurator)
     */
    fun getNotificationBuilder(notificationData: NotificationData): NotificationCompat.Builder {
        // The channel id given here must match one registered in initChannels, or API 26+ shows
        // nothing.
        val builder = NotificationCompat.Builder(applicationContext, notificationData.channel.channelId)

        builder.setSmallIcon(smallIcon)
        builder.color = ContextCompat.getColor(baseContext, R.color.autobazar_main_background_dark)

        // A message without a title shows the app name. That keeps EXTRA_TITLE non-null for the
        // summary's line list.
        builder.setContentTitle(notificationData.title ?: getString(R.string.app_name))

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(notificationData.message)
        builder.setStyle(bigTextStyle)

        // The content text is the collapsed view and bigText is the expanded view. Both carry the
        // same message.
        builder.setContentText(notificationData.message)
        builder.setAutoCancel(true)
        builder.setChannelId(notificationData.channel.channelId)
        // The group key is the channel id. showNotification matches active notifications on it,
        // and the summary uses the same key so the system bundles them.
        builder.setGroup(notificationData.channel.channelId)

        return builder
    }

    /**
     * The lint check is suppressed because every channel call sits behind the SDK check below.
     */
    @SuppressLint("NewApi")
    fun initChannels() {

        // For API >= OREO (26) notification channels have to be defined
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not fail, so this can run on every
            // start.
            val notificationManager = this.manager

            // Import.HIGH > Push notify
            var notificationChannel = android.app.NotificationChannel("messages_channel",
                    getString(R.string.all_notification_channel_messaging),
                    NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)

            // Import. LOW > notify
            notificationChannel = android.app.NotificationChannel("marketing_channel",
                    getString(R.string.all_notification_channel_marketing),
                    NotificationManager.IMPORTANCE_LOW
            )

            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC


            notificationManager.createNotificationChannel(notificationChannel)

            // Import. LOW > notify
            notificationChannel = android.app.NotificationChannel("agents_channel",
                    getString(R.string.all_notification_channel_agents),
                    NotificationManager.IMPORTANCE_LOW
            )

            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC


            notificationManager.createNotificationChannel(notificationChannel)


            // Import. LOW > notify
            notificationChannel = android.app.NotificationChannel("favorites_channel",
                    getString(R.string.all_notification_channel_favorites),
                    NotificationManager.IMPORTANCE_LOW
            )

            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC


            notificationManager.createNotificationChannel(notificationChannel)
        }

    }

    /**
     * Show proper notification and binds it to proper activity
     */
    fun showNotification( notificationData: NotificationData) {
         // Title, text, style, group and auto-cancel come from the shared builder. Only the tap
         // action is added here.
         val builder = getNotificationBuilder(notificationData)

         val resultPendingIntent: PendingIntent?

         val resultIntents: MutableList<Intent> = mutableListOf()

         // The list order becomes the back stack: the last intent is the activity shown on tap,
         // and earlier ones sit behind it.
         when (notificationData.channel) {

             // Branch notifications to proper tabs
             NotificationChannel.MESSAGES_CHANNEL -> {
                 resultIntents.add(Intent(context, BaseActivity_::class.java))
             }

             NotificationChannel.MARKETING_CHANNEL -> {
                 resultIntents.add(Intent(context, BaseActivity_::class.java))
             }

             NotificationChannel.AGENTS_CHANNEL -> {
                 // Agent pushes from fromRemoteMessage always have a non-null ids array. A
                 // NotificationData built with null ids adds no intent here, and the check below
                 // throws.
                 if(notificationData.ids != null){
                     resultIntents.add(BaseActivity_.intent(this).selectedItemId(
                             R.id.navigation_agent).get())
                     notificationData.itemId?.let{
                         // Here the itemId is treated as an agent id, and the pushed ids are
                         // handed to that screen.
                         resultIntents.add(AgentAdsActivity_.intent(context).agentId(it.toLong())
                                         .idsFromPushNotification(notificationData.ids.toCollection(ArrayList())).get())
                     }
                 }
             }

             NotificationChannel.FAVORITES_CHANNEL -> {
                 resultIntents.add(BaseActivity_.intent(this).selectedItemId(
                         R.id.navigation_favorite_ads).get())
                 notificationData.itemId?.let{
                     // For favourites, itemId is treated as an ad id, and the detail screen opens
                     // above the favourites tab.
                     resultIntents.add(AdDetailActivity.getAdDetailIntent(context, it.toLong(), null, false))
                 }
             }
         }


         // The first intent starts a new task and clears the existing one
         if (resultIntents.isEmpty()) {
             throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
         }
         val intents = resultIntents.toTypedArray()
         // The flags go on a copy of the first intent only. The later intents then launch into the
         // fresh task it creates.
         intents[0] = Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
         // The request code follows the notification id. With FLAG_UPDATE_CURRENT, a later push
         // for the same item whose intents match an existing pending intent updates that pending
         // intent's extras instead of making a new one.
         resultPendingIntent = PendingIntent.getActivities(
                 this.context,
                 notificationData.itemId ?: 1,
                 intents,
                 PendingIntent.FLAG_UPDATE_CURRENT,
                 null)
         builder.setContentIntent(resultPendingIntent)

         // Posting happens before the active-notification scan, so the scan can count this
         // notification.
         notify(notificationData, builder)


         // Handling for Android M (API LEVEL 23) and above for group notification
         if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
             // activeNotifications is only available from API 23, hence the guard. It lists
             // notifications posted by this app.
             val currentActiveNotifications = manager.activeNotifications
             val listOfActiveNotifications: MutableList<StatusBarNotification> = mutableListOf()
             for (statusBarNotification in currentActiveNotifications){
                 // Keeps active notifications whose group equals this channel's id. It skips the
                 // summary, whose tag is the channel's id.
                 if (notificationData.channel.channelId == statusBarNotification.notification.group && statusBarNotification.tag == notificationData.channel.name)
                     listOfActiveNotifications.add(statusBarNotification)
             }

             // A single notification stays on its own. A summary is built from the second one in
             // the channel onwards.
             if(listOfActiveNotifications.size > 1){
                 val notificationBuilder = NotificationCompat.Builder(this, notificationData.channel.channelId)

                 notificationBuilder.setAutoCancel(true)
                 notificationBuilder.setContentTitle ( getString(R.string.app_name))

                 // The collapsed summary text is the localised channel name, the same string used
                 // when the channel was registered.
                 notificationBuilder.setContentText(when(notificationData.channel){
                     NotificationChannel.MESSAGES_CHANNEL -> {getString(R.string.all_notification_channel_messaging)}
                     NotificationChannel.MARKETING_CHANNEL -> {getString(R.string.all_notification_channel_marketing)}
                     NotificationChannel.AGENTS_CHANNEL ->{getString(R.string.all_notification_channel_agents)}
                     NotificationChannel.FAVORITES_CHANNEL ->{getString(R.string.all_notification_channel_favorites)}


                 })


                 notificationBuilder.setSmallIcon(smallIcon)
                 notificationBuilder.color = ContextCompat.getColor(baseContext, R.color.autobazar_main_background_dark)

                 // Each line of the inbox style is the title of one grouped notification, e.g. two
                 // ad pushes give two lines.
                 val messageStyle = NotificationCompat.InboxStyle()
                 val filterList: MutableList<StatusBarNotification> = mutableListOf()
                 for ( sbn  in listOfActiveNotifications) {
                     // Entries without a title are skipped, because calling toString on a missing
                     // extra would add the text "null" as a line.
                     if(sbn.notification.extras[Notification.EXTRA_TITLE] != null) filterList.add(sbn)
                 }

                 for ( sbn  in filterList) {
                     messageStyle.addLine(sbn.notification.extras[Notification.EXTRA_TITLE].toString())
                 }
                 messageStyle.setSummaryText(when(notificationData.channel){
                        NotificationChannel.MESSAGES_CHANNEL -> {getString(R.string.all_notification_channel_messaging)}
                        NotificationChannel.MARKETING_CHANNEL -> {getString(R.string.all_notification_channel_marketing)}
                        NotificationChannel.AGENTS_CHANNEL ->{getString(R.string.all_notification_channel_agents)}
                        NotificationChannel.FAVORITES_CHANNEL ->{getString(R.string.all_notification_channel_favorites)}
                     })
                 notificationBuilder.setStyle(messageStyle)
                 notificationBuilder.setChannelId(notificationData.channel.channelId)
                 notificationBuilder.setGroup(notificationData.channel.channelId)
                 // Marks this as the group's summary. It stays auto-cancel like its children.
                 notificationBuilder.setGroupSummary(true)
                 notificationBuilder.setAutoCancel(true)
                 // Sets the group's alert behaviour to GROUP_ALERT_SUMMARY, so alerts for this
                 // group come from the summary rather than from each child.
                 notificationBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

                 notifyGroup(notificationData, notificationBuilder)
             }
         }
    }
}

/**
 * Channel for the "type" of a push message: the channel whose id is the type, or the type plus
 * "_channel" (e.g. "agents" gives AGENTS_CHANNEL). An unknown or missing type gives the marketing
 * channel, which opens the main screen.
 */
fun getNotificationChannel(type: String?): NotificationHelper.NotificationChannel =
        NotificationHelper.NotificationChannel.values().firstOrNull {
            // Example: "MESSAGES" matches "messages_channel" through the suffix, ignoring case. A
            // null type becomes "null_channel", matches nothing and falls back to the marketing
            // channel.
            it.channelId.equals(type, ignoreCase = true) || it.channelId.equals("${type}_channel", ignoreCase = true)
        } ?: NotificationHelper.NotificationChannel.MARKETING_CHANNEL
