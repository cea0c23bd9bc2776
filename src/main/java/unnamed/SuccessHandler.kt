package unnamed

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Decides the update level once the remote values are in. The strictest level that applies wins:
 * below the minimum version the update is a must, below the recommended one it is advised, and
 * below the latest one the user is only told.
 */
class SuccessHandler(private val check: VersionCheck) : OnSuccessListener<Boolean> {

    override fun onSuccess(activated: Boolean?) {
        val checker = check.versionChecker
        val callback = check.callback
        val currentVersion = checker.currentVersion
        val latestVersion = checker.latestVersion
        val notify: ((String, String) -> Unit)? = try {
            when {
                checker.isOlderThan(checker.minimumVersion) -> callback::mustUpdate
                checker.isOlderThan(checker.recommendedVersion) -> callback::shouldUpdate
                checker.isOlderThan(latestVersion) -> callback::notLatestVersion
                else -> null
            }
        } catch (e: NumberFormatException) {
            // A version that is not dot-separated numbers cannot be compared.
            callback.onError(currentVersion, e)
            return
        }
        notify?.invoke(currentVersion, latestVersion)
    }
}
