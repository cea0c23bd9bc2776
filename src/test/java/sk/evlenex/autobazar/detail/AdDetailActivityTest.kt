/*
 * Opens AdDetailActivity_ on the server's ads and checks what the detail shows and what it starts.
 * It covers the sections and contacts, similar and last-visited ads, the share, e-mail, call and
 * favourite actions, the error layout for a missing ad, and the round trip through the photo
 * gallery. open() starts the server, launches from getAdDetailIntent and waits until the detail
 * resource has either succeeded or failed. answered() registers a handler for an intent so that
 * starting it goes through, and the started intent is then read with TestSupport.nextStarted.
 * Within one test, successive open() calls share the last-visited store.
 */
package sk.evlenex.autobazar.detail

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.activity.AdDetailActivity_
import sk.evlenex.autobazar.activity.GalleryActivity_
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.model.AdDetailModel
import sk.evlenex.autobazar.model.LastVisitedAd
import sk.evlenex.isauth.rest.IsBaseException

/** The ad detail and its photo gallery on the stub server's ads. */
@RunWith(RobolectricTestRunner::class)
class AdDetailActivityTest {
    /**
     * A getter, so each access returns the Application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The token renewer is a process singleton; each test has a new Application, so it starts afresh. */
    @Before
    fun freshRenewer() = TestSupport.freshProcess()

