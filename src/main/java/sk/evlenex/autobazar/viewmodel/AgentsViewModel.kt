/*
 * Holds the state behind the saved-agents screen: agent lists and request results come from
 * AgentRepository, and last-search previews come from AdPreviewsRepository. Every agent request is
 * keyed by the agent hash kept in AppPrefs. When there is no hash, delete and push-state changes
 * do nothing, and loading shows an empty list. The search draft feeds both the generated label and
 * the preview query. Results of agent creation are also turned into a snackbar message.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.SnackbarMessage
import sk.evlenex.autobazar.core.util.mapAgentMessage
import sk.evlenex.autobazar.model.Agent
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.model.drafts.SearchLabelGenerator
import sk.evlenex.autobazar.repository.AdPreviewsRepository
import sk.evlenex.autobazar.repository.AgentRepository

class AgentsViewModel(
        private val agentRepository: AgentRepository,
        private val searchDraft: SearchDraft,
        private val adPreviewsRepository: AdPreviewsRepository
) : ViewModel() {

    companion object {
        const val TAG = "AgentsViewModel"
    }

    val agents = agentRepository.agents
    val lastSearchPreviews = adPreviewsRepository.limitedAdPreviews

    val agentSubscribe = agentRepository.agentSubscribe
    val agentRemoval = agentRepository.agentRemoval

    /**
     * Maps the repository's creation result unchanged, only to post a snackbar message on each
     * emission. The lambda runs only while this LiveData is observed and the source emits, so
     * snackbarMessage, declared below, is already initialized by then.
     */
    val agentCreateResource = Transformations.map(agentRepository.agentCreate) {
        snackbarMessage.value = it.mapAgentMessage()
        it
    }

    val snackbarMessage = SnackbarMessage()

    val labelGenerator = SearchLabelGenerator(searchDraft)
    val searchFilterText = labelGenerator.label

    fun deleteAgent(agent: Agent) {
        val agentHash = AppPrefs.agentHash
        agentHash?.let {
            agentRepository.deleteAgent(agent, it)
        }
    }

    /**
     * Returns whatever label the generator last produced, or null if it has not produced one yet.
     */
    fun getGeneratedAgentName() = searchFilterText.value

    fun isAgentHashStored(): Boolean {
        return AppPrefs.agentHash != null
    }

    /**
     * Needs at least two filter entries: a draft with exactly one entry cannot be saved.
     */
    fun isPossibleToSaveAgent() = searchDraft.filter.size > 1

    /**
     * Without a stored hash no request is made. Emitting loading(false) then an empty success lets
     * observers leave the loading state and show an empty list.
     */
    fun loadAgents() {
        val agentHash = AppPrefs.agentHash
        if (agentHash != null) {
            agentRepository.getAgents(agentHash)
        } else {
            agents.value = Resource.loading(false)
            agents.value = Resource.success(emptyList())
        }
    }

    /**
     * The order matters: the draft must be loaded before the label is generated and before it is
     * used as the preview query.
     */
    fun loadLastSearchPreviews() {
        searchDraft.load()
        labelGenerator.generateSearchFilterText()
        adPreviewsRepository.getAdPreviewsWithLimit(searchDraft)
    }

    fun saveAgent(agentName: String) {
        val agentHash = AppPrefs.agentHash
        // The hash is passed as read, even when null.
        agentRepository.createAgent(agentHash, agentName, null, null, searchDraft)
    }

    fun setAgentPushState(agent: Agent, push: Boolean) {
        val agentHash = AppPrefs.agentHash
        if (agentHash != null) {
            agentRepository.updateAgentSubscription(agent, agentHash, push)
        }
    }
}
