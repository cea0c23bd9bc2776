/*
 * Tests favourites from the heart on a result card and from the ad detail menu. Each change is
 * checked in the RealmFavoriteAdsDb contents, in the view state (the heart's selected flag or the
 * detail view model) and in the snackbar text. favorites copies every stored favourite out of the
 * realm before closing it, so the list stays usable after close. waitFor idles the main looper in
 * 100 ms steps so that delayed work comes due, and find searches the view tree depth first for a
 * shown view with a given id.
 */
package sk.evlenex.autobazar.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.activity.AdDetailActivity_
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazarapi.rest.request.lookuptables.LookupTablesVersionGetRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.azetAuth.Ids
import sk.evlenex.isauth.rest.request.RetrofitManager
import java.time.Duration

/** The heart on a result card and the favourite item of the detail menu. */
@RunWith(RobolectricTestRunner::class)
class FavoriteToggleTest {

    @Before
    fun setUp() = TestSupport.freshProcess()

    private fun favorites(): List<AdPreviewModel> = RealmFavoriteAdsDb.Companion.getInstance().run {
        copyFromRealm(where(AdPreviewModel::class.java).findAll()).also { close() }
    }

    private fun waitFor(done: () -> Boolean) =
            TestSupport.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** The text of the snackbar on screen, if any. */
    private fun Activity.snack(): String? = find(window.decorView, R.id.snackbar_text)?.let { (it as TextView).text.toString() }

    /**
     * Returns the view itself when its id matches and it is shown. Otherwise it returns the first
     * match among its children, or null.
     */
    private fun find(view: View, id: Int): View? = if (view.id == id && view.isShown) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), id) }.firstOrNull() }

    /**
     * Gives null while the card at that position is not bound, and the waits rely on this.
     */
    private fun Activity.heart(position: Int) = findViewById<RecyclerView>(R.id.resultsRecyclerView)!!
            .findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.ad_preview_imageview_favorite)

    @Test
    fun heartOnResultCardAddsRemovesWithUndoAndStopsAtLimit() {
        // a returning user: the app already holds its access token (the first token renewal races with the list's paging thread)
        val app = RuntimeEnvironment.getApplication()
        // Runs a lookup-table version request with an empty success handler only to obtain the
        // access token before the list opens.
        RetrofitManager(app, LookupTablesVersionGetRequest(app)).execute(object : SimpleRequestListener<LookupTablesVersionGetRequest.Result>(app) {
            override fun onRequestSuccess(result: LookupTablesVersionGetRequest.Result?) {}
        })
        assertTrue(waitFor { Ids.getAccessToken(app) != null })
        Injection.INSTANCE.provideSearchDraft().apply { reset(); save() } // as the first-run assistant leaves it
        val main = TestSupport.launch(BaseActivity_::class.java)
        val list = main.supportFragmentManager.fragments.filterIsInstance<AdPreviewsFragment>().single()
        // Waiting for the second card means both positions that are tapped, 0 and 1, are bound.
        assertTrue(waitFor { main.heart(1) != null })
        val first = list.adResultsAdapter.currentList!![0]!!.id

        // The first tap adds the ad. It is stored marked as a favourite, and the heart turns
        // selected.
        main.heart(0)!!.performClick()
        assertTrue(waitFor { main.snack() == main.getString(R.string.favorites_ad_added_message) })
        assertEquals(listOf(first), favorites().map { it.id })
        assertTrue(favorites()[0].isMarkedAsFavourite)
        assertTrue(main.heart(0)!!.isSelected)

        // A second tap removes the ad. The snackbar action then undoes this, restoring both the
        // stored ad and the selected heart.
        main.heart(0)!!.performClick()
        assertTrue(waitFor { main.snack() == main.getString(R.string.favorites_ad_removed_message) })
        assertTrue(favorites().isEmpty())
        assertFalse(main.heart(0)!!.isSelected)
        find(main.window.decorView, R.id.snackbar_action)!!.performClick() // undo
        assertTrue(waitFor { favorites().map { it.id } == listOf(first) && main.heart(0)!!.isSelected })

        // 100 favourites are the most: one more is refused with the limit message
        RealmFavoriteAdsDb.Companion.getInstance().run {
            // Inserts 99 favourites with ids 1 to 99. Together with the one already stored, that
            // makes 100.
            executeTransaction { r -> (1L..99L).forEach { r.insertOrUpdate(AdPreviewModel(id = it, isMarkedAsFavourite = true)) } }
            close()
        }
        // A tap on the second card is then refused. The count stays at 100 and its heart stays
        // unselected.
        main.heart(1)!!.performClick()
        assertTrue(waitFor { main.snack() == main.getString(R.string.favorites_ad_limit_message) })
        assertEquals(100, favorites().size)
        assertFalse(main.heart(1)!!.isSelected)
    }

    @Test
    fun detailMenuTogglesFavoriteAndReportsChange() {
        // Opens the detail of ad 1005 directly, through the intent factory of AdDetailActivity.
        val detail = TestSupport.launch(AdDetailActivity_::class.java,
                AdDetailActivity.getAdDetailIntent(RuntimeEnvironment.getApplication(), 1005L, null, false))
        // the detail, its similar ads and last visited ads loaded: no request left running
        assertTrue(waitFor { detail.viewModel.isFavorite.value == false && detail.viewModel.similarAds.value != null
                && detail.viewModel.lastVisitedAds.value is Resource.Success })

        // Toggling from the menu stores the whole ad, including its title, and sets RESULT_OK for
        // the caller.
        shadowOf(detail).clickMenuItem(R.id.menu_item_favorite)
        assertTrue(waitFor { detail.viewModel.isFavorite.value == true })
        val stored = favorites().single()
        assertEquals(1005L, stored.id)
        assertTrue(stored.title.startsWith("Škoda"))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // A second toggle deletes the stored ad again.
        shadowOf(detail).clickMenuItem(R.id.menu_item_favorite)
        assertTrue(waitFor { detail.viewModel.isFavorite.value == false })
        assertTrue(favorites().isEmpty())
    }
}
