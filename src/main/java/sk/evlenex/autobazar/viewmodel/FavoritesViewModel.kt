/*
 * Serves the favorites screen by turning the repository's Realm results into unmanaged
 * AdPreviewModel copies. These copies are exposed through one cached LiveData. Each emission also
 * turns the refreshing flag off. When the favorites list is empty, it loads the search draft and
 * requests a limited set of previews for the bottom section. Clearing the cache forces the next
 * getFavoriteAds call to build a new mapping. Observers of the old LiveData then stop seeing
 * updates.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.model.drafts.SearchLabelGenerator
import sk.evlenex.autobazar.repository.AdPreviewsRepository
import sk.evlenex.autobazar.repository.FavoriteAdsRepository

class FavoritesViewModel(
        private val favoriteAdsRepository: FavoriteAdsRepository,
        private val searchDraft: SearchDraft,
        private val adPreviewsRepository: AdPreviewsRepository
) : ViewModel() {

    /**
     * Cached mapped stream; null means the next getFavoriteAds call will rebuild it.
     */
    private var favoritesLiveData: LiveData<List<AdPreviewModel>>? = null

    val refreshingStatus = MutableLiveData<Boolean>()
    val bottomAdPreviews = adPreviewsRepository.limitedAdPreviews

    val labelGenerator = SearchLabelGenerator(searchDraft)
    val searchLabel = labelGenerator.label

    fun addFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        favoriteAdsRepository.addFavoriteAd(adPreview, onSuccess, onError)
    }

    /**
     * Builds the mapping once and returns the same instance on later calls, until resetFavorites
     * or saveNote clears it.
     */
    fun getFavoriteAds(): LiveData<List<AdPreviewModel>> {
        if (favoritesLiveData == null) {
            favoritesLiveData = Transformations.map(favoriteAdsRepository.getFavoriteAds()) { realmResults ->
                val listOfUnmanaged = realmResults.map {
                    favoriteAdsRepository.copyRealmObject(it) as AdPreviewModel
                }

                refreshingStatus.value = false
                if (listOfUnmanaged.isEmpty()) {
                    searchDraft.load()
                    labelGenerator.generateSearchFilterText()
                    adPreviewsRepository.getAdPreviewsWithLimit(searchDraft)
                }
                listOfUnmanaged
            }
        }
        
        return favoritesLiveData
                ?: throw AssertionError("Check your threads ...")
    }

    override fun onCleared() {
        favoriteAdsRepository.onCleared()
        super.onCleared()
    }

    /**
     * Uses the last emitted list. If nothing has been emitted yet, it skips the API update and
     * only stops the refreshing indicator.
     */
    fun refresh() {
        val data = getFavoriteAds().value
        if (data != null) {
            favoriteAdsRepository.updateFavAdsFromApi(data.map { it.apply { } })
        } else {
            refreshingStatus.value = false
        }

    }

    fun removeFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        favoriteAdsRepository.removeFavoriteAd(adPreview, onSuccess, onError)
    }

    fun resetFavorites() {
        favoritesLiveData = null
    }

    fun saveNote(adPreview: AdPreviewModel, noteText: String?) {
        favoriteAdsRepository.saveAdNote(adPreview, noteText ?: "")
        // Dropping the cache makes the screen obtain a fresh mapping after the note changes.
        favoritesLiveData = null
    }
}
