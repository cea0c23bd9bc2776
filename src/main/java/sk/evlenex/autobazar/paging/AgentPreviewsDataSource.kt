/*
 * Loads an agent's ad previews page by page for Android paging, reading each page from a Realm
 * cache when it has entries and otherwise fetching it from the server with a request that blocks
 * the calling thread. The cache key for a page is built from `search` after its page number is
 * set, plus the agent id. `loadInitial` walks pages from 1 to cover the requested range, while
 * `loadRange` serves only ranges that start on a page boundary. Both methods write the shared
 * `search.page` and `resultAdCount`, so their calls must not overlap. Progress, total count and
 * agent detail are published through LiveData with `postValue`, so these methods can run off the
 * main thread.
 */
package sk.evlenex.autobazar.paging

import android.content.Context

import io.realm.Realm
import io.realm.RealmResults

import java.util.concurrent.CountDownLatch

import kotlin.math.ceil

import sk.evlenex.autobazar.GlideApp
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.getThumborPhotoUrl
import sk.evlenex.autobazar.db.realm.RealmCacheDb
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.AgentDetail
import sk.evlenex.autobazar.model.CacheAdPreviewModel
import sk.evlenex.autobazar.core.AppConstants
import sk.evlenex.autobazarapi.model.search.Search
import sk.evlenex.autobazarapi.rest.request.ReportersAdsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource
import timber.log.Timber

