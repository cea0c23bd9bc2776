package unnamed

/**
 * Receives the outcome of a version check. At most one of the update calls is made per check, and
 * none when the running version is the latest.
 */
interface UpdateCheckCallback {
    /** The running version is below the minimum supported one. */
    fun mustUpdate(currentVersion: String, latestVersion: String)

    /** The running version is below the recommended one. */
    fun shouldUpdate(currentVersion: String, latestVersion: String)

    /** The running version is supported and recommended, but a newer one exists. */
    fun notLatestVersion(currentVersion: String, latestVersion: String)

    fun onError(currentVersion: String, e: Throwable?)
}
