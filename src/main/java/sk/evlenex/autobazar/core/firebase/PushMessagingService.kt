package sk.evlenex.autobazar.core.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the push messages and shows each one as a notification of its channel.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        NotificationHelper(this).showNotification(NotificationHelper.NotificationData.fromRemoteMessage(remoteMessage))
    }
}
