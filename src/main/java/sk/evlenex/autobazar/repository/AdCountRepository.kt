/*
 * Requests ad counts for a list of count elements and either publishes the outcome as Resource
 * states in adCounts or hands the raw result to a caller's listener. The LiveData path sets
 * loading(true) and runs the request through RetrofitManager. On success it turns the returned
 * list into a name-to-count map; on failure it logs the error, ends loading and publishes the
 * failure.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazarapi.model.AdCounts
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager
import timber.log.Timber

class AdCountRepository(val context: Context) {

    companion object {
        const val TAG = "AdCountRepository"
    }

    val adCounts = MutableLiveData<Resource<Map<String, Int>>>()

    fun loadCount(countSearch: ArrayList<AdCounts.CountsElement>) {
        adCounts.value = Resource.loading(true)

        val requestData = AdCountsRequest.Request(context)
        requestData.counts = countSearch
        val request = AdCountsRequest(context, requestData)

        RetrofitManager(context, request).execute(object : SimpleRequestListener<AdCountsRequest.Result?>(App.INSTANCE) {

            override fun onRequestFailure(error: Throwable, result: AdCountsRequest.Result?) {
                Timber.tag(TAG).e(error)
                adCounts.value = Resource.loading(false)
                adCounts.value = Resource.failure(error)
            }

            override fun onRequestSuccess(result: AdCountsRequest.Result?) {
                val counts = result?.data?.counts

                // When the response has no counts, no further value is set, so observers keep
                // seeing loading(true).
                if (counts != null) {
                    adCounts.value = Resource.loading(false)

                    val countsMap = mutableMapOf<String, Int>()

                    // A repeated name keeps its last count, for example cars=3 then cars=5 gives
                    // {cars=5}.
                    for (resp in counts) {
                        countsMap[resp.name] = resp.count
                    }

                    adCounts.value = Resource.success(countsMap)
                }
            }
        })
    }

    /**
     * Leaves adCounts untouched, so loading and failure handling are up to the given listener.
     */
    fun loadCount(countSearch: ArrayList<AdCounts.CountsElement>, listener: SimpleRequestListener<AdCountsRequest.Result>) {
        val requestData = AdCountsRequest.Request(context)
        requestData.counts = countSearch
        val request = AdCountsRequest(context, requestData)

        RetrofitManager(context, request).execute(listener)
    }

}
