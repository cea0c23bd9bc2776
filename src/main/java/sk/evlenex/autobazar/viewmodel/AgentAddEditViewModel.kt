/*
 * Turns the shared search-form draft into a saved search agent, either new or updated, using the
 * behaviour of BaseFormViewModel. The repository's create and update results are wrapped so that
 * each emitted result also sets the snackbar message and the shared state resource. Callers fill
 * the draft with initSearchDraft, check isPossibleToSaveAgent, then call createAgent or
 * updateAgent.
 */
package sk.evlenex.autobazar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.mapAgentMessage
import sk.evlenex.autobazar.model.drafts.AgentSearchDraft
import sk.evlenex.autobazar.repository.AdCountRepository
import sk.evlenex.autobazar.repository.AgentFormRepository
import sk.evlenex.autobazar.repository.AgentRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.repository.TopBodyTypesRepository
import sk.evlenex.autobazar.repository.TopManufacturerRepository

class AgentAddEditViewModel(override val searchDraft: AgentSearchDraft, override val lookTbRepository: LookupTablesRepository,
                            override val topManufacturerRepo: TopManufacturerRepository,
                            override val topBodyTypesRepository: TopBodyTypesRepository,
                            override val adCountsRepository: AdCountRepository,
                            override val formRepository: AgentFormRepository,
                            private val agentRepository: AgentRepository,
                            override val searchRepository: SearchRepository) :
        BaseFormViewModel(searchDraft, lookTbRepository, topManufacturerRepo, topBodyTypesRepository,
                adCountsRepository, formRepository, searchRepository) {

    companion object {
        const val TAG = "FilterViewModel"
    }

    /**
     * Set only while observed: the mapping below, and its side effects on snackbarMessage and
     * stateResource, runs only while something observes this LiveData.
     */
    val agentCreateResource: LiveData<Resource<Unit>>
    val agentUpdateResource: LiveData<Resource<Unit>>

    /**
     * The result mappings are assigned before subscribeViewModel, so they exist before the base
     * class wiring runs.
     */
    init {
        agentCreateResource = Transformations.map(agentRepository.agentCreate) { agentResultResource ->
            snackbarMessage.value = agentResultResource.mapAgentMessage(R.string.agent_cannot_save_message_form)
            stateResource.value = agentResultResource
            agentResultResource
        }

        agentUpdateResource = Transformations.map(agentRepository.agentUpdate) { agentResultResource ->
            snackbarMessage.value = agentResultResource.mapAgentMessage(R.string.agent_cannot_save_message_form)
            stateResource.value = agentResultResource
            agentResultResource
        }

        subscribeViewModel()

        // A disclaimer is queued only when no agent hash is stored yet.
        if(AppPrefs.agentHash == null) {
            disclaimerResource.value = DisclaimerResource(R.string.agent_save_confirm_main_message, R.string.agent_save_confirm_sub_message)
        }
    }

    /**
     * A non-null map fills the draft from an existing filter, as when editing. A null map clears
     * the draft for a new agent.
     */
    fun initSearchDraft(filterMap: HashMap<String, Any>?) {
        if (filterMap != null) {
            searchDraft.initWithFilter(filterMap)
        } else {
            searchDraft.reset()
        }
    }

    /**
     * public API to create agent
     */
    fun createAgent() {
        agentRepository.createAgent(AppPrefs.agentHash, searchDraft.getAgentName(), null, null, searchDraft)
    }

    /**
     * Update agent
     */
    fun updateAgent(agentId: Int) {
        // The id is widened to Long for the repository; the draft itself is passed along with its
        // agent name.
        agentRepository.updateAgent(agentId.toLong(), AppPrefs.agentHash, searchDraft.getAgentName(), null, null, searchDraft)
    }

    fun isPossibleToSaveAgent() : Boolean {
        // Saving needs more than two filter entries and a non-blank name. For example, 2 entries
        // fails even with a name, while 3 entries with a name passes.
        return searchDraft.filter.size > 2 && !searchDraft.getAgentName().isNullOrBlank()
    }

    override fun transformFormItems() {
        // Each change of the draft's search map refreshes the ad count and then rebuilds the form
        // items.
        formItems =  Transformations.map(searchDraft.searchMapLiveData) {
            getActualAdCount("filter", searchDraft)
            formRepository.getFormItems(searchDraft, this)
        }
    }

    override fun transformPossibleSubmit() {
        // Submitting is never blocked by form content here; every search map change emits true.
        possibleSubmit = Transformations.map(searchDraft.searchMapLiveData) {
            true
        }
    }

}
