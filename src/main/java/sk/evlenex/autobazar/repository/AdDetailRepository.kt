/*
 * Loads one ad's detail into an observable LiveData and keeps a Realm table of recently viewed
 * ads. loadAdDetail sends an AdDetailRequest through RetrofitManager from a background coroutine.
 * mapResponse turns the first returned advertisement into resized and full-size Thumbor photo
 * URLs, and the loading, success or failure states are posted to adDetail. addLastVisitedAd
 * rewrites the stored visit history in an async Realm transaction. getLastVisitedAds reads that
 * history back, searches the server by those ids and builds preview models ordered by visit time.
 * The Realm instance is passed in and closed by onCleared, so both history methods need to run
 * before that call.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import io.realm.Sort
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sk.evlenex.autobazar.core.AppConstants
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.ThumborUrlBuilder
import sk.evlenex.autobazar.core.util.getThumborPhotoUrl
import sk.evlenex.autobazar.model.AdDetailModel
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.LastVisitedAd
import sk.evlenex.autobazarapi.model.AdDetail
import sk.evlenex.autobazarapi.model.search.Search
import sk.evlenex.autobazarapi.rest.request.AdDetailRequest
import sk.evlenex.autobazarapi.rest.request.SearchRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager
import timber.log.Timber

class AdDetailRepository(
    private val androidContext: Context,
    private val lastVisitedDatabase: Realm
) {

    /**
     * Observers see loading(true) first, then loading(false), then either a success or a failure.
     * All posts use postValue because they come from background threads.
     */
    val adDetail: MutableLiveData<Resource<AdDetailModel>> = MutableLiveData()

    /**
     * Records the id most recently passed to loadAdDetail. It is set before the request starts, so
     * it can differ from the ad currently held in adDetail.
     */
    var id: Long? = null

    companion object {
        const val TAG = "AdDetailRepository"
    }

    /**
     * The URL is passed through the Thumbor builder with no resize. A null input returns null, and
     * a string that java.net.URL cannot parse throws MalformedURLException, which leaves
     * mapResponse.
     */
    private fun getFullResPhotoUrl(url: String?): String? {

        if (url != null) {
            return ThumborUrlBuilder(URL(url)).toUrl()
        }
        return null
    }

    /**
     * Unlike getFullResPhotoUrl, this resizes the photo to a square of HIGH_RES_PHOTO_SIZE on each
     * side.
     */
    private fun getThumbnailPhotoUrl(url: String?): String? {

        if (url != null) {
            val thumborUrlBuilder = ThumborUrlBuilder(URL(url))
            return thumborUrlBuilder.resize(AppConstants.HIGH_RES_PHOTO_SIZE, AppConstants.HIGH_RES_PHOTO_SIZE).toUrl()
        }
        return null
    }

    /**
     * Both lists get one entry per photo, and nulls are removed only at the end, so a photo with a
     * null URL drops out of both lists. For example, three photos, one with a null URL, give two
     * entries in each list. With no photos, both lists are empty.
     */
    fun mapResponse(response: AdDetail): AdDetailModel {

        val photos = ArrayList<String?>()
        val fullResPhotos = ArrayList<String?>()

        response.photos?.let {

            for (photo in it) {
                photos.add(getThumbnailPhotoUrl(photo.photoUrl))
                fullResPhotos.add(getFullResPhotoUrl(photo.photoUrl))
            }
        }

        return AdDetailModel(
            response,
            photos.filterNotNull(),
            fullResPhotos.filterNotNull()
        )
    }

    /**
     * Each call keeps the ten newest visits and adds the new one, so at most eleven rows remain
     * afterwards. For example, with twelve stored visits, ascending sort plus takeLast(10) drops
     * the two oldest, then the new visit makes eleven.
     */
    fun addLastVisitedAd(addId: Long) {

        lastVisitedDatabase.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realmDb: Realm) {

                // copyFromRealm detaches the kept rows. Without it, the deleteAll below would
                // invalidate the managed objects before they could be written back.
                val newAd: MutableList<LastVisitedAd> = realmDb.copyFromRealm(
                    realmDb.where(LastVisitedAd::class.java)
                        .findAll()
                        .sort("timestamp")
                        .takeLast(10)
                        .toMutableList()
                )

                newAd.add(
                    LastVisitedAd(
                        addId,
                        System.currentTimeMillis()
                    )
                )

                // Realm.deleteAll clears every class in this Realm, not only LastVisitedAd, before
                // the trimmed list is reinserted.
                realmDb.deleteAll()
                realmDb.insertOrUpdate(newAd)
            }
        })
    }

    /**
     * Returns at once, and the result arrives later through the LiveData. The current ad is
     * excluded before the five newest visits are taken, so the current page never lists itself.
     */
    fun getLastVisitedAds(currentAdId: Long): LiveData<Resource<List<AdPreviewModel>>> {

        val resultLiveData = MutableLiveData<Resource<List<AdPreviewModel>>>()
        // Loading is posted before the transaction starts, so observers see it before any result.
        resultLiveData.postValue(Resource.loading(true))

        lastVisitedDatabase.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realmDb: Realm) {
                val lastVisitedIds: List<LastVisitedAd> = realmDb.copyFromRealm(
                    realmDb.where(LastVisitedAd::class.java)
                        .findAll()
                        .sort("timestamp", Sort.DESCENDING)
                        .filter { r -> r.id != currentAdId }.take(5)
                )

                // With no other visited ads, success is posted with an empty list and no network
                // request is made.
                if (lastVisitedIds.isEmpty()) {
                    resultLiveData.postValue(Resource.success(listOf()))
                } else {
                    val search = Search(androidContext)

                    // The search is narrowed to exactly the stored ids.
                    search.filter["id"] = lastVisitedIds.map { it.id }

                    val request = SearchRequest(androidContext, search)

                    // This list is filled inside the async block below and then sorted there.
                    val result: MutableList<AdPreviewModel> = ArrayList()

                    RetrofitManager(androidContext, request).execute(object :
                        SimpleRequestListener<SearchRequest.Result>(androidContext) {
                        override fun onRequestSuccess(r: SearchRequest.Result?) {

                            GlobalScope.launch {

                                try {
                                    withContext(Dispatchers.IO) {

                                        // The async block's value is its last expression, the
                                        // result list sorted by each ad's visit timestamp, newest
                                        // first. For example, id 7 visited at 200 and id 3 at 100
                                        // give [7, 3]. If the server returns an id missing from
                                        // lastVisitedIds, first throws, and the catch posts a
                                        // failure.
                                        val deferredResult = async {
                                            r?.let {
                                                it.items?.let { items ->
                                                    for (item in items) {
                                                        val thumborPhotoUrl = ArrayList<String>()
                                                        val fullSizePhotoUrl = ArrayList<String>()
                                                        val mediumPhotoUrl = ArrayList<String>()

                                                        item.photos?.let { photos ->
                                                            for (photo in photos) {

                                                                // Every photo gets three URLs: a 50-pixel square, a
                                                                // HIGH_RES_PHOTO_SIZE square and a 150-pixel square.
                                                                // The break below stops non-highlighted ads after
                                                                // their first photo, so their three lists hold one
                                                                // entry each.
                                                                thumborPhotoUrl.add(
                                                                    photo.photoUrl.getThumborPhotoUrl(
                                                                        50,
                                                                        50
                                                                    )
                                                                )
                                                                fullSizePhotoUrl.add(
                                                                    photo.photoUrl.getThumborPhotoUrl(
                                                                        AppConstants.HIGH_RES_PHOTO_SIZE,
                                                                        AppConstants.HIGH_RES_PHOTO_SIZE
                                                                    )
                                                                )
                                                                mediumPhotoUrl.add(
                                                                    photo.photoUrl.getThumborPhotoUrl(
                                                                        150,
                                                                        150
                                                                    )
                                                                )

                                                                // Only highlighted ads keep all their photos
                                                                if (!item.isHighlight) {
                                                                    break
                                                                }
                                                            }
                                                        }

                                                        val tags = item.tags.toList()
                                                        // The search object's hash code is stored in each
                                                        // preview model.
                                                        val searchHashCode = search.hashCode()

                                                        result.add(
                                                            AdPreviewModel(
                                                                item,
                                                                tags,
                                                                searchHashCode,
                                                                thumborPhotoUrl,
                                                                fullSizePhotoUrl,
                                                                mediumPhotoUrl,
                                                                0
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                            // Sort the result list based on the order of lastVisitedIds
                                            result.sortedByDescending { adPreviewModel ->
                                                lastVisitedIds.first { lastVisitedAd -> lastVisitedAd.id == adPreviewModel.id }.timestamp
                                            }
                                        }

                                        // Success is posted only after the deferred list has
                                        // finished.
                                        resultLiveData.postValue(
                                            Resource.success(
                                                deferredResult.await()
                                            )
                                        )
                                    }
                                } catch (e: Exception) {
                                    // Any failure while mapping, sorting or awaiting ends up here
                                    // and is posted as a failure.
                                    Timber.tag("FavoriteAdsRepository").e(Throwable(e.message))
                                    resultLiveData.postValue(Resource.failure(e))
                                }
                            }
                        }
                    })
                }
            }
        })
        // This returns before the Realm transaction or the network call has finished.
        return resultLiveData
    }

    fun loadAdDetail(id: Long) {

        // Records the requested id before any network work begins.
        this.id = id

        adDetail.postValue(Resource.loading(true))
        // The request runs on the IO dispatcher. An exception that reaches the catch below is only
        // logged, and nothing further is posted to adDetail.
        GlobalScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val request = AdDetailRequest(androidContext, id)
                    RetrofitManager(androidContext, request).execute(object :
                        AdListener(androidContext) {

                        // Loading is cleared before the failure is posted, so observers never see
                        // a failure while loading is still true.
                        override fun onRequestFailure(error: Throwable, result: AdDetailRequest.Result?) {
                            adDetail.postValue(Resource.loading(false))
                            adDetail.postValue(Resource.failure(error))
                            Timber.tag(TAG).e(error)
                        }

                        override fun onRequestSuccess(r: AdDetailRequest.Result?) {
                            adDetail.postValue(Resource.loading(false))
                            // If the response holds no advertisement, only loading(false) is
                            // posted and adDetail gets no success value.
                            r?.data?.advertisements?.firstOrNull()?.let {
                                adDetail.postValue(Resource.success(mapResponse(it)))
                            }
                        }
                    })
                }
            } catch (e: Exception) {

                Timber.tag(TAG).e(e.toString())
            }
        }
    }

    /**
     * Binds SimpleRequestListener to AdDetailRequest results. It is abstract, so loadAdDetail
     * supplies an anonymous subclass with its own callbacks.
     */
    abstract class AdListener internal constructor(context: Context) :
        SimpleRequestListener<AdDetailRequest.Result>(context)

    /**
     * Closes the injected Realm. After this, addLastVisitedAd and getLastVisitedAds can no longer
     * start transactions on it.
     */
    fun onCleared() {

        lastVisitedDatabase.close()
    }
}
