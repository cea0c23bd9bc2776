/*
 * Click handler for contact text on the ad detail screen that only records a tracking event
 * labelled with the activity's ad id.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.widget.TextView
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.model.AdDetailModel

class ContactClickListener(
        private val applyTarget: TextView,
        private val activity: AdDetailActivity,
        private val adDetail: AdDetailModel
): View.OnClickListener {
    override fun onClick(v: View?) {
        GATracker.trackEvent("detail", "call-text-click", activity.adId.toString())
    }
}
