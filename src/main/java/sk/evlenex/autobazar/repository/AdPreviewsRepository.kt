/*
 * Loads ad previews for a search in two ways: as a paged, observable listing backed by a
 * Realm-cached data source, or as one limited request whose outcome is pushed into
 * limitedAdPreviews. In the paged path, every data source the factory creates is published to
 * sourceLiveData. The count and state streams switch to whichever source is current, so they
 * follow each invalidation. The limited path reuses and overwrites the shared search field on
 * every call, and that object's hash code is stored in each resulting model.
 */
package sk.evlenex.autobazar.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.core.AppConstants
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.getThumborPhotoUrl
import sk.evlenex.autobazar.db.realm.RealmCacheDb
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.paging.PreviewsDataSource
import sk.evlenex.autobazarapi.model.search.Search
import sk.evlenex.autobazarapi.rest.request.SearchRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager

import timber.log.Timber

class AdPreviewsRepository(val context: Context) {

    /**
     * Shared request object: getAdPreviewsWithLimit rewrites its filter, order and limit on each
     * call instead of creating a new one.
     */
    var search: Search = Search(App.INSTANCE)
    /**
     * For each limited request this receives loading(true), then loading(false) followed by either
     * success or failure.
     */
    val limitedAdPreviews = MutableLiveData<Resource<List<AdPreviewModel>>>()

    fun getAdPreviews(
        search: BaseSearchDraft,
        pageSize: Int = DEFAULT_PAGE_SIZE,
        initialLoadSize: Int = DEFAULT_PAGE_SIZE
    ): Listing<AdPreviewModel> {
        // Holds the latest data source; refresh and the three switchMap streams below read from
        // it.
        val sourceLiveData = MutableLiveData<PreviewsDataSource>()
        val sourceFactory = object : DataSource.Factory<Int, AdPreviewModel>() {
            override fun create(): DataSource<Int, AdPreviewModel> {
                // Paging calls create again after each invalidate, so a new PreviewsDataSource is
                // built every time, always on the same Realm cache file name.
                val dataSource = PreviewsDataSource(context, search, "search_ads_cache.realm")
                // postValue is used because create may run off the main thread, where setting
                // value directly is not allowed.
                sourceLiveData.postValue(dataSource)
                return dataSource
            }
        }

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setPrefetchDistance(10)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint( if (initialLoadSize < 0) pageSize * 3 else initialLoadSize)
            .build()

        val pagedList: LiveData<PagedList<AdPreviewModel>> = LivePagedListBuilder(sourceFactory, config).build()

        // switchMap re-subscribes whenever a new source is posted, so values from an invalidated
        // source stop being forwarded.
        val totalCount: LiveData<Int> =
            Transformations.switchMap(sourceLiveData) { it.totalAdCount }
        val networkState =
            Transformations.switchMap(sourceLiveData) { it.networkState }
        val refreshState =
            Transformations.switchMap(sourceLiveData) { it.initialLoad }

        return Listing(
            pagedList = pagedList,
            totalCount = totalCount,
            networkState = networkState,
            refreshState =  refreshState,
            refresh = {
                if (it) RealmCacheDb.Companion.clear("search_ads_cache.realm")
                sourceLiveData.value?.invalidate()
            }
        )
    }

    fun getAdPreviewsWithLimit(searchDraft: BaseSearchDraft, limit: Int = 15) {
        limitedAdPreviews.value = Resource.loading(true)

        // A fresh map replaces the previous one so keys from an earlier draft do not carry over;
        // only each entry's inner value is copied.
        search.filter = java.util.HashMap()
        for ((key, value) in searchDraft.filter) {
            (search.filter as java.util.HashMap<String, Any?>)[key] = value.value
        }

        search.order = searchDraft.order
        search.limit = limit

        val request = SearchRequest(context, search)

        val requestListener = object : SimpleRequestListener<SearchRequest.Result?>(context) {
            override fun onRequestFailure(error: Throwable, result: SearchRequest.Result?) {
                Timber.tag("AdPreviewsRepository").e(error)
                // loading(false) is emitted before the error, and the success path follows the
                // same order.
                limitedAdPreviews.value = Resource.loading(false)
                limitedAdPreviews.value = Resource.failure(error)
            }

            override fun onRequestSuccess(result: SearchRequest.Result?) {
                val adPreviews = java.util.ArrayList<AdPreviewModel>()

                // A null result or item list yields an empty success list rather than a failure.
                result?.items?.forEach { adPreview ->
                    val thumbnails = java.util.ArrayList<String>()
                    val highResPhotos = java.util.ArrayList<String>()
                    val largeThumbnails = java.util.ArrayList<String>()

                    adPreview.photos?.let { photos ->
                        for (photo in photos) {
                            // Each kept photo adds one URL to all three lists, at 50x50, the
                            // high-resolution size and 150x150, so the lists stay index-aligned; a
                            // null photo list leaves all three empty.
                            thumbnails.add(photo.photoUrl.getThumborPhotoUrl(50, 50))
                            highResPhotos.add(
                                photo.photoUrl.getThumborPhotoUrl(
                                    AppConstants.HIGH_RES_PHOTO_SIZE, AppConstants.HIGH_RES_PHOTO_SIZE)
                            )
                            largeThumbnails.add(photo.photoUrl.getThumborPhotoUrl(150, 150))
                            // Only highlighted ads get all their photos, others just the first one
                            if (!adPreview.isHighlight) break
                        }
                    }

                    adPreviews.add(
                        AdPreviewModel(
                            adPreview,
                            adPreview.tags.toList(),
                            search.hashCode(),
                            thumbnails,
                            highResPhotos,
                            largeThumbnails,
                            0
                        ))
                }

                limitedAdPreviews.value = Resource.loading(false)
                limitedAdPreviews.value = Resource.success(adPreviews)
            }
        }

        // Results reach callers only through limitedAdPreviews; this method returns nothing.
        RetrofitManager(context, request).execute(requestListener)
    }

    companion object {
        /**
         * Default page size and initial load size for getAdPreviews.
         */
        const val DEFAULT_PAGE_SIZE = 20
        const val TAG = "AdPreviewsRepository"
    }
}
