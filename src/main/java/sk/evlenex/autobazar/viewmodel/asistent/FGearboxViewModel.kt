/*
 * Fetches, in one request, ad counts for the search with each of two param10 values added under
 * FILTER_AUTO and FILTER_MANUAL, and posts each count to its LiveData. Unlike the fuel screen, the
 * values are written into the shared draft rather than into a copy.
 */
package sk.evlenex.autobazar.viewmodel.asistent


import java.util.ArrayList

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazarapi.model.AdCounts
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener

import androidx.lifecycle.MutableLiveData

class FGearboxViewModel(repository: AdCountRepository, searchDraft: SearchDraft,
                        lookupTablesRepository: LookupTablesRepository, searchRepository: SearchRepository)
    : AbstractFAssistantViewModel(repository, searchDraft, lookupTablesRepository, searchRepository) {

    public val FILTER_AUTO = "filter_auto"
    public val FILTER_MANUAL = "filter_manual"

    val gearboxAutoCount = MutableLiveData<Int>()
    val gearboxManualCount = MutableLiveData<Int>()

    private val filterVariants: ArrayList<AdCounts.CountsElement>
        get() {
            val filterVariants = ArrayList<AdCounts.CountsElement>()
            // Order matters: updateAndGetSearch writes into searchDraft, so the second call runs
            // on a draft that already holds the first call's param10.
            filterVariants.add(AdCounts.CountsElement(FILTER_AUTO, updateAndGetSearch(IdArrayParamHolder(mutableSetOf(160L), "param10"))))
            filterVariants.add(AdCounts.CountsElement(FILTER_MANUAL, updateAndGetSearch(IdArrayParamHolder(mutableSetOf(155L), "param10"))))
            return filterVariants
        }

    override fun refreshCounts() {
        loadResultsCount(filterVariants, object : SimpleRequestListener<AdCountsRequest.Result>(App.INSTANCE) {
            override fun onRequestSuccess(response: AdCountsRequest.Result?) {
                // Counts are matched by name, not by position; a null anywhere in the chain leaves
                // both counts unchanged.
                response?.data?.counts?.forEach {
                    when {
                        it.name == FILTER_AUTO -> gearboxAutoCount.value = it.count
                        it.name == FILTER_MANUAL -> gearboxManualCount.value = it.count
                    }
                }
            }
        })
    }

    /**
     * Removes param10 from the draft in memory only; unlike the fuel screen, nothing is saved or
     * logged here.
     */
    fun removeOptionFromSearch() {
        searchDraft.removeParam("param10")
    }
}
