/*
 * Shows the last-visited ads section only when loading succeeds with a non-empty list. It inflates
 * a stub and hands the list to the activity's adapter. Progress, failure and null results are
 * ignored.
 */
package sk.evlenex.autobazar.activity

import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AdPreviewModel

@Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
class LastVisitedAdsObserver(
        private val activity: AdDetailActivity
) : Observer<Resource<out List<AdPreviewModel>>> {

    override fun onChanged(lastVisitedAdsResource: Resource<out List<AdPreviewModel>>?) {
        when (lastVisitedAdsResource) {
            is Resource.Success -> {
                // An empty list returns early, so the stub stays uninflated and the section never
                // appears.
                if (lastVisitedAdsResource.data.isEmpty()) {
                    return
                }

                val stub = activity.findViewById<ViewStub>(R.id.ad_detail_last_visit_stub)
                // After a first inflation the stub is removed from the layout, so findViewById
                // returns null and any later success does nothing through the safe calls.
                stub?.launchOnInflate(block = {
                    val lastVisitedRecyclerView = activity.findViewById<RecyclerView>(R.id.ad_detail_last_visited_rv)
                    lastVisitedRecyclerView.adapter = activity.lastVisitedAdsAdapter
                    activity.lastVisitedAdsAdapter.submitList(lastVisitedAdsResource.data)
                })
                stub?.inflate()
            }
            else -> {}
        }
    }
}
