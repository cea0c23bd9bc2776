/*
 * Tests the agent form against the stub server. agentsTab() opens the main screen on the agents
 * tab and returns it with its fragment. The add action, or a row's edit button, queues a form
 * intent that the test launches by hand, and typeName() and submit() fill in and send that form.
 * finishForm() waits for the form to close with RESULT_OK and feeds the result back to the main
 * screen, whose list the tests then watch refresh. setUp() resets process state and sets
 * isRunFirsttimeAssistantNeeded to false before every test.
 */
package sk.evlenex.autobazar.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.fragment.AgentsFragment
import sk.evlenex.autobazar.model.RangeParamHolder

@RunWith(RobolectricTestRunner::class)
class AgentAddEditActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshProcess()
        AppPrefs.isRunFirsttimeAssistantNeeded = false
    }

    /**
     * Collects the text of every shown TextView below v, in layout order. Buttons and edit fields
     * count too, since they extend TextView. Hidden views are skipped, so a check for a message
     * passes only once that message is visible.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        else -> emptyList()
    }

    private fun agentsTab(): Pair<BaseActivity_, AgentsFragment> {
        val a = TestSupport.launch(BaseActivity_::class.java, Intent(app, BaseActivity_::class.java)
            .putExtra(BaseActivity_.SELECTED_ITEM_ID_EXTRA, R.id.navigation_agent))
        // The fragment may appear only after setup() returns, so it is waited for before the
        // lookup; first() throws if the wait timed out.
        TestSupport.idleUntil { a.supportFragmentManager.fragments.any { it is AgentsFragment } }
        return a to a.supportFragmentManager.fragments.filterIsInstance<AgentsFragment>().first()
    }

    /** Types the agent's name into the form's first row, committed when the field loses focus. */
    private fun typeName(form: AgentAddEditActivity_, name: String) {
        val rows = form.findViewById<RecyclerView>(R.id.filter_recyclerview_items)
        lateinit var field: TextInputEditText
        assertTrue(TestSupport.idleUntil {
            // The first row exists only once the RecyclerView has laid out position 0, so the
            // field is captured inside the wait; if the row never appears, the assertion fails
            // before the lateinit field is read.
            rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextInputEditText>(R.id.item_et_text)?.also { field = it } != null
        })
        // Without the focus round trip the text would stay in the field and never reach the view
        // model.
        field.requestFocus()
        field.setText(name)
        field.clearFocus()
        // A condition that holds at once makes idleUntil run the main looper exactly once, which
        // drains what the focus change posted.
        TestSupport.idleUntil { true }
    }

    private fun submit(form: AgentAddEditActivity_) =
        form.findViewById<Button>(R.id.filter_button_submit_with_count).performClick()

    /** Runs the form started by the agents tab until it closes with RESULT_OK, and hands the result back. */
    private fun finishForm(a: BaseActivity_, started: Intent, form: AgentAddEditActivity_) {
        // finish() may come only after a background request returns, so isFinishing is polled
        // rather than read once.
        assertTrue(TestSupport.idleUntil { form.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The form was launched on its own, not as a child of the main screen, so its result is
        // handed over here with the intent the main screen started.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, null)
    }

    @Test
    fun createThenEditAnAgentWithTheForm() {
        AppPrefs.agentHash = "100000000000018"
        val (a, agents) = agentsTab()
        agents.onOptionsItemSelected(RoboMenuItem(R.id.action_add_agent))
        val create = TestSupport.nextStarted(a)!!
        assertEquals(AgentAddEditActivity_::class.java.name, create.component?.className)
        val form = TestSupport.launch(AgentAddEditActivity_::class.java, create)
        typeName(form, "Do 15 tisíc")
        // The price bound is set through the view model, which bypasses the filter row widgets;
        // the holder carries the map {to=15000} under the key param1, which the edit check reads
        // back below.
        form.viewModel.onParamChanged(RangeParamHolder(mapOf("to" to 15000), "param1"))
        submit(form)
        finishForm(a, create, form)
        val list = a.findViewById<RecyclerView>(R.id.agents_rw_agents)
        assertTrue(TestSupport.idleUntil { texts(list).contains("Do 15 tisíc") })

        // edit from the row's action sheet: the form comes prefilled, and a PUT renames it
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.agent_item_bt_menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.agent_action_button_edit).performClick()
        val edit = TestSupport.nextStarted(a)!!
        val editForm = TestSupport.launch(AgentAddEditActivity_::class.java, edit)
        assertEquals("Do 15 tisíc", editForm.viewModel.searchDraft.getAgentName())
        // After the round trip the stored number may be any Number type, so it is converted with
        // toInt() before the comparison with 15000.
        assertEquals(15000, ((editForm.viewModel.searchDraft.filter["param1"]!!.value as Map<*, *>)["to"] as Number).toInt())
        typeName(editForm, "Do 15 tisíc, upravený")
        submit(editForm)
        finishForm(a, edit, editForm)
        assertTrue(TestSupport.idleUntil { texts(list).contains("Do 15 tisíc, upravený") })
        // A single row shows that the PUT replaced the agent instead of adding a second one.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aFormWithoutNameIsRefusedOnTheFormForCreateAndEdit() {
        AppPrefs.agentHash = null
        val (a, agents) = agentsTab()
        agents.onOptionsItemSelected(RoboMenuItem(R.id.action_add_agent))
        val form = TestSupport.launch(AgentAddEditActivity_::class.java, TestSupport.nextStarted(a))
        // no owner hash yet: the disclaimer is shown
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.form_disclaimer_tw).visibility)
        form.viewModel.onParamChanged(RangeParamHolder(mapOf("to" to 15000), "param1"))
        // No name was typed, so the submit must be refused even though the filter holds a value.
        submit(form)
        val message = form.getString(R.string.agent_cannot_save_message_form)
        assertTrue(TestSupport.idleUntil { texts(form.window.decorView).contains(message) })
        assertFalse(form.isFinishing)

        // A hand-built edit intent with agent id 1 and a name made only of spaces checks that a
        // blank name is refused just like a missing one.
        val edit = Intent(app, AgentAddEditActivity_::class.java).putExtra(AgentAddEditActivity.EXTRA_AGENT_ID, 1)
            .putExtra(AgentAddEditActivity.EXTRA_AGENT_FILTER, hashMapOf<String, Any>("agentname" to "   "))
        val editForm = TestSupport.launch(AgentAddEditActivity_::class.java, edit)
        submit(editForm)
        assertTrue(TestSupport.idleUntil { texts(editForm.window.decorView).contains(message) })
        assertFalse(editForm.isFinishing)
    }
}
