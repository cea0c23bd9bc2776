/*
 * Base for the assistant screens' view models: it loads one shared SearchDraft at construction and
 * turns the draft plus one candidate parameter into request filter values, while subclasses build
 * named CountsElement lists and publish the counts from refreshCounts.
 */
package sk.evlenex.autobazar.viewmodel.asistent

import java.util.ArrayList
import java.util.HashMap

import sk.evlenex.autobazar.model.ParamDataHolder
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazarapi.model.AdCounts
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener

import androidx.lifecycle.ViewModel

abstract class AbstractFAssistantViewModel(val repository: AdCountRepository, val searchDraft: SearchDraft,
                                           open val lookupTablesRepository: LookupTablesRepository, open val searchRepository: SearchRepository) : ViewModel() {

    open fun saveDraft() {
        searchDraft.save()
    }

    fun loadDraft() {
        searchDraft.load()
    }

    /**
     * Runs in the base constructor, before any subclass property is set, so the draft is loaded
     * before a subclass builds its filters.
     */
    init {
        this.loadDraft()
    }

    abstract fun refreshCounts()

    // Load all counts for the filter
    fun loadResultsCount(countSearch: ArrayList<AdCounts.CountsElement>, listener: SimpleRequestListener<AdCountsRequest.Result>) {
        repository.loadCount(countSearch, listener)
    }

    /**
     * Puts param into a copy and leaves searchDraft unchanged; with enable false, the copy's
     * values equal the current draft's values.
     */
    fun getClonedSearch(param: ParamDataHolder<*>, enable: Boolean = true): HashMap<String, Any?> {
        val clonedSearch = freshClone
        if (enable) {
            clonedSearch.putParam(param)
        }

        return clonedSearch.getFilterValuesForRequest()
    }

    /**
     * Writes param into the shared searchDraft itself, so the change stays for later calls and for
     * saveDraft.
     */
    fun updateAndGetSearch(param: ParamDataHolder<*>, enable: Boolean = true): HashMap<String, Any?> {
        val clonedSearch = searchDraft
        if (enable) {
            clonedSearch.putParam(param)
        }

        return clonedSearch.getFilterValuesForRequest()
    }

    /**
     * Each read returns a new copy filled from searchDraft, so no two callers share one.
     */
    private val freshClone: SearchDraft
        get() {
            val clonedSearch = SearchDraft(lookupTablesRepository, searchRepository)
            clonedSearch.fillFromDraft(searchDraft)
            return clonedSearch
        }

    /**
     * Saves at once so the stored draft matches the draft in memory.
     */
    fun removeOptionFromSearch(paramId: String) {
        searchDraft.removeParam(paramId)
        searchDraft.save()
    }

    fun addSearchDraftLog() {
        searchDraft.addSearchDraftLog()
    }
}