class AgentPreviewsDataSource(
    private val context: Context,
    val searchFilterData: SearchReporterFilterData,
    val cacheDbName: String
) : PositionalDataSource<AdPreviewModel>() {

    /**
     * Posted only when a request fails or when page 1 succeeds with a response, each time preceded
     * by `Resource.loading(false)`.
     */
    val agentDetail = MutableLiveData<Resource<AgentDetail>>()

    companion object Const {
        const val TAG = "PreviewsDataSource"
    }

    //
    // Vars
    //
    var search: Search = Search(context)
    /**
     * Total ad count taken from the latest server response or from the last cached preview; read
     * by the load methods after `fetchPreviews` returns.
     */
    var resultAdCount: Int = 0

    //
    // LiveData
    //
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Only `loadInitial` posts to this, so it tracks the first load while `networkState` also
     * covers `loadRange`.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    val totalAdCount = MutableLiveData<Int>()

    init {
        search.setLimit(20)
    }

    /**
     * Preload the photo at the given url
     */
    fun cachePreviewPhoto(url: String?) {
        // A null URL is skipped without preloading.
        url ?: return
        GlideApp.with(context).load(url).preload()
    }

    private fun cachePreviews(
        localDb: Realm,
        adPreviews: List<CacheAdPreviewModel>
    ) {
        Timber.tag(TAG).d("cachePreviews: count:${adPreviews.size} ${adPreviews.map { it.adPreview?.id }}")
        // Realm accepts writes only inside a transaction, which the caller's `Realm` instance
        // opens and commits here.
        localDb.beginTransaction()
        localDb.insertOrUpdate(adPreviews)
        localDb.commitTransaction()
    }

    /**
     * Blocks on a latch until one of the listener callbacks runs, then returns the collected
     * previews, or an empty list after a failure. The page comes from `search.page`, so the caller
     * must set it first. Errors reach the caller only through `onError`.
     */
    private fun fetchPreviews(
        onError: (resultNetworkState: NetworkState) -> Unit,
        data: SearchReporterFilterData
    ): List<AdPreviewModel> {
        val countDownLatch = CountDownLatch(1)

        val requestParams =  ReportersAdsRequest.Request(context).apply {
            setHash(AppPrefs.agentHash)
            setPage(search.page)
            setIds(data.ids?.toList())
        }

        val reportersAdsRequest = ReportersAdsRequest(context, data.agentId, requestParams)

        val list = ArrayList<AdPreviewModel>()

        RetrofitManager<ReportersAdsRequest.Result>(
            context,
            reportersAdsRequest
        ).execute(object :
            SimpleRequestListener<ReportersAdsRequest.Result>(context) {

            override fun onRequestFailure(t: Throwable, resp: ReportersAdsRequest.Result?) {
                Timber.tag(TAG).e(t)
                onError(NetworkState.error(t))
                // The latch is released before `agentDetail` is posted, so the caller can resume
                // before the failure detail is published.
                countDownLatch.countDown()
                agentDetail.postValue(Resource.loading(false))
                agentDetail.postValue(Resource.failure(t))
            }

            override fun onRequestSuccess(resp: ReportersAdsRequest.Result?) {
                // Only page 1 refreshes the agent detail, so later pages do not post it again.
                if (requestParams.page == 1) {
                    resp?.let {
                        agentDetail.postValue(Resource.loading(false))
                        agentDetail.postValue(Resource.success(AgentDetail.fromResponse(it.data)))
                    }
                }

                // A response without data sets the count to 0.
                resultAdCount = resp?.data?.count ?: 0

                resp?.run {
                    items?.forEach {
                        val urls = ArrayList<String>()
                        val photoHighResUrl = ArrayList<String>()
                        val photoLowResUrl = ArrayList<String>()

                        it.photos?.let { photos ->
                            for (photo in photos) {
                                val photoThumb =
                                    photo.photoUrl.getThumborPhotoUrl(50, 50)
                                cachePreviewPhoto(photoThumb)
                                urls.add(photoThumb)
                                photoHighResUrl.add(
                                    photo.photoUrl.getThumborPhotoUrl(
                                        AppConstants.HIGH_RES_PHOTO_SIZE,
                                        AppConstants.HIGH_RES_PHOTO_SIZE
                                    )
                                )
                                photoLowResUrl.add(photo.photoUrl.getThumborPhotoUrl(150, 150))

                                // For an ad that is not highlighted, this leaves the photo loop
                                // after the first photo. For example, 5 photos give 1 entry in
                                // each URL list, while a highlighted ad keeps all 5.
                                if (!it.isHighlight) {
                                    return@let
                                }
                            }
                        }

                        val tags = it.tags.toList()

                        // Stored on each preview as the key `loadPreviewsForSearch` later matches
                        // on, so it must be computed the same way in both places.
                        val hashCode = getHashCode(search.hashCode(), searchFilterData.agentId.toInt())
                        list.add(AdPreviewModel(it, tags, hashCode, urls, photoHighResUrl, photoLowResUrl, resultAdCount))
                    }
                }

                Timber.tag(TAG).d("fetchPreviews: count:${resp?.items?.size} ${resp?.items?.map { it.id }}")

                // Counted down only after the list is filled, so `await` returns a complete list.
                countDownLatch.countDown()
            }
        })
        countDownLatch.await()
        return list
    }

    private fun loadPreviewsForSearch(
        searchHashCode: Int,
        localDb: Realm
    ): RealmResults<CacheAdPreviewModel>? {
        // Matches cached entries whose preview carries the given search hash.
        return localDb.where(CacheAdPreviewModel::class.java)
            ?.equalTo("adPreview.searchHash", searchHashCode)
            ?.findAll()
    }

    private fun shouldFetch(
        cachedPreviews: List<CacheAdPreviewModel>?
    ): Boolean {
        // Fetches when the cache is null or empty. A page that already has cached entries is never
        // refetched here.
        return cachedPreviews?.isEmpty() ?: true
    }

    /**
     * Collects the favorite ids into a set for constant-time lookups. This only sets the flag to
     * true and never clears it.
     */
    private fun updateFavoriteState(previewList: List<AdPreviewModel>) {
        val favoriteDb = RealmFavoriteAdsDb.Companion.getInstance()
        val favorites =
            favoriteDb.where(AdPreviewModel::class.java).findAll().map { it.id }.toHashSet()

        previewList.forEach {
            if (favorites.contains(it.id)) {
                it.isMarkedAsFavourite = true
            }
        }

        favoriteDb.close()
    }

    override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<AdPreviewModel>) {
        val localCache = RealmCacheDb.Companion.getInstance(cacheDbName)
        val list = ArrayList<AdPreviewModel>()
        var resultNetworkState = NetworkState.LOADED

        // The loading state is posted only when params.requestedStartPosition is 0.
        if (params.requestedStartPosition == 0) {
            initialLoad.postValue(NetworkState.LOADING)
            networkState.postValue(NetworkState.LOADING)
        }

        // Rounds up, so a partly filled page is loaded too. For example, requestedStartPosition = 0, requestedLoadSize = 40, pageSize = 20
        // gives 2 pages.
        val numberOfPages =
            ceil((params.requestedStartPosition + params.requestedLoadSize).toDouble() / params.pageSize.toDouble()).toInt()
        Timber.tag(TAG).d("loadInitial - numberOfPagesToLoad: $numberOfPages")

        // Always starts at page 1, even when the requested start is later. That is why the results
        // are delivered at position 0.
        for (page in 1..numberOfPages) {
            // Set before the key is computed, so each iteration reads its own page's cache
            // entries.
            search.page = page

            val cachedResults = loadPreviewsForSearch(
                getHashCode(search.hashCode(), searchFilterData.agentId.toInt()),
                localCache
            ) ?: emptyList()

            Timber.tag(TAG).d("loadInitial - Cached results: count:${cachedResults.size} ${cachedResults.map { it.adPreview?.id }}")

            val shouldFetch = shouldFetch(cachedResults)

            //
            // Fetch previews from server only if needed
            //
            if (shouldFetch) {
                val previewList: List<AdPreviewModel> = fetchPreviews(
                    { networkState -> resultNetworkState = networkState },
                    searchFilterData
                )
                // An empty page is not cached, so the next load of that page asks the server
                // again.
                if (previewList.isNotEmpty()) {
                    // The index is the position within this page, not within the whole list.
                    val cachedList = previewList.mapIndexed { index, adPreviewModel ->
                        CacheAdPreviewModel(index, adPreviewModel)
                    }
                    cachePreviews(localCache, cachedList)
                    list.addAll(previewList)
                }
            } else {
                // Copies the results out of Realm so they stay usable after `localCache` is
                // closed.
                val cache = localCache.copyFromRealm(cachedResults)
                list.addAll(cache.mapNotNull { it.adPreview })
                // Restores the total count from the cached preview, because no response sets it on
                // this path.
                resultAdCount = list.last().totalAdCount
            }
        }

        // After an error, the count and favorite flags are not updated, but any previews already
        // gathered are still delivered.
        if (resultNetworkState.status != Status.ERROR) {
            totalAdCount.postValue(resultAdCount)
            updateFavoriteState(list)
        }
        networkState.postValue(resultNetworkState)
        initialLoad.postValue(resultNetworkState)
        localCache.close()
        callback.onResult(list, 0)
    }

    override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<AdPreviewModel>) {
        networkState.postValue(NetworkState.LOADING)

        val localCache = RealmCacheDb.Companion.getInstance(cacheDbName)
        val list = ArrayList<AdPreviewModel>()
        var resultNetworkState = NetworkState.LOADED


        // A page is 1-based. For example, startPosition = 40 and loadSize = 20 gives page 3.
        val nextPageNumber = (params.startPosition / params.loadSize) + 1
        //
        // Only ranges starting at a page boundary are loaded
        //

        if (params.startPosition % params.loadSize == 0) {
            search.page = nextPageNumber
        } else {
            // An unaligned range completes with an empty list and is reported as loaded.
            networkState.postValue(NetworkState.LOADED)
            callback.onResult(list)
            localCache.close()
            return
        }

        val cachedResults = loadPreviewsForSearch(
            getHashCode(search.hashCode(), searchFilterData.agentId.toInt()),
            localCache
        ) ?: emptyList()

        Timber.tag(TAG).d("loadRange - Cached results: count:${cachedResults.size} ${cachedResults.map { it.adPreview?.id }}")

        val shouldFetch = shouldFetch(cachedResults)

        //
        // Fetch previews from server only if needed
        //
        if (shouldFetch) {
            val previewList =
                fetchPreviews({ networkState -> resultNetworkState = networkState }, searchFilterData)
            if (previewList.isNotEmpty()) {
                val cachedList = previewList.mapIndexed { index, adPreviewModel ->
                    CacheAdPreviewModel(index, adPreviewModel)
                }
                cachePreviews(localCache, cachedList)
                list.addAll(previewList)
            }
        } else {
            // Copied out of Realm before `localCache` is closed at the end of this method.
            val cache = localCache.copyFromRealm(cachedResults).mapNotNull { it.adPreview }
            list.addAll(cache)
            resultAdCount = list.last().totalAdCount
        }

        if (resultNetworkState.status != Status.ERROR) {
            totalAdCount.postValue(resultAdCount)
            updateFavoriteState(list)
        }
        networkState.postValue(resultNetworkState)
        // `localCache` is closed only after the callback, which is the reverse of the order used
        // in `loadInitial`.
        callback.onResult(list)
        localCache.close()
    }


    /**
     * Combines the two values by addition. For example, a search hash of 1000 and agent id 7 give
     * 1007.
     */
    fun getHashCode(searchHash: Int, agentId: Int) = searchHash + agentId

    fun getContext(): Context {
        return context
    }
}
