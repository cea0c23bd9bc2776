/*
 * Turns the outcome of a version check into UI on BaseActivity. Two callbacks open UpdateActivity
 * and differ only in the number passed to its intent factory. One shows a snackbar whose action
 * opens the store listing, and errors are only logged.
 */
package sk.evlenex.autobazar.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.showLongSnack
import unnamed.Logger
import unnamed.UpdateCheckCallback

internal class VersionCheckListener(private val activity: BaseActivity) : UpdateCheckCallback {

    override fun mustUpdate(currentVersion: String, latestVersion: String) {
        activity.startActivity(UpdateActivity.Companion.getUpdateActivityIntent(
                activity, 1))
    }

    override fun shouldUpdate(currentVersion: String, latestVersion: String) {
        activity.startActivity(UpdateActivity.Companion.getUpdateActivityIntent(
                activity, 0))
    }

    override fun notLatestVersion(currentVersion: String, latestVersion: String) {
        // The view with id drawer_layout must exist in BaseActivity's layout as a
        // CoordinatorLayout for the snackbar to attach.
        activity.findViewById<CoordinatorLayout>(R.id.drawer_layout)
                .showLongSnack(
                    activity.getString(R.string.update_available),
                    activity.getString(R.string.update_action) to View.OnClickListener {
                        // ACTION_VIEW lets the system choose which app handles the store URI.
                        activity.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=sk.evlenex.autobazar")))
                    },
                    R.drawable.bg_snackbar
                )
    }

    override fun onError(currentVersion: String, e: Throwable?) {
        // If e or its message is null, the log line shows "null" in its place.
        Logger.tag(BaseActivity::class.java.simpleName)
                .e("Something went wrong when checking version. " +
                        "Current version:$currentVersion exception: ${e?.message}")
    }
}