    private fun open(id: Long): AdDetailActivity {
        TestSupport.startServer()
        val a = TestSupport.launch(AdDetailActivity_::class.java, AdDetailActivity.getAdDetailIntent(app, id, null, false))
        // A failure also ends the wait, so open(99999) returns without waiting out idleUntil.
        TestSupport.idleUntil { a.viewModel.adDetailResource.value.let { it is Resource.Success || it is Resource.Failure } }
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id)?.visibility == View.VISIBLE
    /**
     * Gives 0 when the view or its adapter is missing, so a missing list fails as a count
     * mismatch.
     */
    private fun rvCount(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    /** Some other app answers [intent], so resolveAndStart starts it. */
    private fun answered(intent: Intent): Intent {
        shadowOf(app.packageManager).addResolveInfoForIntent(intent,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "Handler" } })
        return intent
    }

    private fun clickToolbar(a: Activity, item: Int) =
            a.findViewById<View>(R.id.ad_detail_floating_toolbar).findViewById<View>(item).performClick()

    @Test
    fun detailShowsTheAdWithItsSectionsAndActions() {
        val a = open(1001)
        // Similar ads load separately from the detail, so the test waits for them on their own.
        assertTrue(TestSupport.idleUntil { a.viewModel.similarAds.value?.first is Resource.Success })
        assertEquals("Škoda Octavia 2.0 TDI 110 kW", text(a, R.id.adItemMainLabelText))
        assertTrue(text(a, R.id.ad_detail_textview_updatedate).isNotBlank())
        for (section in listOf(R.id.ad_detail_top_param_container, R.id.ad_detail_note_container,
                        R.id.ad_detail_contact_container, R.id.ad_detail_video_container))
            assertTrue(a.resources.getResourceEntryName(section), shown(a, section))
        // Once the ad is loaded, neither the error layout nor the progress bar is visible.
        assertFalse(shown(a, R.id.error_container) || shown(a, R.id.ad_detail_progressbar_load))
        assertEquals("+421 905 123 456", text(a, R.id.ad_detail_contact_textview_phone))
        assertEquals("https://autocentrum-ba.example", text(a, R.id.ad_detail_contact_textview_web))

        // similar ads: the current ad is never among them
        val similar = (a.viewModel.similarAds.value!!.first as Resource.Success).data
        assertTrue(similar.isNotEmpty() && similar.none { it.id == 1001L })
        assertEquals(similar.size, rvCount(a, R.id.ad_detail_similar_recyclerview))

        // one address → the toolbar's e-mail action writes to it at once
        val mail = answered(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:predaj@autocentrum-ba.example")))
        clickToolbar(a, R.id.menu_item_email)
        assertEquals(mail.data, TestSupport.nextStarted(a)?.data)

        shadowOf(a).clickMenuItem(R.id.menu_item_share)
        // Share is wrapped in a chooser, and the ad's link is the EXTRA_TEXT of the wrapped
        // intent.
        val shared = TestSupport.nextStarted(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.carmarket.example/inzerat/1001/", shared.getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(a).clickMenuItem(R.id.menu_item_favorite)
        assertTrue(TestSupport.idleUntil { a.viewModel.isInFavorites() })
        assertTrue(a.viewModel.favoriteAdsRepository.isFavorite(1001))
        // Adding a favourite also sets the activity's result to RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun severalPhonesOpenAChooserAndMissingAdShowsTheErrorLayout() {
        val a = open(1003)
        val second = answered(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+421 948 765 432")))
        clickToolbar(a, R.id.menu_item_call)
        // Ad 1003 has two phone numbers, so the call action shows a bottom-sheet list instead of
        // dialing.
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.bottom_sheet_listview)
        assertEquals(2, list.adapter.count)
        // Position 1 is the second number, the one answered() made startable.
        shadowOf(list).performItemClick(1)
        assertEquals(second.data, TestSupport.nextStarted(a)?.data)

        val missing = open(99999)
        // The missing ad fails with an IsBaseException whose code is 610.
        assertEquals(610, ((missing.viewModel.adDetailResource.value as Resource.Failure).e as IsBaseException).code)
        assertTrue(shown(missing, R.id.error_container))
        assertFalse(shown(missing, R.id.ad_detail_progressbar_load))
        assertEquals(missing.getString(R.string.previews_api_error_main), text(missing, R.id.no_result_tw_main_label))
    }

    @Test
    fun lastVisitedListsOtherVisitsNewestFirstAndTheStoreKeepsEleven() {
        open(1001); open(1002)
        val a = open(1003)
        assertTrue(TestSupport.idleUntil { (a.viewModel.lastVisitedAds.value as? Resource.Success)?.data?.isNotEmpty() == true })
        // The list shown on 1003 leaves 1003 itself out and puts 1002 before 1001.
        assertEquals(listOf(1002L, 1001L), (a.viewModel.lastVisitedAds.value as Resource.Success).data.map { it.id })
        assertEquals(2, rvCount(a, R.id.ad_detail_last_visited_rv))

        for (id in 1004L..1015L) {
            // The short sleep gives each visit a distinct time, so which visits are the oldest is
            // clear.
            Thread.sleep(3)
            a.viewModel.adDetailRepository.addLastVisitedAd(id)
        }
        val kept = Injection.INSTANCE.provideLastVisitedDatabase().where(LastVisitedAd::class.java).findAll().map { it.id }.toSet()
        // Fifteen ids have been visited, 1001 through 1015, and the store keeps the newest eleven:
        // 1005 through 1015.
        assertEquals((1005L..1015L).toSet(), kept)
    }

    @Test
    fun galleryOpensOnTheTappedPhotoAndReturnsTheLastOne() {
        val a = open(1001)
        val detailPager = a.findViewById<ViewPager>(R.id.ad_detail_photo_viewpager)
        // Tapping the current photo starts the gallery for a result, passing all 8 photos.
        detailPager.getChildAt(0).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AdDetailActivity.GALLERY_REQUEST_CODE, started.requestCode)
        assertEquals(8, started.intent.getParcelableExtra<AdDetailModel.Photos>(GalleryActivity_.PHOTOS_EXTRA)!!.thumbnailUrls.size)

        // The captured intent is launched by hand, since Robolectric only records it.
        val g = TestSupport.launch(GalleryActivity_::class.java, started.intent)
        val pager = g.findViewById<ViewPager>(R.id.gallery_viewpager)
        assertEquals(8, pager.adapter!!.count)
        assertEquals("1 / 8", text(g, R.id.ad_item_counts_texview_photos))
        pager.currentItem = 3
        // A fixed idle lets the counter follow the page change; the counter is 1-based, so item 3
        // reads "4 / 8".
        TestSupport.idleUntil(500) { false }
        assertEquals("4 / 8", text(g, R.id.ad_item_counts_texview_photos))
        g.finishAfterTransition() // what the platform's Back runs (Robolectric's Back just finishes)
        assertTrue(g.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(g).resultCode)
        val back = shadowOf(g).resultIntent
        // The exit position is the 0-based page, 3.
        assertEquals(3, back.getIntExtra("EXTRA_EXIT_POSITION", -1))

        // Delivering the gallery's result moves the detail pager to that same photo.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, back)
        assertEquals(3, detailPager.currentItem)
    }
}
