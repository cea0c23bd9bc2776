/*
 * Runs a form screen that creates or edits a saved search agent. init seeds the view model's
 * search draft from agentFilter. Submit then updates or creates, depending on agentId. Both result
 * streams are observed in bindViewModel, so a success returns RESULT_OK and closes the screen.
 * init reads agentFilter, so the public fields must hold their values before init runs.
 */
package sk.evlenex.autobazar.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MenuItem
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.AgentAddEditViewModel

@SuppressLint("Registered")
open class AgentAddEditActivity : BaseFormActivity<AgentAddEditViewModel>() {

    companion object {
        const val EXTRA_AGENT_FILTER = "EXTRA_AGENT_FILTER"
        const val EXTRA_AGENT_ID = "EXTRA_AGENT_ID"
        const val EXTRA_AGENT_NAME = "EXTRA_AGENT_NAME"
    }

    /**
     * Passed as is to initSearchDraft, including when null.
     */
    @JvmField
    var agentFilter: HashMap<String, Any>? = null
    /**
     * When set, submit updates the agent with this id; when null, submit creates a new agent.
     */
    @JvmField
    var agentId: Int? = null
    @JvmField
    var agentName: String? = null

    override fun getViewModelClassToken(): Class<AgentAddEditViewModel> = AgentAddEditViewModel::class.java

    override fun bindViewModel() {
        // Only Success closes the screen; null and any other state reach else and leave the form
        // open.
        viewModel.agentCreateResource.observe(this) { resource: Resource<Unit>? ->
            when (resource) {
                is Resource.Success -> {
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is Resource.Failure -> {
                    // Failures are not handled here.
                }
                else -> {}
            }
        }
        viewModel.agentUpdateResource.observe(this) { resource: Resource<Unit>? ->
            when (resource) {
                is Resource.Success -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is Resource.Failure -> {
                    // Failures are not handled here.
                }
                else -> {}
            }
        }
    }

    override fun copySearchDraft(searchDraft: BaseSearchDraft) {
        viewModel.copySearchDraft(searchDraft)
    }

    override fun init() {
        super.init()
        setTitle(getString(R.string.title_agent_edit))
        viewModel.initSearchDraft(agentFilter)
    }

    override fun onDisclaimerClick() {
        GATracker.trackEvent("agent", "edit", "gdpr")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the up button is tracked; every item still goes to super, which decides whether it
        // was handled.
        if (item.itemId == android.R.id.home)
            GATracker.trackEvent("agent", "edit", "close")
        return super.onOptionsItemSelected(item)
    }
    
    override fun onSubmitClick() {
        // With agentId 5 this calls updateAgent(5); with agentId null, let is skipped and
        // createAgent runs.
        agentId?.let(viewModel::updateAgent) ?: viewModel.createAgent()
    }

    override fun shouldControlSubmitButton(): Boolean = false

    /**
     * This is a plurals id, so it has to be resolved with a quantity, not as a plain string.
     */
    override fun getSubmitTextId(): Int
        = R.plurals.agent_save_with_count_ads
}
