/*
 * Exercises the search results list. Each test saves a search draft, opens the main screen and
 * waits for the AdPreviewsFragment to load. It then checks the adapter's ad ids, the header and
 * count texts, paging, the cache, favourites, the offline and empty states, and sorting. waitFor
 * advances the main looper clock by 100 ms on every check, because the fragment starts its search
 * after a delay. pullToRefresh fires the SwipeRefreshLayout listener by reflection, and setOnline
 * swaps the active network through the ConnectivityManager shadow.
 */
package sk.evlenex.autobazar.fragment

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.activity.FilterActivity_
import sk.evlenex.autobazar.customgui.SortDialog
import sk.evlenex.autobazar.db.realm.RealmCacheDb
import sk.evlenex.autobazar.model.CacheAdPreviewModel
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.viewmodel.Injection

@RunWith(RobolectricTestRunner::class)
class AdPreviewsFragmentTest {

    @Before
    fun server() = TestSupport.freshProcess()

    /** Waits with the clock running, so the fragment's delayed search start comes due. */
    private fun waitFor(ms: Long = 15000, done: () -> Boolean) =
        TestSupport.idleUntil(ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** Stores the search draft as the filter form does; null category = all ads. */
    private fun saveDraft(category: Long?) = Injection.INSTANCE.provideSearchDraft().apply {
        // reset clears the draft so that nothing from an earlier test or an earlier saveDraft call
        // remains.
        reset()
        category?.let { putParam(IdArrayParamHolder(mutableSetOf(it), "category")) }
        // Saving makes the next opened results list search this draft.
        save()
    }

    private fun open(): AdPreviewsFragment {
        val main = TestSupport.launch(BaseActivity_::class.java)
        // single() requires exactly one results fragment on the main screen.
        return main.supportFragmentManager.fragments.filterIsInstance<AdPreviewsFragment>().single()
    }

    /**
     * currentList can be null before the first page arrives, and an empty list is returned then.
     * toList copies the items, so later page loads do not change a list the test already holds.
     */
    private fun AdPreviewsFragment.ads() = adResultsAdapter.currentList?.toList() ?: emptyList()
    private fun AdPreviewsFragment.ids() = ads().map { it.id }
    private fun AdPreviewsFragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()
    private fun AdPreviewsFragment.noResults() = view!!.findViewById<View>(R.id.filter_no_ad_previews_layout)

    private fun AdPreviewsFragment.pullToRefresh() {
        val layout = view!!.findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout)
        // The private mListener field is read because setting isRefreshing only shows the spinner
        // and does not call the listener. The flag is set first, as in a real pull, and then
        // onRefresh is fired by hand.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Offline means no active network at all. Online is a connected Wi-Fi NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(if (!online) null else ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    // server order 23: TOP ads first, then the latest updated
    private val defaultOrder = listOf(1015L, 1008, 1003, 1001, 1023, 1022, 1032, 1026, 1029, 1028, 1033, 1020, 1024,
        1011, 1005, 1006, 1002, 1034, 1019, 1007, 1013, 1004, 1010, 1018, 1016, 1021, 1012, 1027, 1025, 1017, 1014, 1009)

    @Test
    fun savedDraftIsSearchedAndPagedWithCountLabel() {
        saveDraft(1289L) // Škoda
        val skoda = open()
        assertTrue(waitFor { skoda.ids().isNotEmpty() })
        // All seven ads of the category fit in the first page of 20, so the count label shows the
        // plain total.
        assertEquals(listOf(1003L, 1001, 1032, 1028, 1005, 1002, 1004), skoda.ids())
        assertEquals("Škoda", skoda.text(R.id.filterComplexItemTextView))
        assertEquals("7 inzerátov", skoda.text(R.id.results_textview_count))

        saveDraft(null)
        val all = open()
        assertTrue(waitFor { all.ids().isNotEmpty() })
        // Without a category, the first page is the first 20 of the 32 ids in defaultOrder, and
        // the header shows the no-filter text.
        assertEquals(defaultOrder.take(20), all.ids())
        assertEquals("Nastavte si filter", all.text(R.id.filterComplexItemTextView))
        // Scrolling to the last loaded position makes the list fetch the next page, after which
        // all 32 ids are present in order.
        all.view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).scrollToPosition(19)
        assertTrue(waitFor { all.ids().size == 32 })
        assertEquals(defaultOrder, all.ids())
        // The count label keeps the first page's 20 even after all 32 are loaded.
        assertEquals("20 z 32 inzerátov", all.text(R.id.results_textview_count))
    }

