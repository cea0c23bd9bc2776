/*
 * Builds a paged listing of an agent's ad previews, backed by AgentPreviewsDataSource and a Realm
 * cache file. Each time the paging library needs a source, the factory creates one with the filter
 * and publishes it. The switchMap calls then rebind the listing's detail, count and state LiveData
 * to that newest source. The refresh callback invalidates the current source, which makes the
 * paging library call create again, and onCleared deletes the cache file.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.db.realm.RealmCacheDb
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.paging.AgentPreviewsDataSource
import sk.evlenex.autobazar.paging.SearchReporterFilterData
import sk.evlenex.autobazarapi.model.search.Search

class AdPreviewsAgentRepository(val context: Context) {

    companion object {
        const val DEFAULT_PAGE_SIZE = 15
    }

    var search = Search(App.INSTANCE)

    @MainThread
    fun getAdAgentPreviews(
        search: SearchReporterFilterData,
        pageSize: Int = DEFAULT_PAGE_SIZE,
        initialLoadSize: Int = DEFAULT_PAGE_SIZE
    ): AgentListing<AdPreviewModel> {
        val dataSourceLiveData = MutableLiveData<AgentPreviewsDataSource>()

        // every created data source is published so its state can be observed
        val sourceFactory = object : DataSource.Factory<Int, AdPreviewModel>() {
            override fun create(): DataSource<Int, AdPreviewModel> {
                val source = AgentPreviewsDataSource(context, search, "agent_ads_cache.realm")
                // postValue is used because the paging library may call create off the main
                // thread.
                dataSourceLiveData.postValue(source)
                return source
            }
        }

        if (pageSize < 1) {
            throw IllegalArgumentException("Page size must be a positive number")
        }

        // A negative hint falls back to three pages, for example pageSize 15 gives 45, while zero
        // passes through unchanged.
        val initialSize = if (initialLoadSize < 0) pageSize * 3 else initialLoadSize

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setPrefetchDistance(7)
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(initialSize)
            .setMaxSize(Int.MAX_VALUE)
            .build()

        val pagedList = LivePagedListBuilder(sourceFactory, config)
            .build()

        return AgentListing(
            pagedList = pagedList,
            reporterDetail = Transformations.switchMap(dataSourceLiveData) { it.agentDetail },
            totalCount = Transformations.switchMap(dataSourceLiveData) { it.totalAdCount },
            networkState = Transformations.switchMap(dataSourceLiveData) { it.networkState },
            refreshState = Transformations.switchMap(dataSourceLiveData) { it.initialLoad }
        ) {
            // Passing true also clears the cache file that each data source is given, before the
            // current source is invalidated.
            if (it) {
                RealmCacheDb.Companion.clear("agent_ads_cache.realm")
            }
            // Does nothing until a posted source has arrived in dataSourceLiveData.
            dataSourceLiveData.value?.invalidate()
        }
    }

    fun onCleared() {
        RealmCacheDb.Companion.clear("agent_ads_cache.realm")
    }

}
