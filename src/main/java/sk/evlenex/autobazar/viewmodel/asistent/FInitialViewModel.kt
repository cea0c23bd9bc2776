/*
 * Shows how many ads match a search started from scratch: refreshCounts resets the shared draft
 * first, then requests one count tagged FILTER_ALL and posts it to countInfo.
 */
package sk.evlenex.autobazar.viewmodel.asistent

import java.util.ArrayList

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazarapi.model.AdCounts
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener

import androidx.lifecycle.MutableLiveData

class FInitialViewModel(repository: AdCountRepository, searchDraft: SearchDraft, lookupTablesRepository: LookupTablesRepository, searchRepository: SearchRepository)
    : AbstractFAssistantViewModel(repository, searchDraft, lookupTablesRepository, searchRepository) {

    val FILTER_ALL = "filter_all"

    private var adResultsCount = MutableLiveData<Int>()

    val countInfo: MutableLiveData<Int>
        get() = adResultsCount

    override fun refreshCounts() {
        val filterVariants = ArrayList<AdCounts.CountsElement>()
        // The reset comes before the filter values are read, so the count is for the emptied
        // draft.
        removeOptionFromSearch()
        filterVariants.add(AdCounts.CountsElement(FILTER_ALL, searchDraft.getFilterValuesForRequest()))
        loadResultsCount(filterVariants, object : SimpleRequestListener<AdCountsRequest.Result>(App.INSTANCE) {
            override fun onRequestSuccess(response: AdCountsRequest.Result?) {
                // Only the first element is checked, since the request holds a single FILTER_ALL
                // entry; any other name leaves the value unchanged.
                response?.data?.counts?.get(0)?.let {
                    if (it.name == FILTER_ALL) {
                        adResultsCount.value = it.count
                    }
                }
            }
        })
    }

    /**
     * Resets the draft without saving it.
     */
    fun removeOptionFromSearch() {
        searchDraft.reset()
    }
}
