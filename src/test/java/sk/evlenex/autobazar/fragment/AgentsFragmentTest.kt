/*
 * Tests saved searches from two sides. One is the agent tab, which lists the agents of the owner
 * hash in AppPrefs or shows an empty state. The other is the quick save from the results toolbar,
 * which goes through AgentSaveDialog. main opens the main activity on a chosen tab. texts gathers
 * the visible text of a view tree, and shows waits until a string appears anywhere on screen; this
 * is how the outcome messages are checked. Every test runs after freshProcess, with
 * AppPrefs.isRunFirsttimeAssistantNeeded set to false.
 */
package sk.evlenex.autobazar.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.customgui.AgentSaveDialog
import sk.evlenex.autobazar.model.RangeParamHolder
import sk.evlenex.autobazar.viewmodel.Injection

@RunWith(RobolectricTestRunner::class)
class AgentsFragmentTest {

    /**
     * Read on each access, so the value follows the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        AppPrefs.isRunFirsttimeAssistantNeeded = false
    }

    private fun main(tab: Int): BaseActivity_ =
        TestSupport.launch(BaseActivity_::class.java,
            Intent(app, BaseActivity_::class.java).putExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, tab))

    /**
     * Walks the tree depth first and keeps only shown TextViews. Buttons are TextViews, so their
     * labels count too.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun shows(a: BaseActivity_, text: String) =
        TestSupport.idleUntil { texts(a.window.decorView).contains(text) }

    /** The last search as the search tab stores it: category and a price limit. */
    private fun storeSearch() = Injection.INSTANCE.provideSearchDraft().apply {
        // Starts from the stored draft, adds an upper limit of 20000 under param1, and saves the
        // result.
        load()
        putParam(RangeParamHolder(mapOf("to" to 20000), "param1"))
        save()
    }

    /** The results tab, once its search (started 200 ms after it opens) has loaded the stored draft. */
    private fun results(a: BaseActivity_): AdPreviewsFragment {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // first() takes the first results fragment, even if more than one is attached.
        return a.supportFragmentManager.fragments.filterIsInstance<AdPreviewsFragment>().first()
    }

    private fun saveThroughDialog(a: BaseActivity_, name: String) {
        lateinit var dialog: AgentSaveDialog
        // The dialog is found by its tag, Agent. The wait also needs its view, because the name
        // field and the button are looked up in it.
        assertTrue(TestSupport.idleUntil {
            (a.supportFragmentManager.findFragmentByTag("Agent") as? AgentSaveDialog)?.also { dialog = it }?.view != null
        })
        dialog.requireView().findViewById<TextInputEditText>(R.id.agent_save_dialog_name_et).setText(name)
        dialog.requireView().findViewById<Button>(R.id.agent_save_dialog_positive_bt).performClick()
    }

    @Test
    fun storedHashListsTheOwnersAgentsAndNoHashShowsTheEmptyState() {
        // With a stored owner hash, the tab loads that owner's agents. At least two named agents
        // are expected.
        AppPrefs.agentHash = "100000000000001"
        val a = main(R.id.navigation_agent)
        val list = a.findViewById<RecyclerView>(R.id.agents_rw_agents)
        assertTrue(TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) >= 2 && texts(list).contains("SUV s automatom") })
        assertTrue(texts(list).contains("Škoda do 20 000 €"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.agents_noresults_container).visibility)

        // Without a hash, the tab shows the empty container and hides the list.
        AppPrefs.agentHash = null
        val b = main(R.id.navigation_agent)
        assertTrue(TestSupport.idleUntil { b.findViewById<View>(R.id.agents_noresults_container).visibility == View.VISIBLE })
        assertEquals(View.GONE, b.findViewById<View>(R.id.agents_rw_agents).visibility)
    }

    @Test
    fun quickSaveFromResultsStoresTheOwnerHashAndTheAgentTabListsIt() {
        storeSearch()
        val a = main(R.id.navigation_search)
        val results = results(a)
        // Calls the fragment's menu handler directly, with a RoboMenuItem carrying the agent
        // item's id.
        results.onOptionsItemSelected(RoboMenuItem(R.id.bar_agent))
        saveThroughDialog(a, "Lacné autá")
        // The first successful save gives the app an owner hash.
        assertTrue(TestSupport.idleUntil { AppPrefs.agentHash != null })
        assertTrue(shows(a, a.getString(R.string.agent_save_successful)))
        // The results view model then marks the current search as saved.
        assertTrue(results.viewModel.isActualSearchSaved.value == true)

        // the snackbar's "show" opens the agents tab, which lists the new agent
        a.window.decorView.findViewById<View>(R.id.snackbar_action).performClick()
        assertTrue(shows(a, "Lacné autá"))
    }

    @Test
    fun quickSaveIsRefusedWithoutAFilterAndAtTheAgentLimit() {
        // with a search of one entry the dialog is refused
        val a = main(R.id.navigation_agent)
        assertTrue(TestSupport.idleUntil { a.findViewById<View>(R.id.agents_noresults_container).visibility == View.VISIBLE })
        // The refusal is checked only through its message text on screen.
        a.findViewById<Button>(R.id.agents_noresult_button_save_agent).performClick()
        assertTrue(shows(a, a.getString(R.string.agent_cannot_save_message)))

        // an owner at the agent limit (423) gets the limit message and keeps its hash
        val owner = "1000" + (System.nanoTime() % 100_000_000_000L) // a new owner on every run
        val repo = Injection.INSTANCE.provideAgentRepository()
        val draft = storeSearch()
        repeat(10) {
            // Clearing agentCreate before each call makes the wait see that call's own Success
            // rather than the previous one.
            repo.agentCreate.value = null
            repo.createAgent(owner, "Agent $it", null, null, draft)
            assertTrue(TestSupport.idleUntil { repo.agentCreate.value is Resource.Success })
        }
        // The hash is stored only after the ten agents exist, so the quick save on the search tab
        // runs as this owner.
        AppPrefs.agentHash = owner
        val b = main(R.id.navigation_search)
        results(b).onOptionsItemSelected(RoboMenuItem(R.id.bar_agent))
        saveThroughDialog(b, "Jedenásty")
        assertTrue(shows(b, b.getString(R.string.agent_save_failed_limit)))
        assertEquals(owner, AppPrefs.agentHash)
    }
}
