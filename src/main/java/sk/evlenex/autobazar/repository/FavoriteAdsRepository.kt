/*
 * Keeps the user's favorite ads in a Realm database and refreshes them from the search API. Adding
 * and removing run as asynchronous Realm transactions, and adding is capped at FAVORITE_ADS_LIMIT
 * stored rows. getFavoriteAds returns an observable query and, on its first result, sends detached
 * copies to updateFavAdsFromApi. That method looks the ids up on the server, marks ads the server
 * did not return as inactive, preloads their first thumbnails and writes selected fields back.
 * Once onCleared closes the Realm, late refreshes only log a warning.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sk.evlenex.autobazar.GlideApp
import sk.evlenex.autobazar.core.AppConstants
import sk.evlenex.autobazar.core.util.asLiveData
import sk.evlenex.autobazar.core.util.getThumborPhotoUrl
import sk.evlenex.autobazar.db.realm.LiveRealmData
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazarapi.model.search.Search
import sk.evlenex.autobazarapi.rest.request.SearchRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager
import unnamed.Logger

/**
 * Every query and transaction goes through the single favoritesRealm passed in, so its owner
 * decides the thread and the lifetime.
 */
class FavoriteAdsRepository(
    val appContext: Context,
    private val favoritesRealm: Realm
) {
    /**
     * Both callbacks are invoked inside the transaction lambda, on Realm's background transaction
     * thread, not on the caller's thread.
     */
    fun addFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val adId = adPreview.id
        favoritesRealm.executeTransactionAsync { realm ->
            val query = realm.where(AdPreviewModel::class.java)
            // The count covers every stored row and is checked before the id lookup. With 99 rows
            // a new ad becomes the 100th, but at 100 rows even re-adding an already stored ad
            // reports the limit error.
            if (query.count() < FAVORITE_ADS_LIMIT) {
                // The assignment inside let yields Unit, so the elvis branch runs only when no row
                // has this id. An existing favorite just gets its date refreshed to now.
                query
                    .equalTo("id", adId)
                    .findFirst()
                    ?.let { it.addedToFavoritesDate = Date() }
                    ?: Unit.also {
                        // Keeps a date the model already carries and sets one only when it is
                        // missing.
                        if (adPreview.addedToFavoritesDate == null) {
                            adPreview.addedToFavoritesDate = Date()
                        }
                        adPreview.isMarkedAsFavourite = true

                        realm.insertOrUpdate(adPreview)
                    }

                Logger.tag(TAG).d("Ad added to favorites")
                onSuccess()
            } else {
                Throwable("Favorites limit exceeded").let {
                    onError(it)
                    Logger.tag(TAG).e(it)
                }
            }
        }
    }

    /**
     * deleteFromRealm returns Unit, so the also block runs only when a row was found. The elvis
     * error branch runs only when the id is absent.
     */
    fun removeFavoriteAd(adPreview: AdPreviewModel, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val adId = adPreview.id
        favoritesRealm.executeTransactionAsync { realm ->
            realm.where(AdPreviewModel::class.java)
                .equalTo("id", adId)
                .findFirst()
                ?.deleteFromRealm()
                ?.also {
                    Logger.tag(TAG).d("Ad removed from favorites")
                    onSuccess()
                }
                ?: Throwable("Ad with id: ${adPreview.id} could not be removed. Not in db").let {
                    Logger.tag(TAG).e(it)
                    onError(it)
                }
        }
    }

    /**
     * Runs as a blocking transaction on the calling thread, unlike add and remove.
     */
    fun saveAdNote(adPreview: AdPreviewModel, note: String) {
        favoritesRealm.executeTransaction { realm ->
            adPreview.copy(note = note).let { new ->
                new.compositePrimaryKey = adPreview.compositePrimaryKey
                // The original compositePrimaryKey is set on the copy just before this, so the
                // copy carries the same key as the original when it is written.
                realm.insertOrUpdate(new)
            }
        }
    }

    /**
     * The newest favorites come first. The async query returns at once and the LiveData is filled
     * when Realm delivers results.
     */
    fun getFavoriteAds(): LiveRealmData<AdPreviewModel> = favoritesRealm
        .where(AdPreviewModel::class.java)
        .sort("addedToFavoritesDate", Sort.DESCENDING)
        .findAllAsync()
        .let { adPreviewsQuery ->
            adPreviewsQuery.addChangeListener(object : RealmChangeListener<RealmResults<AdPreviewModel>> {
                override fun onChange(t: RealmResults<AdPreviewModel>) {
                    // The listener unregisters itself on its first delivery, so each call to
                    // getFavoriteAds triggers at most one API refresh, not one per later database
                    // change.
                    adPreviewsQuery.removeChangeListener(this)
                    // copyFromRealm gives detached objects, which can be modified and passed on
                    // outside Realm's thread.
                    updateFavAdsFromApi(t.map { copyRealmObject(it) })
                }
            })
            adPreviewsQuery.asLiveData()
        }

    fun <T : RealmObject> copyRealmObject(objectToCopy: T): T = favoritesRealm.copyFromRealm(objectToCopy)

    fun updateFavAdsFromApi(adPreviews: List<AdPreviewModel>) {
        val search = Search(appContext)
        // The server is queried only by the stored ids, and its result size is capped at the same
        // limit used for adding.
        search.filter["id"] = adPreviews.map { model -> model.id }
        search.limit = FAVORITE_ADS_LIMIT

        val request = SearchRequest(appContext, search)
        val newFavAdsApi = arrayListOf<AdPreviewModel>()
        RetrofitManager(
            appContext,
            request
        ).execute(object : SimpleRequestListener<SearchRequest.Result>(appContext) {
            override fun onRequestSuccess(result: SearchRequest.Result?) {
                // All list building and the later Realm and Glide calls run on the main thread.
                // Any exception is logged with only its message.
                GlobalScope.launch {
                    try {
                        withContext(Dispatchers.Main) {
                            async {
                                result?.items?.forEach { ad ->
                                    val lowResPhotoUrls = mutableListOf<String>()
                                    val highResPhotoUrls = mutableListOf<String>()
                                    val mediumResPreviewPhotoUrls = mutableListOf<String>()

                                    ad.photos?.let { photos ->
                                        for (photo in photos) {
                                            // Each photo gets three thumbnail URLs: 50x50,
                                            // HIGH_RES_PHOTO_SIZE square and 150x150.
                                            lowResPhotoUrls.add(photo.photoUrl.getThumborPhotoUrl(50, 50))
                                            highResPhotoUrls.add(
                                                photo.photoUrl.getThumborPhotoUrl(
                                                    AppConstants.HIGH_RES_PHOTO_SIZE,
                                                    AppConstants.HIGH_RES_PHOTO_SIZE
                                                )
                                            )
                                            mediumResPreviewPhotoUrls.add(photo.photoUrl.getThumborPhotoUrl(150, 150))
                                            // Only highlighted ads keep more than their first photo
                                            if (!ad.isHighlight) break
                                        }
                                    }

                                    newFavAdsApi.add(
                                        AdPreviewModel(
                                            ad,
                                            ad.tags.toList(),
                                            search.hashCode(),
                                            lowResPhotoUrls,
                                            highResPhotoUrls,
                                            mediumResPreviewPhotoUrls,
                                            0
                                        )
                                    )
                                }

                                // Ads no longer returned by the API are kept but marked inactive
                                val newFavAdIds = newFavAdsApi.map { it.id }.toHashSet()
                                // For example, with stored ids {1,2,3} and the API returning 1 and
                                // 3, the list becomes [1, 3, 2], with 2 marked inactive. Its other
                                // stored fields stay unchanged.
                                adPreviews.forEach { adPreviewModel ->
                                    if (!newFavAdIds.contains(adPreviewModel.id)) {
                                        adPreviewModel.isActive = false
                                        newFavAdsApi.add(adPreviewModel)
                                    }
                                }

                                newFavAdsApi
                            }.await()
                                .let { favAds ->
                                    cachePreviewPhoto(favAds)
                                    updateDbData(favAds)
                                }
                        }
                    } catch (e: Exception) {
                        Logger
                            .tag(TAG)
                            .e(Throwable(e.message))
                    }
                }
            }
        })
    }

    /**
     * Only rows that still exist are updated. Ads removed while the request was running are
     * skipped with a debug log, and nothing new is ever inserted here.
     */
    private fun updateDbData(favAds: List<AdPreviewModel>) {
        if (!favoritesRealm.isClosed) {
            favoritesRealm.executeTransactionAsync { realm ->
                favAds.forEach { ad ->
                    realm.where(AdPreviewModel::class.java)
                        .equalTo("id", ad.id)
                        .findFirst()
                        ?.let {
                            // Only these price, leasing, photo-sharing and active fields are
                            // overwritten. The note, favorite date and photo URL lists keep their
                            // stored values.
                            it.title = ad.title
                            it.price = ad.price
                            it.discountRate = ad.discountRate
                            it.leasingInfo = ad.leasingInfo
                            it.origPrice = ad.origPrice
                            it.vatExclusivePrice = ad.vatExclusivePrice
                            it.registrationPrice = ad.registrationPrice
                            it.possibleLeasing = ad.possibleLeasing
                            it.possibleLeaseTransfer = ad.possibleLeaseTransfer
                            it.possibleCredit = ad.possibleCredit
                            it.sharedPhotoUrl = ad.sharedPhotoUrl
                            it.isActive = ad.isActive
                        }
                        ?: run {
                            Logger
                                .tag(TAG)
                                .d("Ad with id: ${ad.id} is no longer marked as favorite")
                        }
                }
            }
        } else {
            Logger
                .tag(TAG)
                .w("FavoritesRealm is already closed")
        }
    }

    /**
     * Warms Glide's cache with each ad's first low-resolution thumbnail. Ads without photos are
     * skipped.
     */
    private fun cachePreviewPhoto(ads: List<AdPreviewModel>) = ads.forEach { model ->
        model.lowResPhotoUrls.firstOrNull()?.let { photo ->
            GlideApp
                .with(appContext)
                .load(photo.string)
                .preload()
        }
    }

    /**
     * Runs a synchronous query, so it must be called on the thread that owns favoritesRealm. It is
     * true when any row has this id.
     */
    fun isFavorite(id: Long): Boolean {
        return !favoritesRealm
            .where(AdPreviewModel::class.java)
            .equalTo("id", id)
            .findAll()
            .isEmpty()
    }

    fun onCleared() {
        favoritesRealm.close()
    }

    companion object {
        /**
         * Caps both the number of stored favorites and the size of the refresh search.
         */
        val FAVORITE_ADS_LIMIT = 100
        const val TAG = "FavoriteAdsRepository"
    }
}
