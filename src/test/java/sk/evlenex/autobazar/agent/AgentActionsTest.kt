/*
 * Exercises agents against the server from end to end. It covers creating them from a search draft
 * through the repository, the action sheet on the agents tab that toggles push and deletes, the
 * frequency update request, and AgentAdsActivity_ listing, paging and caching an agent's matches.
 * newOwnerAgents and serverAgents use the repository from Injection and block on its LiveData
 * until a Resource.Success arrives, so each test starts from agents the server holds for
 * AppPrefs.agentHash. After each UI step the checks compare what the view model shows with a fresh
 * fetch from the server.
 */
package sk.evlenex.autobazar.agent

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.TestSupport
import sk.evlenex.autobazar.activity.AgentAdsActivity_
import sk.evlenex.autobazar.activity.BaseActivity_
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.fragment.AgentsFragment
import sk.evlenex.autobazar.fragment.AgentsFragment_
import sk.evlenex.autobazar.model.Agent
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.RangeParamHolder
import sk.evlenex.autobazar.viewmodel.FrequencyDialogViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazarapi.rest.request.ReporterNotificationRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager

/** The agent action sheet (push, delete, frequency) and an agent's ads. */
@RunWith(RobolectricTestRunner::class)
class AgentActionsTest {

    /**
     * A getter, so each access returns the Application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.freshProcess()

    /** Saves agents (Škoda under 20 000 €, or [category] under [maxPrice]) for a new owner through the app's repository; the server's list of them. */
    private fun newOwnerAgents(vararg names: String, category: Long = 1289L, maxPrice: Int = 20000): List<Agent> {
        // One createAgent call per name, and each waits for success before the next one starts.
        names.forEach { name ->
            val repo = Injection.INSTANCE.provideAgentRepository()
            val draft = Injection.INSTANCE.provideSearchDraft()
            // The draft carries a set of category ids and a price range under "param1" with only
            // an upper bound, for example category 1289 with to=20000 by default.
            draft.putParam(IdArrayParamHolder(mutableSetOf(category), "category"))
            draft.putParam(RangeParamHolder(mapOf("to" to maxPrice), "param1"))
            repo.createAgent(AppPrefs.agentHash, name, null, null, draft)
            // idleUntil returns false if the condition never holds, so a creation that never
            // succeeds fails the test here.
            assertTrue(TestSupport.idleUntil { repo.agentCreate.value is Resource.Success })
        }
        return serverAgents()
    }

    private fun serverAgents(): List<Agent> {
        val repo = Injection.INSTANCE.provideAgentRepository()
        // The !! makes a missing agentHash fail here, before any request is sent.
        repo.getAgents(AppPrefs.agentHash!!)
        assertTrue(TestSupport.idleUntil { repo.agents.value is Resource.Success })
        return (repo.agents.value as Resource.Success).data
    }

