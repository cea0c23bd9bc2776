/*
 * Bundles what a paged agent screen observes: the paged items, the agent's detail as a Resource,
 * the total count, paging and refresh network states, and a refresh callback taking a Boolean.
 */
package sk.evlenex.autobazar.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AgentDetail
import sk.evlenex.autobazar.paging.NetworkState

data class AgentListing<T>(
        val pagedList: LiveData<PagedList<T>>,
        val reporterDetail: LiveData<Resource<AgentDetail>>,
        val totalCount: LiveData<Int>,
        val networkState: LiveData<NetworkState>,
        val refreshState: LiveData<NetworkState>,
        val refresh: (Boolean) -> Unit
)
