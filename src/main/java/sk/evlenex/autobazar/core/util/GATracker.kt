/*
 * Holds one process-wide Google Analytics tracker and sends event and screen-view hits through it.
 * init must run before the send methods do anything, because until then defaultTracker is null and
 * hits are silently dropped.
 */
package sk.evlenex.autobazar.core.util

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import sk.evlenex.autobazar.R

object GATracker {
    private var defaultTracker: Tracker? = null
    private var initialized: Boolean = false

    /**
     * Builds the tracker from the default_tracker XML config only once, so later calls do nothing.
     * Dry run is switched off so hits are actually delivered.
     */
    fun init(context: Context) {
        if (!initialized) {
            if (defaultTracker == null) {
                val analytics = GoogleAnalytics.getInstance(context)
                defaultTracker = analytics.newTracker(R.xml.default_tracker)
                analytics.setDryRun(false)
                initialized = true
            }
        }
    }

    /**
     * Tracker sending google analytics event
     * @param category - event category
     * @param action - event action
     * @param label - optional event label
     * @param value - optional event value
     */

    fun trackEvent(category: String?,
                   action: String?,
                   label: String? = null,
                   value: Long? = null) {
        // Only non-null arguments are set on the hit, so a call with just category and action
        // sends an event with no label or value.
        val builder = HitBuilders.EventBuilder()
        if (category != null) builder.setCategory(category)
        if (action != null) builder.setAction(action)
        if (label != null) builder.setLabel(label)
        if (value != null) builder.setValue(value)
        defaultTracker?.send(builder.build())
    }

    fun trackScreenView(screen: String) {
        // The screen name is set on the tracker itself before the screen-view hit is built and
        // sent.
        defaultTracker?.apply {
            setScreenName(screen)
            send(HitBuilders.ScreenViewBuilder().build())
        }
    }
}
