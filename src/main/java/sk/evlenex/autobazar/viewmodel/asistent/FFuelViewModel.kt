/*
 * Asks the server, in one request, how many ads would match the current search with each of three
 * fuel choices added, and publishes each count to its own LiveData. Each choice is built on a
 * separate copy of the draft, so the counts show what picking that option would give without
 * changing the user's search.
 */
package sk.evlenex.autobazar.viewmodel.asistent


import java.util.ArrayList

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.core.util.ParamConstants
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazarapi.model.AdCounts
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener

import androidx.lifecycle.MutableLiveData

class FFuelViewModel(repository: AdCountRepository, searchDraft: SearchDraft,
                     lookupTablesRepository: LookupTablesRepository, searchRepository: SearchRepository)
    : AbstractFAssistantViewModel(repository, searchDraft, lookupTablesRepository, searchRepository) {

    /**
     * These names tag each request element, and the response names are matched against them to
     * route each count.
     */
    val FILTER_PETROL = "filter_petrol"
    val FILTER_DIESEL = "filter_diesel"
    val FILTER_GAS = "filter_gas"

    val fuelPetrolCount = MutableLiveData<Int>()
    val fuelDieselCount = MutableLiveData<Int>()
    val fuelGasCount = MutableLiveData<Int>()

    /**
     * Built anew on each read; all three elements set param7, the first two to a single id and the
     * third to ParamConstants.FUEL_PARAM_VALUE_ALTERNATIVE.
     */
    private val filterVariants: ArrayList<AdCounts.CountsElement>
        get() {
            val filterVariants = ArrayList<AdCounts.CountsElement>()
            filterVariants.add(AdCounts.CountsElement(FILTER_PETROL, getClonedSearch(IdArrayParamHolder(mutableSetOf(135L), "param7"))))
            filterVariants.add(AdCounts.CountsElement(FILTER_DIESEL, getClonedSearch(IdArrayParamHolder(mutableSetOf(136L), "param7"))))
            filterVariants.add(AdCounts.CountsElement(FILTER_GAS, getClonedSearch(IdArrayParamHolder(ParamConstants.FUEL_PARAM_VALUE_ALTERNATIVE, "param7"))))
            return filterVariants
        }

    override fun refreshCounts() {
        loadResultsCount(filterVariants, object : SimpleRequestListener<AdCountsRequest.Result>(App.INSTANCE) {
            override fun onRequestSuccess(response: AdCountsRequest.Result?) {
                // If the response, its data or its counts list is null, all three LiveData values
                // stay as they were; unknown names are skipped.
                response?.data?.counts?.forEach {
                    when {
                        it.name == FILTER_PETROL -> fuelPetrolCount.value = it.count
                        it.name == FILTER_DIESEL -> fuelDieselCount.value = it.count
                        it.name == FILTER_GAS -> fuelGasCount.value = it.count
                    }
                }
            }
        })
    }

    /**
     * Clears param7, saves the draft through the base helper, then logs the draft.
     */
    fun removeOptionFromSearch() {
        removeOptionFromSearch("param7")
        searchDraft.addSearchDraftLog()
    }
}
