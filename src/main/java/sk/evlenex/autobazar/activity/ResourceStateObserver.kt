/*
 * Drives the detail screen's load states from the ad-detail resource. Success hides the error
 * panel and the spinner. Progress ties the spinner to the loading flag. Failure hides the spinner
 * and shows an error panel whose texts depend on whether the error is NetworkUnreachableException.
 * The panel's button retries by hiding the panel and reloading the same ad id through the view
 * model. A null resource changes nothing.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.beGone
import sk.evlenex.autobazar.core.beVisible
import sk.evlenex.autobazar.core.beVisibleIf
import sk.evlenex.autobazar.core.setErrorLayoutResources
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AdDetailModel
import sk.evlenex.isauth.rest.NetworkUnreachableException

@Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
class ResourceStateObserver(
        private val activity: AdDetailActivity
) : Observer<Resource<out AdDetailModel>> {

    override fun onChanged(resource: Resource<out AdDetailModel>?) {
        when (resource) {
            is Resource.Success -> {
                activity.findViewById<View>(R.id.error_container).beGone()
                activity.findViewById<ProgressBar>(R.id.ad_detail_progressbar_load).beGone()
            }

            is Resource.Progress -> {
                // The spinner's visibility follows resource.loading instead of always being shown.
                activity.findViewById<ProgressBar>(R.id.ad_detail_progressbar_load).beVisibleIf(resource.loading)
            }

            is Resource.Failure -> {
                activity.findViewById<ProgressBar>(R.id.ad_detail_progressbar_load).beGone()

                // Only NetworkUnreachableException gets the no-connection texts; every other
                // failure gets the API error texts, with the same icon in both cases.
                if (resource.e is NetworkUnreachableException) {
                    activity.findViewById<View>(R.id.error_container)
                            .setErrorLayoutResources(
                                    R.drawable.ic_no_results_white_200dp,
                                    R.string.previews_no_connection_main,
                                    R.string.previews_no_connection_sub,
                                    R.string.previews_no_connection_button
                            ) {
                                // Retry hides the panel, then asks the view model to reload the
                                // activity's current ad id.
                                activity.findViewById<View>(R.id.error_container).beGone()
                                activity.viewModel.loadData(activity.adId)
                            }
                } else {
                    activity.findViewById<View>(R.id.error_container)
                            .setErrorLayoutResources(
                                    R.drawable.ic_no_results_white_200dp,
                                    R.string.previews_api_error_main,
                                    R.string.previews_api_error_sub,
                                    R.string.previews_api_error_button
                            ) {
                                activity.findViewById<View>(R.id.error_container).beGone()
                                activity.viewModel.loadData(activity.adId)
                            }
                }

                // The panel is made visible after its resources are set, for both kinds of
                // failure.
                activity.findViewById<View>(R.id.error_container).beVisible()
            }
            null -> {}
        }
    }
}
