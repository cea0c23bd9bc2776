/*
 * Builds an Agent from a reporter API result. Each of its advertisements becomes a preview
 * carrying a 50x50 thumbnail and a high-resolution URL, both taken from the ad's first photo. The
 * reporter's search filter is kept, with the reporter name added under "agentname".
 */
package sk.evlenex.autobazar.model

import sk.evlenex.autobazar.core.AppConstants
import sk.evlenex.autobazar.core.util.getThumborPhotoUrl
import sk.evlenex.autobazarapi.rest.request.ReportersRequest

data class Agent(val id: Long, val name: String, val count: Int, val previews: List<AdPreviewModel>, var isSubscribed: Boolean, var filter: HashMap<String, Any?>) {

    companion object {
        fun fromResponse(reporterResponse: ReportersRequest.Result.Reporter): Agent {
            // A null advertisement list gives no previews. An ad with no photos, or whose URL
            // helper returns null, gets empty photo lists. The filter map is the response's own
            // map object, so the "agentname" put also changes it.
            return Agent(
                reporterResponse.id,
                reporterResponse.name,
                reporterResponse.count,
                reporterResponse.advertisements?.map { AdPreviewModel(it,
                    it.tags.toList(),
                    0,
                    it.photos.firstOrNull()?.photoUrl?.let { photo -> photo.getThumborPhotoUrl(50, 50)?.let { img -> listOf(img) }} ?: emptyList(),
                    it.photos.firstOrNull()?.photoUrl?.let { photo -> photo.getThumborPhotoUrl(AppConstants.HIGH_RES_PHOTO_SIZE, AppConstants.HIGH_RES_PHOTO_SIZE)?.let { img-> listOf(img) }} ?: emptyList(),
                    emptyList(),
                    0)
                } ?: emptyList(),
                reporterResponse.isReporterSubscribed,
                reporterResponse.search.filter).apply { filter["agentname"] = reporterResponse.name
            }
        }
   }
}
