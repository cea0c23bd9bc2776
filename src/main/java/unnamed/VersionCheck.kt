package unnamed

/**
 * One version check: the checker that fetches the versions and the callback that gets the result.
 */
class VersionCheck(
    val versionChecker: VersionChecker,
    val callback: UpdateCheckCallback
)
