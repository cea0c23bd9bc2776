package sk.evlenex.autobazar.repository

import androidx.lifecycle.LiveData
import sk.evlenex.autobazar.paging.NetworkState
import androidx.paging.PagedList

/**
 * Data class that is necessary for a UI to show a listing and interact w/ the rest of the system
 */
data class Listing<T>(
    // the LiveData of paged lists for the UI to observe
    val pagedList: LiveData<PagedList<T>>,
    // represents the total number of items in the list
    val totalCount: LiveData<Int>,
    // represents the network request status to show to the user
    val networkState: LiveData<NetworkState>,
    // represents the refresh status to show to the user. Separate from networkState.
    val refreshState: LiveData<NetworkState>,
    // refreshes the whole data and fetches it from scratch.
    val refresh: (

        clearSearch: Boolean) -> Unit
)
