/*
 * Checks the add-advert and about tabs of the main screen and the web view screen they open. tab
 * launches the main activity on a chosen bottom-navigation item through the generated intent
 * builder. Button taps are checked by reading the next started intent from
 * TestSupport.nextStarted. webData decodes what the web view last loaded and gives null for any
 * load not in base64.
 */
package sk.evlenex.autobazar.fragment

import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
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
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.activity.WebViewActivity_
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AboutAndAddAdTest {

    @Before
    fun setUp() = TestSupport.freshProcess()

    /**
     * selectedItemId decides which tab the main screen opens on.
     */
    private fun tab(id: Int) = TestSupport.launch(BaseActivity_::class.java,
            BaseActivity_.intent(RuntimeEnvironment.getApplication()).selectedItemId(id).get())

    /** The page as the WebView reads it: base64, so a '#' or '%' in it stays text. */
    private fun webData(web: WebViewActivity_) = shadowOf(web.findViewById<WebView>(R.id.web_webview)).lastLoadData
            ?.takeIf { it.encoding == "base64" }?.let { String(Base64.decode(it.data, Base64.DEFAULT)) }

    @Test
    fun addAdvertTabOpensTheWebFormInTheBrowser() {
        val main = tab(R.id.navigation_add_ad)
        main.findViewById<View>(R.id.add_ad_button_open_web).performClick()
        val intent = TestSupport.nextStarted(main)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The exact comparison covers every query parameter of the web form URL, so a change to
        // any of them fails the test.
        assertEquals("https://www.carmarket.example/inzerat/pridat/?utm_source=carmarket_app&utm_medium=pridat_inzerat" +
                "&utm_campaign=pridanie_inzeratu_android", intent.dataString)
    }

    @Test
    fun aboutShowsVersionAndOpensRatingContactAndAgreements() {
        val main = tab(R.id.navigation_about)
        // The version label must equal the version name exactly.
        assertEquals("2.7.1", main.findViewById<TextView>(R.id.about_textview_version_value).text.toString())
        main.findViewById<View>(R.id.about_button_rate_app).performClick()
        // Rating opens the market details page of the app's own package.
        assertEquals("market://details?id=sk.evlenex.autobazar", TestSupport.nextStarted(main)?.dataString)

        main.findViewById<View>(R.id.about_button_contact).performClick()
        val contact = TestSupport.nextStarted(main)!!
        assertEquals(WebViewActivity_::class.java.name, contact.component?.className)
        assertEquals(main.getString(R.string.about_contact), contact.getStringExtra(WebViewActivity_.SCREENTITLE_EXTRA))
        // The contact screen gets a title but no URL extra. Without a URL the web view screen
        // shows its built-in contact page, as the last test checks.
        assertFalse(contact.hasExtra(WebViewActivity_.URL_EXTRA))

        main.findViewById<View>(R.id.about_button_agreements).performClick()
        val agreements = TestSupport.nextStarted(main)!!
        // The agreements URL ends with today's date as yyyyMMdd in the default locale, so the
        // expected value is built the same way.
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        assertEquals("http://docs.google.com/viewer?embedded=true&url=https://static.carmarket.example/css/data/carmarket.pdf?v=$today",
                agreements.getStringExtra(WebViewActivity_.URL_EXTRA))
        assertEquals(main.getString(R.string.about_agreement), agreements.getStringExtra(WebViewActivity_.SCREENTITLE_EXTRA))
    }

    @Test
    fun contactPageLoadsStaticContactIntoTheWebView() {
        val web = TestSupport.launch(WebViewActivity_::class.java,
                WebViewActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).screentitle("Kontakt").get())
        assertEquals("Kontakt", web.supportActionBar?.title)
        // With only a title, the screen loads its built-in contact page. The test waits until the
        // decoded page contains the expected contact line.
        assertTrue(TestSupport.idleUntil { webData(web)?.contains("CarMarket, Galvaniho 7") == true })

        // a given url is shown in an iframe, its quotes escaped
        val page = TestSupport.launch(WebViewActivity_::class.java,
                WebViewActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).url("https://x.example/a'b").get())
        // A URL extra becomes a single full-size iframe. The apostrophe is turned into &#39; so it
        // cannot close the single-quoted src attribute.
        assertEquals("<iframe src='https://x.example/a&#39;b' width='100%' height='100%' style='border: none;'></iframe>", webData(page))
    }
}
