/*
 * Backs the ad results list. Each emission of the search draft's map rebuilds the filter label and
 * asks the repository for a new listing. The paged list, total count, network state and refresh
 * state are all switchMapped from that listing, so observers always follow the latest search. The
 * scroll index kept in AppPrefs both restores the list position and sets the size of the first
 * load. Favorites and agent creation are passed to their repositories, and agent results also
 * become snackbar messages.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.google.firebase.iid.FirebaseInstanceId
import kotlin.math.ceil
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.SnackbarMessage
import sk.evlenex.autobazar.core.util.mapAgentMessage
import sk.evlenex.autobazar.core.util.mappers.SortOptions
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.model.drafts.SearchLabelGenerator
import sk.evlenex.autobazar.repository.AdPreviewsRepository
import sk.evlenex.autobazar.repository.AgentRepository
import sk.evlenex.autobazar.repository.FavoriteAdsRepository
import sk.evlenex.autobazar.repository.Listing
import sk.evlenex.autobazar.repository.LookupTablesRepository
import timber.log.Timber

class AdPreviewsViewModel(
        val searchDraft: SearchDraft,
        private val adPreviewsRepository: AdPreviewsRepository,
        private val lookupTablesRepo: LookupTablesRepository,
        private val favoriteAdsRepository: FavoriteAdsRepository,
        private val agentRepository: AgentRepository,
        private val firebaseInstanceId: FirebaseInstanceId
) : ViewModel() {

    companion object {
        const val TAG = "AdPreviewsViewModel"
        const val DISTANCE_PARAM_ID = "param17"
        const val PRICE_PARAM_ID = "param1"
        const val FUEL_PARAM_ID = "param7"
        const val GEARBOX_PARAM_ID = "param10"
        const val BODY_PARAM_ID = "param9"
        const val YEAR_PARAM_ID = "param6"
        const val ENGINE_CAPACITY_PARAM_ID = "param14"
        const val ENGINE_POWER_PARAM_ID = "param12"
        const val LOCATION_PARAM_ID = "location"

        /**
         * Unit strings keyed by filter param ID, read from resources when the companion is first
         * used; params without an entry get no suffix.
         */
        val suffixValues: HashMap<String, String> = hashMapOf(
                PRICE_PARAM_ID to App.INSTANCE.getString(R.string.filter_info_price_unit),
                DISTANCE_PARAM_ID to App.INSTANCE.getString(R.string.filter_info_vehicle_distance_unit),
                ENGINE_CAPACITY_PARAM_ID to App.INSTANCE.getString(R.string.filter_info_engine_capacity_unit),
                ENGINE_POWER_PARAM_ID to App.INSTANCE.getString(R.string.filter_info_engine_power_unit)
        )

        val prefixValues: HashMap<String, String> = hashMapOf(
                YEAR_PARAM_ID to App.INSTANCE.getString(R.string.filter_info_years_prefix)
        )
    }

    private var allPreviewsLiveData: LiveData<PagedList<AdPreviewModel>>? = null

    /**
     * The mapping only runs while something observes it. It regenerates the label text first, then
     * builds a fresh listing for the current draft.
     */
    private val repoResult: LiveData<Listing<AdPreviewModel>> = Transformations.map(searchDraft.searchMapLiveData) {
        labelGenerator.generateSearchFilterText()
        adPreviewsRepository.getAdPreviews(
                searchDraft,
                initialLoadSize = prefetchCount
        )
    }

    /**
     * switchMap drops the previous listing's source when the draft emits again, so the count never
     * mixes two searches.
     */
    val totalAdCount = Transformations.switchMap(repoResult) { it.totalCount }
    val networkState = Transformations.switchMap(repoResult) { it.networkState }

    // Stored scroll position rounded up to a whole number of pages of 20
    private val prefetchCount: Int
        get() {
            val index = AppPrefs.mainSearchPositionIndex

            // Zero or a negative index means no saved position, so one page of 20 is loaded.
            if (index <= 0) {
                return 20
            }

            val pageSize = 20
            // For example, index 45 gives ceil(2.25) = 3 pages, so 60 items; index 40 gives
            // exactly 2 pages, so 40 items.
            val multiplier = ceil(index.toDouble() / pageSize)
            return (pageSize * multiplier).toInt()
        }

    val refreshState = Transformations.switchMap(repoResult) { it.refreshState }

    val labelGenerator = SearchLabelGenerator(searchDraft)
    val searchFilterText = labelGenerator.label

    val isActualSearchSaved = MutableLiveData<Boolean>()
    val snackbarMessage = SnackbarMessage()
    /**
     * Passes each agent-create result through unchanged and also posts its mapped text to the
     * snackbar, but only while this LiveData is observed.
     */
    val agentCreateResource = Transformations.map(agentRepository.agentCreate) {
        snackbarMessage.value = it.mapAgentMessage()
        it
    }

    fun addFavoriteAd(
            adPreview: AdPreviewModel,
            onSuccess: () -> Unit,
            onError: (Throwable) -> Unit
    ) {
        favoriteAdsRepository.addFavoriteAd(adPreview, onSuccess, onError)
    }

    fun getGeneratedAgentName(): String {
        // If no label has been produced yet, the value is null and the name becomes the text
        // "null".
        return searchFilterText.value.toString()
    }

    fun getPreviews(): LiveData<PagedList<AdPreviewModel>> {
        // Built lazily and cached. updateSearch clears the cache, so the next call wraps
        // repoResult in a new switchMap.
        if (allPreviewsLiveData == null) {
            allPreviewsLiveData = Transformations.switchMap(repoResult) { it.pagedList }
        }

        return allPreviewsLiveData ?: throw AssertionError("Check your threads ...")
    }

    fun getRecyclerViewState(): Int {
        return AppPrefs.mainSearchPositionIndex
    }

    fun isAgentHashStored(): Boolean {
        return AppPrefs.agentHash != null
    }

    fun isPossibleToSaveAgent(): Boolean {
        // Saving is allowed only when the filter holds more than one entry.
        return searchDraft.filter.size > 1
    }

    fun isSortActive(): Boolean {
        return searchDraft.order != SortOptions.DEFAULT_ORDER
    }

    /**
     * Only the lookup and favorites repositories are cleared here, before the base cleanup.
     */
    public override fun onCleared() {
        lookupTablesRepo.onCleared()
        favoriteAdsRepository.onCleared()
        super.onCleared()
    }

    fun refresh(isToTop: Boolean) {
        // Does nothing until a listing exists, which means repoResult must have been observed and
        // the draft must have emitted.
        repoResult.value?.refresh?.invoke(isToTop)
    }

    fun removeFavoriteAd(
            adPreview: AdPreviewModel,
            onSuccess: () -> Unit,
            onError: (Throwable) -> Unit
    ) {
        favoriteAdsRepository.removeFavoriteAd(adPreview, onSuccess, onError)
    }

    fun resetRecyclerViewState() {
        AppPrefs.mainSearchPositionIndex = 0
    }

    fun saveAgent(agentName: String) {
        // The hash may be null and is passed on as it is.
        val agentHash = AppPrefs.agentHash
        val firebaseToken = firebaseInstanceId.token

        // The token is only checked for presence. Without it, no agent request is made and only an
        // error is logged.
        if (firebaseToken != null) {
            agentRepository.createAgent(
                    agentHash,
                    agentName,
                    null,
                    null,
                    searchDraft
            )
        } else {
            Timber.tag(TAG).e("Missing firebase token")
        }
    }

    fun setActualSearchSave(saved: Boolean) {
        isActualSearchSaved.value = saved
    }

    fun storeRecyclerViewState(index: Int) {
        AppPrefs.mainSearchPositionIndex = index
    }

    fun updateSearch() {
        setActualSearchSave(false)
        searchDraft.load()
        // Observers still holding the old previews LiveData keep it; they must call getPreviews
        // again to get the rebuilt one.
        allPreviewsLiveData = null
    }
}
