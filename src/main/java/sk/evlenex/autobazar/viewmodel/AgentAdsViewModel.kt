/*
 * Shows the paged ads of one agent. Setting searchLiveData through loadAgent builds a fresh
 * AgentListing from the repository. The agent detail, total count, network and refresh states and
 * the paged previews are all switched onto that current listing, so they follow whichever agent
 * was loaded last.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import kotlin.math.ceil
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.AgentDetail
import sk.evlenex.autobazar.paging.NetworkState
import sk.evlenex.autobazar.paging.SearchReporterFilterData
import sk.evlenex.autobazar.repository.AdPreviewsAgentRepository
import sk.evlenex.autobazar.repository.AgentListing
import sk.evlenex.autobazar.repository.FavoriteAdsRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository

/**
 * This ViewModel shows advertisements of an agent
 */
class AgentAdsViewModel(private val adPreviewsRepository: AdPreviewsAgentRepository,
                        private val lookupTablesRepo: LookupTablesRepository,
                        private val favoriteAdsRepository: FavoriteAdsRepository) : ViewModel() {

    val searchLiveData = MutableLiveData<SearchReporterFilterData>()
    /**
     * A new listing is requested for every emitted search value, with a page size taken from the
     * saved main-search position.
     */
    private val repoResult: LiveData<AgentListing<AdPreviewModel>> = Transformations.map(searchLiveData) {
        // start index is left at its default value
        adPreviewsRepository.getAdAgentPreviews(it, pageSize = getPrefetchCount())
    }

    val agentDetail: LiveData<Resource<AgentDetail>> = Transformations.switchMap(repoResult) { it?.reporterDetail }
    val totalAdCount: LiveData<Int> = Transformations.switchMap(repoResult) { it?.totalCount }

    val networkState: LiveData<NetworkState> = Transformations.switchMap(repoResult) { it?.networkState }
    val refreshState: LiveData<NetworkState> = Transformations.switchMap(repoResult) { it?.refreshState }

    private var allPreviewsLiveData: LiveData<PagedList<AdPreviewModel>>? = null

    /**
     * The previews LiveData is built once, on first call, and the same instance is returned
     * afterwards.
     */
    fun getPreviews(): LiveData<PagedList<AdPreviewModel>> {
        if (allPreviewsLiveData == null) {
            allPreviewsLiveData = Transformations.switchMap(repoResult) {
                it?.pagedList
            }
        }

        return allPreviewsLiveData ?: throw AssertionError("Check your threads ...")
    }

    fun loadAgent(agentId: Long, filterIds: List<Long>) {
        searchLiveData.value = SearchReporterFilterData(agentId, filterIds)
    }

    fun refresh(refresh: Boolean) {
        // Does nothing while repoResult holds no listing, either because no agent is loaded yet or
        // because nothing observes it.
        repoResult.value?.refresh?.invoke(refresh)
    }

    fun addFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        favoriteAdsRepository.addFavoriteAd(adPreview, onSuccess, onError)
    }

    fun removeFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        favoriteAdsRepository.removeFavoriteAd(adPreview, onSuccess, onError)
    }
    /**
     * Lets each repository release its own resources before the ViewModel base is cleared.
     */
    override fun onCleared() {
        lookupTablesRepo.onCleared()
        favoriteAdsRepository.onCleared()
        adPreviewsRepository.onCleared()
        super.onCleared()
    }

    /** Rounds the saved search position up to a whole number of 20-item pages. */
    private fun getPrefetchCount(): Int {
        // Zero or negative positions fall back to one page of 20. For example, 45 gives ceil(45 /
        // 20) = 3, so 3 × 20 = 60 items, while 40 stays 40.
        val mainSearchPositionIndex = AppPrefs.mainSearchPositionIndex

        return if(mainSearchPositionIndex <= 0) {
            20
        } else {
            val mainSearchPositionIndexD = mainSearchPositionIndex.toDouble()
            val pageSize = 20.toDouble()
            val appPrefsIndexD = ceil(mainSearchPositionIndexD / pageSize)

            (appPrefsIndexD * pageSize).toInt()
        }
    }
}
