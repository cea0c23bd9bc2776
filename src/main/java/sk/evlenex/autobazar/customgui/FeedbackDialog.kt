/*
 * Shows a rate-the-app dialog driven by counters kept in AppPrefs. calculateStartUpValues advances
 * a start-up count and seeds a trigger time, and showIfNeeded opens the dialog once either
 * threshold is reached. Each of the three buttons logs an analytics event and rewrites those
 * prefs, which decides whether and when the dialog comes back.
 */
package sk.evlenex.autobazar.customgui

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.daysToMillis
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.GATracker
import java.util.Locale

class FeedbackDialog(val context: Context) {

    private val PACKAGE_NAME = "sk.evlenex.autobazar"
    private val EMAIL_ADRESS: String = "contact@mail.example"

    /**
     * The subject text is formatted once, with the default locale, when the dialog object is
     * created.
     */
    private val subject: String =
        String.format(Locale.getDefault(), context.getString(R.string.feedback_dialog_email_subject),
            "2.7.1"
        )

    private val builder: AlertDialog.Builder = AlertDialog.Builder(context)

    init {

        val view = LayoutInflater.from(builder.context).inflate(R.layout.rading_dialog_title, null)

        builder.apply {
            // The dialog can't be cancelled, so it closes only through a button, and every close
            // stores a decision in AppPrefs.
            setCancelable(false)
            setCustomTitle(view)
            setMessage(R.string.feedback_dialog_message)

            setNeutralButton(R.string.feedback_dialog_button_cancel) { dialog, _ ->
                GATracker.trackEvent("rate-modal", "cancel")
                AppPrefs.apply {
                    feedbackTriggerTime = System.currentTimeMillis() + DEFAULT_DAYS_INTERVAL.daysToMillis()
                    // STARTUP_LIMIT + 1 is 6, which can never equal STARTUP_LIMIT again, because
                    // calculateStartUpValues only increments below 5. From now on, only the
                    // trigger time 14 days ahead can reopen the dialog.
                    feedbackStartUpCount = STARTUP_LIMIT + 1
                }
                dialog.dismiss()
            }
            setNegativeButton(R.string.feedback_dialog_button_feedback) { dialog, _ ->
                GATracker.trackEvent("rate-modal", "dont-like")
                sendEmail()
                AppPrefs.apply {
                    // Same as cancel, except the next reminder waits 30 days.
                    feedbackTriggerTime = System.currentTimeMillis() + EXTENDED_DAYS_INTERVAL.daysToMillis()
                    feedbackStartUpCount = STARTUP_LIMIT + 1
                }
                dialog.dismiss()
            }

            setPositiveButton(R.string.feedback_dialog_button_rating) { dialog, _ ->
                GATracker.trackEvent("rate-modal", "rate-app")
                // Opens the store app through a market URI, and falls back to the web store page
                // when no app handles that URI.
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PACKAGE_NAME")),
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$PACKAGE_NAME")),
                    )
                }

                // With the check off, both needToShow and calculateStartUpValues stop acting, for
                // good.
                AppPrefs.feedbackCheckNeeded = false
                dialog.dismiss()
            }
        }
    }

    /**
     * Example: after five start-ups the count reaches 5, and the dialog shows even if the trigger
     * time is still in the future.
     */
    private fun needToShow(): Boolean = AppPrefs.let { pref ->
        if (pref.feedbackCheckNeeded) {
            (pref.feedbackStartUpCount == STARTUP_LIMIT || System.currentTimeMillis() >= pref.feedbackTriggerTime)
        } else {
            false
        }
    }

    /**
     * Opens a mail composer addressed to EMAIL_ADRESS with the prepared subject. If no app handles
     * SENDTO, nothing opens, and the button handler still updates the prefs afterwards.
     */
    private fun sendEmail() {
        try {
            val email = "mailto:$EMAIL_ADRESS"
            val intend = Intent("android.intent.action.SENDTO").apply {
                data = Uri.parse(email)
                putExtra("android.intent.extra.SUBJECT", subject)
            }
            context.startActivity(intend)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun showIfNeeded() {
        if (needToShow()) builder.create().show()
    }

    companion object {
        internal const val STARTUP_LIMIT = 5
        internal const val DEFAULT_DAYS_INTERVAL = 14
        private const val EXTENDED_DAYS_INTERVAL = 30

        /**
         * On each call while the check is on, a negative trigger time is replaced by now plus 14
         * days. The count rises by one per call and stops at STARTUP_LIMIT.
         */
        fun calculateStartUpValues() {
            AppPrefs.apply {
                if (feedbackCheckNeeded) {
                    if (feedbackTriggerTime < 0) {
                        feedbackTriggerTime = System.currentTimeMillis() + DEFAULT_DAYS_INTERVAL.daysToMillis()
                    }

                    if (feedbackStartUpCount < STARTUP_LIMIT) {
                        feedbackStartUpCount += 1
                    }
                }
            }
        }
    }
}
