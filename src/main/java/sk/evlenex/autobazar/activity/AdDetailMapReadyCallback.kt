/*
 * Stores the ready map on the detail activity and turns it into a fixed tap target that records an
 * event and navigates to the ad's location, then reports readiness to the view model.
 */
package sk.evlenex.autobazar.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import sk.evlenex.autobazar.core.util.GATracker

class AdDetailMapReadyCallback(
        private val activity: AdDetailActivity
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        activity.map = map

        activity.map?.apply {
            setOnMapClickListener {
                GATracker.trackEvent("detail", "navigate")
                activity.navigateToAdLocation()
            }

            uiSettings.isScrollGesturesEnabled = false
            uiSettings.isMapToolbarEnabled = false
        }

        activity.viewModel.setMapReady()
    }
}
