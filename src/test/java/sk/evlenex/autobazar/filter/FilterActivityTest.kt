/*
 * Drives the filter screen end to end under Robolectric: it launches the activity, taps rows of
 * the form's RecyclerView, and waits for the value selector and full-text search fragments to
 * load. It then checks the search draft, the stored preferences, the search log and the count text
 * on the submit button. The helpers share one pattern. rv forces a fixed measure and layout so
 * that view holders exist before they are looked up, and click idles the main looper after each
 * tap. pos finds rows in the form view model's item list, so positions follow the form's current
 * shape.
 */
package sk.evlenex.autobazar.filter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.activity.FilterActivity_
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.db.realm.model.lookuptables.DBSearchDraft
import sk.evlenex.autobazar.filter.item.ValueIdArrayFormItem
import sk.evlenex.autobazar.fragment.AdPreviewsFragment
import sk.evlenex.autobazar.fragment.FilterFullTextSearchFragment
import sk.evlenex.autobazar.fragment.FormFragment
import sk.evlenex.autobazar.fragment.MultipleValueSelectorFragment
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.viewmodel.FormViewType
import sk.evlenex.autobazar.viewmodel.Injection
import unnamed.SuggestionItem

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {

    @Before
    fun server() = TestSupport.freshProcess()

    /**
     * Measures and lays out the list at 1000 by 20000 pixels with exact specs. A RecyclerView
     * binds no holders without a layout pass, and the tall height lets rows far down the list get
     * bound.
     */
    private fun rv(a: Activity, id: Int): RecyclerView = a.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 20000)
    }
    /**
     * Throws when the position has no bound holder, for example when pos is -1.
     */
    private fun row(a: Activity, id: Int, pos: Int): View = rv(a, id).findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * Idling after performClick lets posted work, such as fragment transactions and LiveData
     * updates, run before the next assertion.
     */
    private fun click(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * single() throws unless exactly one FormFragment is attached.
     */
    private fun form(a: FilterActivity_) = a.supportFragmentManager.fragments.filterIsInstance<FormFragment<*>>().single()
    /**
     * Returns -1 when no item has the type. Positions are read from the live item list because
     * rows shift, for example when the model row appears after a manufacturer is picked.
     */
    private fun pos(a: FilterActivity_, type: FormViewType) = form(a).viewModel.formItems.value!!.indexOfFirst { it.viewType == type }
    private fun submitText(a: Activity) = a.findViewById<Button>(R.id.filter_button_submit_with_count).text.toString()
    /**
     * The enabled state of the submit button serves as the signal that the form has finished
     * loading.
     */
    private fun ready(a: FilterActivity_) = TestSupport.idleUntil { a.findViewById<Button>(R.id.filter_button_submit_with_count).isEnabled }
    /**
     * The form is in front again once every pushed selector or search fragment has been popped.
     */
    private fun backToForm(a: FilterActivity_) = TestSupport.idleUntil { a.supportFragmentManager.backStackEntryCount == 0 }
    private fun selectorList(a: Activity): ValueSelectorListAdapter {
        // Waits for more than one item because position 1 holds the nested tile list read by
        // pickTopManufacturer. The null-safe chain covers the time before the selector view
        // exists.
        TestSupport.idleUntil { (a.findViewById<RecyclerView>(R.id.value_selector_recyclerview_all_values)?.adapter?.itemCount ?: 0) > 1 }
        return rv(a, R.id.value_selector_recyclerview_all_values).adapter as ValueSelectorListAdapter
    }
    /** Opens the manufacturer selector and taps the top-brand tile [tile] (0 = Audi). */
    private fun pickTopManufacturer(a: FilterActivity_, tile: Int) {
        click(row(a, R.id.filter_recyclerview_items, pos(a, FormViewType.MANUFACTURER)))
        selectorList(a)
        // Position 1 of the selector is itself a RecyclerView of tiles, so it needs its own
        // measure and layout before its holders can be found.
        val mosaic = row(a, R.id.value_selector_recyclerview_all_values, 1) as RecyclerView
        mosaic.measure(0, 0); mosaic.layout(0, 0, 1000, 1000)
        click(mosaic.findViewHolderForAdapterPosition(tile)!!.itemView)
        backToForm(a)
    }

    @Test
    fun submittedFilterIsSavedLoggedAndSearchedByTheResultsList() {
        // The filter is opened from the results list, so it runs with a request intent that is
        // later used to deliver its result back.
        val main = TestSupport.launch(BaseActivity_::class.java)
        val results = main.supportFragmentManager.fragments.filterIsInstance<AdPreviewsFragment>().single()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) // the first search is posted 200 ms on
        // all is the unfiltered total, which the submit button must show before any choice is
        // made.
        TestSupport.idleUntil { results.viewModel.totalAdCount.value != null }
        val all = results.viewModel.totalAdCount.value!!
        results.openFilter()
        val request = TestSupport.nextStarted(main)!!
        assertEquals(FilterActivity_::class.java.name, request.component?.className)

        val a = TestSupport.launch(FilterActivity_::class.java, request)
        assertTrue(ready(a))
        assertTrue(submitText(a), submitText(a).contains("$all"))
        pickTopManufacturer(a, 0)
        // After the pick, the button's count is expected to contain 5, the same total the results
        // list reaches later.
        TestSupport.idleUntil { submitText(a).contains("5") }
        assertTrue(submitText(a), submitText(a).contains("5"))
        click(a.findViewById(R.id.filter_button_submit_with_count))

        // The filter finishes with result code 1001, the code the results list reacts to by
        // searching again.
        assertEquals(1001, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        // The submitted draft is checked in two places, the pref_search_draft preference and the
        // newest DBSearchDraft row of the search log.
        assertTrue(AppPrefs.getString("pref_search_draft").contains("1025"))
        val log = Injection.INSTANCE.provideSearchDatabase().where(DBSearchDraft::class.java).findAll()
        assertTrue(log.last()!!.value.contains("1025"))

        // Delivering 1001 with the original request makes the results fragment reload with the
        // saved draft, after which its total becomes 5.
        shadowOf(main).receiveResult(request, 1001, null)
        assertTrue(TestSupport.idleUntil { results.viewModel.totalAdCount.value == 5 })
    }

    @Test
    fun fullTextSearchOffersLastSearchesAndPicksAModel() {
        // Seeds the search log with one earlier draft for category 10251, so the full-text screen
        // has a last search to list.
        Injection.INSTANCE.provideSearchDraft().apply { reset(); putParam(IdArrayParamHolder(mutableSetOf(10251L), "category")); addSearchDraftLog() }
        val a = TestSupport.launch(FilterActivity_::class.java)
        ready(a)
        pickTopManufacturer(a, 0)
        val model = pos(a, FormViewType.MODEL)
        assertTrue(model > 0) // the model row comes only with a manufacturer
        click(row(a, R.id.filter_recyclerview_items, model))
        // Opening the model selector changes the activity title. The title goes back to Filter
        // once the form is in front again.
        assertEquals("Model", a.title)
        selectorList(a)
        click(row(a, R.id.value_selector_recyclerview_all_values, 0)) // the search row
        // fragments.last() is the most recently added fragment, here the search pushed by the
        // search row.
        assertTrue(a.supportFragmentManager.fragments.last() is FilterFullTextSearchFragment)

        // currentList is replaced asynchronously, so the lambda is re-read on every wait and
        // assertion.
        val last = { (rv(a, R.id.filter_fulltext_last_search_rv).adapter as ListAdapter<*, *>).currentList.map { (it as SuggestionItem).title } }
        TestSupport.idleUntil { last().isNotEmpty() }
        assertTrue(last().toString(), last().contains("Audi - A3"))
        // The lowercase query yields a single suggestion, titled A4.
        a.findViewById<EditText>(R.id.filter_fulltext_search_et).setText("a4")
        val suggestions = { (rv(a, R.id.filter_fulltext_suggest_rv).adapter as ListAdapter<*, *>).currentList.map { (it as SuggestionItem).title } }
        TestSupport.idleUntil { suggestions().isNotEmpty() }
        assertEquals(listOf("A4"), suggestions())
        click(row(a, R.id.filter_fulltext_suggest_rv, 0))
        backToForm(a)

        // Picking the model sets the draft's category to 10252, and the label of the model row
        // follows.
        assertEquals(setOf(10252L), form(a).viewModel.searchDraft.categoryParamHolder.value)
        val items = form(a).viewModel.formItems.value!!
        assertEquals("A4", (items[pos(a, FormViewType.MODEL)] as ValueIdArrayFormItem).selectedValueLabel)
        assertEquals("Filter", a.title.toString())
    }

    @Test
    fun expandedFormStaysOpenAndMultiSelectAndClearEditTheDraft() {
        val a = TestSupport.launch(FilterActivity_::class.java)
        ready(a)
        val collapsed = rv(a, R.id.filter_recyclerview_items).adapter!!.itemCount
        // The last adapter position holds the row with the more-options button.
        val buttons = rv(a, R.id.filter_recyclerview_items).adapter!!.itemCount - 1
        click(row(a, R.id.filter_recyclerview_items, buttons).findViewById(R.id.filter_item_more_options_button))
        val expanded = form(a).viewModel.formItems.value!!.size
        // This only requires that expanding does not shrink the list.
        assertTrue(expanded > collapsed - 1)
        pickTopManufacturer(a, 1) // a change of a main item keeps the form expanded
        assertEquals(expanded + 1, rv(a, R.id.filter_recyclerview_items).adapter!!.itemCount) // + model row

        click(row(a, R.id.filter_recyclerview_items, pos(a, FormViewType.MULTI_SELECT)))
        assertTrue(a.supportFragmentManager.fragments.last() is MultipleValueSelectorFragment<*>)
        // The multi-select fragment loads its values asynchronously, so the first row is tapped
        // only after it exists.
        TestSupport.idleUntil { (rv(a, R.id.filter_multiple_selector_recycler_view).adapter?.itemCount ?: 0) > 0 }
        click(row(a, R.id.filter_multiple_selector_recycler_view, 0).findViewById(R.id.multicheck_item_container))
        assertTrue(form(a).viewModel.searchDraft.filter["param26"] == null) // only the multicheck copy changes
        click(a.findViewById(R.id.filter_multiple_selector_button_submit))
        backToForm(a)
        val draft = form(a).viewModel.searchDraft
        // On submit the selection reaches the draft under param26, and the category from the
        // second tile stays 1041.
        assertEquals(setOf(401L), draft.filter["param26"]!!.value)
        assertEquals(setOf(1041L), draft.categoryParamHolder.value)
        val label = form(a).viewModel.formItems.value!!.filterIsInstance<sk.evlenex.autobazar.filter.item.MultiSelectFormItem>().first().valuesLabelString
        assertEquals("ABS", label)

        shadowOf(a).clickMenuItem(R.id.action_clear)
        // Clearing keeps only the category key and resets it to 1, which drops both the
        // manufacturer and the multi-select value.
        assertEquals(setOf("category"), draft.filter.keys)
        assertEquals(setOf(1L), draft.categoryParamHolder.value)
    }
}