    @Test
    fun actionSheetTogglesPushAndDeletesAfterConfirming() {
        newOwnerAgents("Push A", "Push B")
        val main = TestSupport.launch(BaseActivity_::class.java,
            BaseActivity_.intent(app).selectedItemId(R.id.navigation_agent).get())
        val list = main.findViewById<RecyclerView>(R.id.agents_rw_agents)
        // Both created agents must be bound as rows before either row's sheet can be opened.
        assertTrue(TestSupport.idleUntil { list.childCount == 2 })
        val fragment = main.supportFragmentManager.findFragmentByTag(AgentsFragment_::class.java.name) as AgentsFragment
        // Clicks the row's menu button and looks the button up in the dialog Robolectric recorded
        // last, so each call works on a freshly opened sheet.
        fun sheetButton(row: Int, id: Int): Button {
            list.getChildAt(row).findViewById<View>(R.id.agent_item_bt_menu).performClick()
            return ShadowDialog.getLatestDialog().findViewById(id)
        }
        // Reads the fragment view model's cached list, unlike serverAgents(), which fetches again.
        fun shownAgents() = (fragment.viewModel.agents.value as Resource.Success).data

        val push = sheetButton(0, R.id.agent_action_button_toggle_push)
        // The label names the action, not the state: an unsubscribed agent offers push-on, and
        // once subscribed the same button offers push-off.
        assertEquals(main.getString(R.string.agent_action_push_on), push.text)
        push.performClick()
        assertTrue(TestSupport.idleUntil { fragment.viewModel.agentSubscribe.value is Resource.Success })
        assertTrue(shownAgents()[0].isSubscribed)
        // Only the tapped agent changed on the server; the other stays unsubscribed.
        assertEquals(listOf(true, false), serverAgents().map { it.isSubscribed })

        val off = sheetButton(0, R.id.agent_action_button_toggle_push)
        assertEquals(main.getString(R.string.agent_action_push_off), off.text)
        off.performClick()
        assertTrue(TestSupport.idleUntil { !shownAgents()[0].isSubscribed })
        assertEquals(listOf(false, false), serverAgents().map { it.isSubscribed })

        sheetButton(1, R.id.agent_action_button_remove).performClick()
        assertTrue(TestSupport.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The removal is confirmed with the dialog's negative button, and the list shrinks only
        // after that click.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(TestSupport.idleUntil { shownAgents().size == 1 })
        assertFalse(confirm.isShowing)
        assertEquals(listOf("Push A"), serverAgents().map { it.name })
    }

    @Test
    fun frequencyOptionsComeFromLookupTablesAndUpdateTheAgent() {
        val agent = newOwnerAgents("Frequency")[0]
        // The view model comes from the same factory the app uses, not from a hand-made instance.
        val options = Injection.provideViewModelFactory(app as App).create(FrequencyDialogViewModel::class.java)
        options.loadFrequencyOptions()
        val frequencies = options.frequencyOptions.value!!.map { it.value }
        assertTrue(frequencies.size > 1)

        // Sends one frequency update for this agent straight through RetrofitManager and returns
        // the result code. A failure without a result gives -1, and null means no answer arrived
        // before idleUntil gave up.
        fun put(frequency: Int): Int? {
            var code: Int? = null
            RetrofitManager(app, ReporterNotificationRequest(app,
                ReporterNotificationRequest.AnonRequest(app, AppPrefs.agentHash!!.toLong(), frequency), agent.id))
                .execute(object : SimpleRequestListener<ReporterNotificationRequest.Result>(app) {
                    override fun onRequestSuccess(result: ReporterNotificationRequest.Result?) { code = result?.code }
                    override fun onRequestFailure(error: Throwable, result: ReporterNotificationRequest.Result?) { code = result?.code ?: -1 }
                })
            TestSupport.idleUntil { code != null }
            return code
        }
        // The last offered frequency is accepted with code 0, while a value 100 above the largest
        // option gets code 105.
        assertEquals(0, put(frequencies.last()))
        assertEquals(105, put(frequencies.maxOrNull()!! + 100))
    }

    @Test
    fun agentAdsListTheAgentsMatchesWithItsNameOrJustThePushedOnes() {
        val agent = newOwnerAgents("Škodovky")[0]
        // The agentName in the intent is not what the toolbar shows; the title below is the
        // agent's stored name.
        val controller = Robolectric.buildActivity(AgentAdsActivity_::class.java,
            AgentAdsActivity_.intent(app).agentId(agent.id).agentName("from the list").get()).setup()
        val ads = controller.get()
        val list = ads.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        assertTrue(TestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals("Škodovky", ads.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(agent.count, ads.viewModel.totalAdCount.value)
        // The adapter holds as many items as the agent's count, so every match is loaded without
        // scrolling.
        assertEquals(agent.count, list.adapter!!.itemCount)
        assertTrue(agent.count > 1)

        controller.pause().stop().destroy() // back: the agent's cached pages go
        // The last preview's id is passed as the pushed ids, so only that one ad is listed while
        // the title still comes from the agent.
        val pushed = agent.previews.last().id
        val fromPush = TestSupport.launch(AgentAdsActivity_::class.java, AgentAdsActivity_.intent(app)
            .agentId(agent.id).idsFromPushNotification(arrayListOf(pushed)).get())
        val pushList = fromPush.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        assertTrue(TestSupport.idleUntil { fromPush.viewModel.totalAdCount.value == 1 && pushList.adapter?.itemCount == 1 })
        assertEquals("Škodovky", fromPush.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun agentAdsPageOnPastTheFirstTwenty() {
        // Category 1 with a 1 000 000 upper bound matches more than twenty ads, enough for a
        // second page.
        val agent = newOwnerAgents("Autá", category = 1L, maxPrice = 1000000)[0]
        assertTrue(agent.count > 20)
        val ads = TestSupport.launch(AgentAdsActivity_::class.java, AgentAdsActivity_.intent(app).agentId(agent.id).get())
        val list = ads.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // The first load stops at 20 items, and scrolling to the last of them (position 19) brings
        // in the rest.
        assertTrue(TestSupport.idleUntil { list.adapter?.itemCount == 20 })
        list.scrollToPosition(19)
        assertTrue(TestSupport.idleUntil { list.adapter?.itemCount == agent.count })
        // The distinct ids equal the count, so the next page was appended without repeating the
        // first.
        assertEquals(agent.count, ads.viewModel.getPreviews().value!!.map { it.id }.distinct().size)
    }

    @Test
    fun agentAdsComeFromTheCacheUntilPulledThenTellTheAgentIsGone() {
        val agent = newOwnerAgents("Zmizne")[0]
        val controller = Robolectric.buildActivity(AgentAdsActivity_::class.java,
            AgentAdsActivity_.intent(app).agentId(agent.id).get()).setup()
        val ads = controller.get()
        val list = ads.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        assertTrue(TestSupport.idleUntil { list.adapter?.itemCount == agent.count })
        val repo = Injection.INSTANCE.provideAgentRepository()
        // The agent is deleted on the server while the activity still holds its pages.
        repo.deleteAgent(agent, AppPrefs.agentHash!!)
        assertTrue(TestSupport.idleUntil { repo.agentRemoval.value is Resource.Success })

        controller.pause().resume() // back from an ad: the cached pages again
        // A fixed one-second idle whose condition never holds, so any reload gets time to run
        // before the count is checked.
        TestSupport.idleUntil(1000) { false }
        assertEquals(agent.count, list.adapter!!.itemCount)

        // A forced refresh asks the server again; the agent is gone, so the list empties and the
        // error layout shows the API error text.
        ads.viewModel.refresh(true) // pull to refresh
        val error = ads.findViewById<View>(R.id.error_container)
        assertTrue(TestSupport.idleUntil { error.visibility == View.VISIBLE && list.adapter!!.itemCount == 0 })
        assertEquals(ads.getString(R.string.previews_api_error_main),
            error.findViewById<TextView>(R.id.no_result_tw_main_label).text.toString())
    }
}
