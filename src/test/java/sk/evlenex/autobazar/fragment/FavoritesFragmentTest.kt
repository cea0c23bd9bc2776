/*
 * Robolectric tests of the favourites tab of BaseActivity_, checked both on screen and in the
 * Realm favourites store opened through RealmFavoriteAdsDb. The store and favorites helpers each
 * open their own instance and close it, so seeding and checking never share a Realm with the
 * screen. The first test seeds two ads, opens the tab and expects the server's answer to reach
 * both the database and the rows. It then edits and deletes a note, runs a refresh and unmarks a
 * favourite. The second test seeds nothing and checks the empty-list layout.
 */
package sk.evlenex.autobazar.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb
import sk.evlenex.autobazar.model.AdPreviewModel
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FavoritesFragmentTest {

    @Before
    fun setUp() = TestSupport.freshProcess()

    /**
     * Writes every given ad with insertOrUpdate inside one transaction, then closes the instance
     * it opened.
     */
    private fun store(vararg ads: AdPreviewModel) = RealmFavoriteAdsDb.Companion.getInstance().run {
        executeTransaction { realm -> ads.forEach { realm.insertOrUpdate(it) } }
        close()
    }

    /**
     * copyFromRealm returns detached copies, so the list can still be read after close() in the
     * also block shuts the instance.
     */
    private fun favorites(): List<AdPreviewModel> = RealmFavoriteAdsDb.Companion.getInstance().run {
        copyFromRealm(where(AdPreviewModel::class.java).findAll()).also { close() }
    }

    /**
     * The extra selects the favourites navigation item, so the activity opens on that tab instead
     * of its default one.
     */
    private fun favoritesTab(): BaseActivity_ = TestSupport.launch(BaseActivity_::class.java,
            Intent(RuntimeEnvironment.getApplication(), BaseActivity_::class.java)
                    .putExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, R.id.navigation_favorite_ads))

    /**
     * Gives null while the recycler has no bound view holder at that position, for example before
     * layout. Waits therefore use ?. and !! appears only after a wait has succeeded.
     */
    private fun Activity.row(position: Int): View? =
            findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).findViewHolderForAdapterPosition(position)?.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsStoredFavoritesRefreshedFromServerAndEditsNote() {
        // Ad 1001 has the later added date (2000 ms against 1000 ms), and the test expects it at
        // row 0 with 1030 at row 1.
        store(AdPreviewModel(id = 1001, title = "stale", isMarkedAsFavourite = true, addedToFavoritesDate = Date(2000)),
                AdPreviewModel(id = 1030, title = "gone", isMarkedAsFavourite = true, addedToFavoritesDate = Date(1000)))
        val activity = favoritesTab()

        // The wait covers both storage and screen: 1030 stored as inactive, 1001's "stale" title
        // replaced, and row 1 showing the removed overlay.
        assertTrue(TestSupport.idleUntil {
            favorites().let { f -> f.any { it.id == 1030L && !it.isActive } && f.any { it.id == 1001L && it.title != "stale" } }
                    && activity.row(1)?.findViewById<View>(R.id.ad_preview_removed_blocking_view)?.visibility == View.VISIBLE
        })
        val first = activity.row(0)!!
        // The refreshed title comes from the server. Ad 1030 keeps its stored title "gone" even
        // though it is marked inactive.
        assertTrue(first.text(R.id.adItemMainLabelText).startsWith("Škoda Octavia"))
        assertEquals(View.GONE, first.findViewById<View>(R.id.ad_preview_removed_blocking_view).visibility)
        assertEquals("gone", activity.row(1)!!.text(R.id.adItemMainLabelText))

        // The tap opens a dialog, and ShadowDialog.getLatestDialog returns that sheet so the test
        // can fill in and save the note.
        first.findViewById<View>(R.id.ad_preview_item_note_container).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.favorite_bottom_sheet_note_et).setText("call Monday")
        sheet.findViewById<Button>(R.id.favorite_bottom_sheet_save_button).performClick()
        assertTrue(TestSupport.idleUntil { activity.row(0)?.text(R.id.ad_preview_item_note_tv) == "call Monday" })
        assertEquals("call Monday", favorites().single { it.id == 1001L }.note)
        // A size of two shows that saving a note changed the existing row and did not add another.
        assertEquals(2, favorites().size)

        // the sheet's delete button removes the note
        activity.row(0)!!.findViewById<View>(R.id.ad_preview_item_note_container).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.favorite_bottom_sheet_delete_button).performClick()
        // isNullOrEmpty accepts either a cleared or a removed note.
        assertTrue(TestSupport.idleUntil { favorites().single { it.id == 1001L }.note.isNullOrEmpty() })

        // pull to refresh: asks the server again and the spinner stops when the answer is stored
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        // Setting the spinner first means the later wait for false proves that the refresh turned
        // it off. The listener is read from the private mListener field and called directly, which
        // runs what a pull would run without simulating the gesture.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(TestSupport.idleUntil { !swipe.isRefreshing })

        // the list still follows the realm: the heart removes the row
        activity.row(0)!!.findViewById<View>(R.id.ad_preview_imageview_favorite).performClick()
        // After the heart is tapped, both the adapter and the store must shrink to the single ad
        // 1030.
        assertTrue(TestSupport.idleUntil { activity.findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).adapter?.itemCount == 1 })
        assertEquals(listOf(1030L), favorites().map { it.id })
    }

    @Test
    fun emptyFavoritesShowHintAndLastSearchAds() {
        val activity = favoritesTab()
        assertTrue(TestSupport.idleUntil {
            // With no favourites stored, this waits for the lower recycler to get items. The elvis
            // operator binds tighter than >, so a missing adapter counts as 0.
            activity.findViewById<RecyclerView>(R.id.favorites_no_results_bottom_recyclerview).adapter?.itemCount ?: 0 > 0
        })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.favorites_no_result_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.favorites_no_results_bottom_group).visibility)
        // isShown is false when the recycler or any ancestor is not visible, so this holds even if
        // only a parent is hidden.
        assertFalse((activity.findViewById<View>(R.id.favorites_ad_preview_recycler) as ViewGroup).isShown)
    }
}