    @Test
    fun pagesComeFromCacheUntilPullToRefreshAndFavouritesAreMarked() {
        saveDraft(1289L)
        val first = open()
        assertTrue(waitFor { first.ids().isNotEmpty() })
        // the cached page stands in for the server's on the next load of the same search
        RealmCacheDb.Companion.getInstance("search_ads_cache.realm").apply {
            // Every cached preview is retitled, so a list served from the cache can be told apart
            // from one that was downloaded.
            executeTransaction { r -> r.where(CacheAdPreviewModel::class.java).findAll().forEach { it.adPreview!!.title = "cached" } }
            close()
        }
        val again = open()
        assertTrue(waitFor { again.ids().isNotEmpty() })
        assertTrue(again.ads().all { it.title == "cached" })

        // Marks the second ad as a favourite, with empty success and error callbacks, before the
        // refresh.
        again.viewModel.addFavoriteAd(again.ads()[1], {}, {})
        again.pullToRefresh()
        // A pull to refresh skips the cache, so the real titles return. The favourite mark then
        // shows only on the second ad.
        assertTrue(waitFor { again.ads().firstOrNull()?.title?.startsWith("Škoda") == true })
        assertEquals(listOf(false, true, false), again.ads().take(3).map { it.isMarkedAsFavourite })
        assertTrue(waitFor { !again.view!!.findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing })
    }

    @Test
    fun offlineShowsRetryAndNoResultsOpensFilter() {
        saveDraft(11552L) // Kia Sportage: nothing on offer
        // Going offline before the list opens makes the first search end in the offline state.
        setOnline(false)
        val f = open()
        assertTrue(waitFor { f.text(R.id.no_result_tw_main_label) == "Ste offline" })
        assertEquals(View.VISIBLE, f.noResults().visibility)
        setOnline(true)
        // The no-results button first acts as a retry. Back online, the search runs and finds
        // nothing for this category.
        f.noResults().findViewById<View>(R.id.no_result_bt).performClick()
        assertTrue(waitFor { f.text(R.id.no_result_tw_main_label) == "Nič sme nenašli" })
        // In the empty state, the same button is relabelled to edit the filter.
        assertEquals("Upraviť filter", f.text(R.id.no_result_bt))

        f.noResults().findViewById<View>(R.id.no_result_bt).performClick()
        // The button now starts FilterActivity for a result instead of retrying.
        val started = shadowOf(f.activity).nextStartedActivityForResult
        assertEquals(FilterActivity_::class.java.name, started.intent.component?.className)
        // the filter saves a new draft and answers 1001 to request 1000: the list reloads with it
        saveDraft(1155L) // Kia
        // The result is delivered with the started intent, and the list reloads with the draft
        // saved just before.
        shadowOf(f.activity).receiveResult(started.intent, 1001, null)
        assertTrue(waitFor { f.ids() == listOf(1027L) })
        assertEquals(View.GONE, f.noResults().visibility)
    }

    @Test
    fun sortDialogReloadsListInServerOrderForCode() {
        saveDraft(null)
        val f = open()
        assertTrue(waitFor { f.ids().isNotEmpty() })
        val toolbar = f.activity!!.findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction runs the sort item as a tap would, which opens SortDialog.
        toolbar.menu.performIdentifierAction(R.id.bar_sort, 0)
        val dialog = ShadowDialog.getLatestDialog() as SortDialog
        val options = dialog.findViewById<ListView>(R.id.bottom_sheet_listview)!!
        options.performItemClick(null, 5, 5L) // "Najdrahšie", code 3
        // The list reloads in the new order, and the dialog is expected to close after the choice.
        assertTrue(waitFor { f.ids().firstOrNull() == 1026L })
        assertTrue(!dialog.isShowing)
        assertEquals(3, f.viewModel.searchDraft.order)
        // Prices are parsed by keeping only their digits, which drops separators and currency
        // text. The 20 prices of the first page must already be in descending order.
        val prices = f.ads().map { it.price.filter(Char::isDigit).toInt() }
        assertEquals(prices.sortedDescending(), prices)
        assertEquals(20, prices.size)
        // After a sort is chosen, the sort icon switches to the blue drawable.
        assertEquals(R.drawable.ic_sort_blue, shadowOf(toolbar.menu.findItem(R.id.bar_sort).icon).createdFromResId)
    }
}
