/*
 * Walks the first-run AssistantActivity_ against the server. An intro shows an ad count, then
 * manufacturer, model, price, years and fuel pages follow in the page container, and each choice
 * is written to the search draft saved in AppPrefs. The private extensions wrap what every step
 * repeats: reading the current page, waiting for a count with a digit, and clicking and then
 * draining the main looper so the page swap is done before the next check. toModels() brings both
 * tests to the model page; one test then ends by the last step and the other by the skip menu.
 */
package sk.evlenex.autobazar.assistant

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.AssistantActivity_
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.db.realm.model.lookuptables.DBSearchDraft
import sk.evlenex.autobazar.fragment.asistent.FuelFragment
import sk.evlenex.autobazar.fragment.asistent.ManufacturerFragment
import sk.evlenex.autobazar.fragment.asistent.ModelFragment
import sk.evlenex.autobazar.fragment.asistent.PriceFragment
import sk.evlenex.autobazar.fragment.asistent.YearsFragment
import sk.evlenex.autobazar.viewmodel.Injection

@RunWith(RobolectricTestRunner::class)
class AssistantActivityTest {

    @Before
    fun server() = TestSupport.freshProcess()

    private fun AssistantActivity_.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.assistantPageContainer)
    private fun AssistantActivity_.text(id: Int) = findViewById<TextView>(id)?.text?.toString() ?: ""
    private fun AssistantActivity_.waitCount(id: Int) = assertTrue(TestSupport.idleUntil { text(id).any { it.isDigit() } })
    private fun AssistantActivity_.click(id: Int) { findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * The raw saved draft; the checks only look for ids inside this string.
     */
    private fun draft() = AppPrefs.getString("pref_search_draft")

    /** Taps the first list row under the mosaic (manufacturer) or the first row (model). */
    private fun AssistantActivity_.tapFirstRow() {
        val list = findViewById<RecyclerView>(R.id.value_selector_recyclerview_all_values)
        TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // A measure and layout pass gives the list its child views, which the search below walks.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { list.getChildViewHolder(it) !is sk.evlenex.autobazar.filter.ValueSelectorListAdapter.MosaicItemViewHolder }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toModels(): AssistantActivity_ {
        val a = TestSupport.launch(AssistantActivity_::class.java)
        a.waitCount(R.id.searchHintTextView)
        // The hint text is passed as the failure message, so a failing check shows what was
        // displayed instead of 32.
        assertTrue(a.text(R.id.searchHintTextView), a.text(R.id.searchHintTextView).contains("32"))
        a.click(R.id.setFilterButton)
        assertTrue(a.page() is ManufacturerFragment)
        a.tapFirstRow() // Audi
        assertTrue(a.page() is ModelFragment)
        // The manufacturer choice is already in the draft when the model page appears.
        assertTrue(draft(), draft().contains("1025"))
        return a
    }

    @Test
    fun assistantWalksAllStepsAndOpensTheResults() {
        val a = toModels()
        a.tapFirstRow() // A3
        assertTrue(a.page() is PriceFragment)
        assertTrue(draft(), draft().contains("10251"))
        a.waitCount(R.id.assistantAdCountPrice)
        assertTrue(a.text(R.id.assistantAdCountPrice).contains("2"))
        a.click(R.id.continueButton)
        assertTrue(a.page() is YearsFragment)
        a.waitCount(R.id.assistantAdCountYears)
        a.click(R.id.continueButton)
        assertTrue(a.page() is FuelFragment)
        a.waitCount(R.id.assistantAdCountDiesel)
        // The fuel button is the last step: it ends the assistant instead of showing another page.
        a.click(R.id.assistantFuelDieselButton)

        assertTrue(a.isFinishing)
        assertFalse(AppPrefs.isRunFirsttimeAssistantNeeded)
        assertEquals(BaseActivity_::class.java.name, TestSupport.nextStarted(a)?.component?.className)
        // The draft keeps the model id from the earlier step together with the value the fuel tap
        // added.
        assertTrue(draft(), draft().contains("10251") && draft().contains("136"))
        // Besides the prefs draft, the last DBSearchDraft row in the search database carries the
        // fuel choice.
        val log = Injection.INSTANCE.provideSearchDatabase().where(DBSearchDraft::class.java).findAll()
        assertTrue(log.last()!!.value.contains("136"))
    }

    @Test
    fun skipEndsTheAssistantKeepingTheChoicesMade() {
        val a = toModels()
        // Skipping from the model page ends the assistant the same way as the last step: it clears
        // the first-run flag and starts BaseActivity_.
        shadowOf(a).clickMenuItem(R.id.menu_assistant_skip)
        assertTrue(a.isFinishing)
        assertFalse(AppPrefs.isRunFirsttimeAssistantNeeded)
        assertEquals(BaseActivity_::class.java.name, TestSupport.nextStarted(a)?.component?.className)
        assertTrue(draft(), draft().contains("1025"))
    }
}
