/*
 * Builds a fresh preview-ads adapter on each invocation and wires every preview click to open
 * another detail screen for that ad from the given activity.
 */
package sk.evlenex.autobazar.activity

import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.adapter.AgentPreviewAdsAdapter

class AdDetailLastVisitedAdsAdapterFactory(
        private val detailActivity: AdDetailActivity
) : () -> AgentPreviewAdsAdapter {
    override fun invoke(): AgentPreviewAdsAdapter {
        return AgentPreviewAdsAdapter(object : AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
            override fun onAdPreviewClick(holder: AgentPreviewAdsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel, position: Int) {
                // Passes the clicked preview's id and the preview itself, with false as the last
                // argument.
                detailActivity.startActivity(
                        AdDetailActivity.getAdDetailIntent(detailActivity, adPreview.id, adPreview, false))
            }
        })
    }
}
