package unnamed

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the minimum, recommended and latest app versions from the remote config and compares them
 * with currentVersion. Until the remote config serves a value, the default is currentVersion
 * itself, so nothing is offered.
 */
class VersionChecker(
    private val activity: Activity,
    private val remoteConfig: FirebaseRemoteConfig,
    val currentVersion: String
) {
    companion object {
        const val KEY_MINIMUM_VERSION = "android_minimum_version"
        const val KEY_RECOMMENDED_VERSION = "android_recommended_version"
        const val KEY_LATEST_VERSION = "android_latest_version"
    }

    init {
        remoteConfig.setDefaultsAsync(mapOf<String, Any>(
            KEY_MINIMUM_VERSION to currentVersion,
            KEY_RECOMMENDED_VERSION to currentVersion,
            KEY_LATEST_VERSION to currentVersion
        ))
    }

    val minimumVersion: String
        get() = remoteConfig.getString(KEY_MINIMUM_VERSION)

    val recommendedVersion: String
        get() = remoteConfig.getString(KEY_RECOMMENDED_VERSION)

    val latestVersion: String
        get() = remoteConfig.getString(KEY_LATEST_VERSION)

    /**
     * Fetches and activates the remote values. The listeners are tied to the activity, so none of
     * them runs after it has stopped.
     */
    fun fetchLatestVersion(onSuccess: OnSuccessListener<Boolean>, onFailure: OnFailureListener) {
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener(activity, onSuccess)
            .addOnFailureListener(activity, onFailure)
    }

    /**
     * Compares dot-separated numbers part by part, a missing part counting as 0, so "2.7" equals
     * "2.7.0" and "2.10.0" is newer than "2.9.1". A blank version sets no bound and gives false. A
     * part that is not a number throws NumberFormatException.
     */
    fun isOlderThan(version: String): Boolean {
        if (version.isBlank()) return false
        val current = currentVersion.trim().split('.').map { it.toInt() }
        val other = version.trim().split('.').map { it.toInt() }
        for (i in 0 until maxOf(current.size, other.size)) {
            val a = current.getOrElse(i) { 0 }
            val b = other.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }
}
