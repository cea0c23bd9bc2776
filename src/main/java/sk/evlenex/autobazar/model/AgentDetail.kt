/*
 * Turns a reporter ads result into its name, ad count and search filter, with the filter converted
 * through SearchFilterData.fromResponse.
 */
package sk.evlenex.autobazar.model

import sk.evlenex.autobazarapi.rest.request.ReportersAdsRequest

data class AgentDetail(val name: String, val count: Int, val search: SearchFilterData) {

    companion object {
        fun fromResponse(reporterResponse: ReportersAdsRequest.Result.Data): AgentDetail {
            return AgentDetail(reporterResponse.name, reporterResponse.count, SearchFilterData.Companion.fromResponse(reporterResponse.search))
        }
    }
}
