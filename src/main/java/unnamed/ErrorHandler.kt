package unnamed

import com.google.android.gms.tasks.OnFailureListener

/**
 * Passes a failed fetch on to the callback.
 */
class ErrorHandler(private val check: VersionCheck) : OnFailureListener {

    override fun onFailure(e: Exception) {
        check.callback.onError(check.versionChecker.currentVersion, e)
    }
}
