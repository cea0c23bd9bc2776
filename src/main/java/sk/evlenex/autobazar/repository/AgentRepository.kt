/*
 * Keeps the user's search agents in sync with the REST backend through six LiveData streams, one
 * per operation plus the shared agent list. Each public method posts a loading state, builds a
 * request from its arguments and runs it through RetrofitManager with a SimpleRequestListener. The
 * listener then posts loading(false) followed by success or failure to that operation's stream.
 * Deleting an agent or changing its subscription also patches the cached list in agents, but only
 * when agents already holds a Success. Create, update and subscription changes need a Firebase
 * token and report a failure without any request when it is null.
 */
package sk.evlenex.autobazar.repository

import android.content.Context
import android.util.Base64
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.iid.FirebaseInstanceId
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.Agent
import sk.evlenex.autobazar.model.AgentDetail
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazarapi.model.search.Search
import sk.evlenex.autobazarapi.rest.request.CreateReporterRequest
import sk.evlenex.autobazarapi.rest.request.DeleteReporterRequest
import sk.evlenex.autobazarapi.rest.request.ReporterPushNotificationRequest
import sk.evlenex.autobazarapi.rest.request.ReportersRequest
import sk.evlenex.autobazarapi.rest.request.UpdateReporterRequest
import sk.evlenex.isauth.rest.SimpleRequestListener
import sk.evlenex.isauth.rest.request.RetrofitManager
import androidx.lifecycle.MutableLiveData
import timber.log.Timber

/**
 * Because MutableLiveData.value is set directly, every public method and listener callback here
 * must run on the main thread.
 */
class AgentRepository(
    val context: Context,
    val firebaseInstanceId: FirebaseInstanceId
) {
    /**
     * Holds the list loaded by getAgents, and deleteAgent and updateCurrentAgentsWithAgent edit it
     * locally instead of reloading it.
     */
    val agents = MutableLiveData<Resource<List<Agent>>>()
    /**
     * Receives the agent with its new isSubscribed value once the server accepts the change.
     */
    val agentSubscribe = MutableLiveData<Resource<Agent>>()
    /**
     * Receives the removed agent on success, so observers know which one to drop.
     */
    val agentRemoval = MutableLiveData<Resource<Agent>>()
    val agentDetail = MutableLiveData<Resource<AgentDetail>>()
    val agentCreate = MutableLiveData<Resource<Unit>>()
    val agentUpdate = MutableLiveData<Resource<Unit>>()

    /**
     * Replaces, by id, the matching entry in the cached list; if agents is loading, failed or
     * empty, nothing is posted and the change is lost until the next getAgents.
     */
    private fun updateCurrentAgentsWithAgent(agent: Agent) {
        val curList = agents.value
        if (curList is Resource.Success) {
            val list = curList.data
            agents.value = Resource.success(list.map {
                if (it.id == agent.id) {
                    agent
                } else {
                    it
                }
            })
        }
    }

    /**
     * Sealed so that observers of agentCreate and agentUpdate can tell local form validation
     * errors apart from network errors.
     */
    sealed class AgentUpdateException(message: String) : IllegalStateException(message) {
        class MissingParam(message: String) : AgentUpdateException(message)
    }

    /**
     * On success, the returned hash is saved to AppPrefs.agentHash, which is the only place this
     * class writes it.
     */
    fun createAgent(
        hash: String?,
        name: String?,
        email: String?,
        frequency: Int?,
        searchDraft: BaseSearchDraft
    ) {
        // Besides the agent name, at least two filter params are required
        if (searchDraft.filter.filterKeys { it != "agentname" }.size < 2 || name.isNullOrBlank()) {
            // For example, a filter of {agentname, brand, model} leaves 2 keys and passes, while
            // {agentname, brand} leaves 1 and fails. The failure is posted without a prior
            // loading(true), so observers see no loading state for this case.
            AgentUpdateException.MissingParam("Missing agent form params draft: ${searchDraft.filter}")
                .let {
                    agentCreate.value = Resource.failure(it)
                    Timber.tag(TAG).e(it)
                    return
                }
        }

        // Posted only after validation passes, so a rejected form never flips the UI into loading.
        agentCreate.value = Resource.loading(true)

        // Copies each draft param's value into a fresh Search under the same key, and the draft's
        // category holder becomes a LongArray. The draft itself is not modified.
        val search = Search(context).also { search ->
            searchDraft.filter.forEach { (key, param) ->
                search.filter[key] = param.value
            }

            search.category = searchDraft.categoryParamHolder.value.toLongArray()
        }


        // NO_WRAP keeps the Base64 output on a single line with no trailing newline. A null email
        // stays null rather than being encoded.
        val encodedEmail = email?.toByteArray()?.let { bytes ->
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        }


        // The null branch after the elvis builds a FirebaseAuthException and sends no request.
        firebaseInstanceId.token?.let { fbToken ->
            val createParams = CreateReporterRequest.createParams(
                context,
                hash,
                name,
                encodedEmail,
                fbToken,
                frequency,
                search
            )

            CreateReporterRequest(context, createParams).let { request ->
                RetrofitManager(context, request).execute(object :
                    SimpleRequestListener<CreateReporterRequest.Result>(context) {
                    override fun onRequestSuccess(result: CreateReporterRequest.Result?) {
                        Timber.tag(TAG).d(result.toString())
                        // A null result or null data clears the stored hash instead of keeping the
                        // old one.
                        AppPrefs.agentHash = result?.data?.hash
                        // loading(false) is posted before the final state, so an observer that
                        // tracks loading sees it end before reacting to success.
                        agentCreate.value = Resource.loading(false)
                        agentCreate.value = Resource.success(Unit)
                    }

                    override fun onRequestFailure(error: Throwable, result: CreateReporterRequest.Result?) {
                        Timber.tag(TAG).e(error)
                        agentCreate.value = Resource.loading(false)
                        // Forwards the server's result code when a result body exists, so
                        // observers can tell server-side rejections apart.
                        agentCreate.value = Resource.failure(error, result?.code)
                    }
                })
            }

        } ?: FirebaseAuthException(TAG, "Missing firebase token").let { error ->
            Timber.tag(TAG).e(error)
            // loading(false) is posted even though loading(true) was already set above, which
            // keeps the sequence symmetric with the network paths.
            agentCreate.value = Resource.loading(false)
            agentCreate.value = Resource.failure(error)
        }
    }

    /**
     * Unlike create and update, this method needs no Firebase token, and the hash is passed
     * through DeleteReporterRequest.AnonRequest.
     */
    fun deleteAgent(agent: Agent, hash: String) {
        agentRemoval.value = Resource.loading(true)
        DeleteReporterRequest.AnonRequest(context, hash).let { anonRequest ->
            DeleteReporterRequest(
                context,
                anonRequest,
                agent.id
            ).let { request ->
                RetrofitManager(context, request).execute(object :
                    SimpleRequestListener<DeleteReporterRequest.Result>(context) {
                    override fun onRequestSuccess(result: DeleteReporterRequest.Result?) {
                        agentRemoval.value = Resource.loading(false)
                        agentRemoval.value = Resource.success(agent)

                        // The deleted agent is filtered out of the cached list by id, so the UI
                        // updates without a new getAgents call. If agents is not a Success,
                        // nothing is changed.
                        val curAgents = agents.value
                        if (curAgents is Resource.Success) {
                            val agentsList = curAgents.data
                            agents.value = Resource.success(agentsList.filter { it.id != agent.id })
                        }
                    }

                    override fun onRequestFailure(error: Throwable, result: DeleteReporterRequest.Result?) {
                        agentRemoval.value = Resource.loading(false)
                        agentRemoval.value = Resource.failure(error)
                        Timber.tag(TAG).e(error)
                        // Calls the base listener's failure handling after this repository has
                        // posted its own failure state.
                        super.onRequestFailure(error, result)
                    }

                })
            }
        }
    }

    /**
     * Checks the form and builds the Search the same way createAgent does, but it targets an
     * existing agentId and does not touch AppPrefs.agentHash.
     */
    fun updateAgent(
        agentId: Long,
        hash: String?,
        name: String?,
        email: String?,
        frequency: Int?,
        searchDraft: BaseSearchDraft
    ) {
        // This is the same rule as in createAgent: at least two filter keys other than agentname,
        // plus a non-blank name.
        if (searchDraft.filter.filterKeys { it != "agentname" }.size < 2 || name.isNullOrBlank()) {
            // The failure is posted to agentUpdate without a loading(true) first, and the method
            // then returns.
            AgentUpdateException.MissingParam("Missing agent form params draft: ${searchDraft.filter}")
                .let {
                    agentUpdate.value = Resource.failure(it)
                    Timber.tag(TAG).e(it)
                    return
                }
        }

        agentUpdate.value = Resource.loading(true)

        val search = Search(context).also { search ->
            searchDraft.filter.forEach { (key, param) ->
                search.filter[key] = param.value
            }
            search.category = searchDraft.categoryParamHolder.value.toLongArray()
        }

        val encodedEmail = email?.toByteArray()?.let { bytes ->
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

        // With no token, a FirebaseAuthException is posted as the failure and no request is sent.
        firebaseInstanceId.token?.let { fbToken ->
            UpdateReporterRequest.createParams(
                context,
                hash,
                name,
                encodedEmail,
                fbToken,
                frequency,
                search
            ).let { params ->

                UpdateReporterRequest(context, agentId, params).let { request ->
                    RetrofitManager(context, request).execute(object :
                        SimpleRequestListener<UpdateReporterRequest.Result>(context) {
                        override fun onRequestSuccess(result: UpdateReporterRequest.Result?) {
                            Timber.tag(TAG).d(result.toString())
                            agentUpdate.value = Resource.loading(false)
                            agentUpdate.value = Resource.success(Unit)
                        }

                        override fun onRequestFailure(error: Throwable, result: UpdateReporterRequest.Result?) {
                            Timber.tag(TAG).e(error)
                            agentUpdate.value = Resource.loading(false)
                            // As in createAgent, result?.code passes along the server's code
                            // whenever a body is present.
                            agentUpdate.value = Resource.failure(error, result?.code)
                        }
                    })
                }
            }

        } ?: FirebaseAuthException(TAG, "Missing firebase token").let { error ->
            Timber.tag(TAG).e(error)
            agentUpdate.value = Resource.loading(false)
            agentUpdate.value = Resource.failure(error)
        }
    }


    /**
     * Sets the push-notification subscription for a single agent, tied to this device's Firebase
     * token.
     */
    fun updateAgentSubscription(agent: Agent, hash: String, subscribe: Boolean) {
        agentSubscribe.value = Resource.loading(true)
        // The copy with the requested subscribe flag is built up front, and it is only published
        // once the server confirms.
        val agentCopy = agent.copy(isSubscribed = subscribe)
        firebaseInstanceId.token?.let { fbToken ->
            ReporterPushNotificationRequest.Request(
                context,
                hash,
                fbToken,
                subscribe
            ).let { requestParams ->
                ReporterPushNotificationRequest(
                    context,
                    requestParams,
                    agent.id
                ).let { request ->

                    RetrofitManager(context, request).execute(object :
                        SimpleRequestListener<ReporterPushNotificationRequest.Result>(context) {
                        // The result parameter is non-nullable here, while the other listeners
                        // accept a nullable Result.
                        override fun onRequestSuccess(result: ReporterPushNotificationRequest.Result) {
                            agentSubscribe.value = Resource.loading(false)
                            // The cached list is patched before agentSubscribe reports success, so
                            // observers of both streams see matching data.
                            updateCurrentAgentsWithAgent(agentCopy)
                            agentSubscribe.value = Resource.success(agentCopy)
                        }

                        override fun onRequestFailure(
                            error: Throwable,
                            result: ReporterPushNotificationRequest.Result?
                        ) {
                            Timber.tag(TAG).e(error)
                            agentSubscribe.value = Resource.loading(false)
                            agentSubscribe.value = Resource.failure(error)
                            super.onRequestFailure(error, result)
                        }
                    })
                }
            }
        } ?: IllegalStateException("Missing firebase token").let {
            // Unlike create and update, this path reports a plain IllegalStateException instead of
            // a FirebaseAuthException.
            Timber.tag(TAG).e(it)
            agentSubscribe.value = Resource.loading(false)
            agentSubscribe.value = Resource.failure(it)
        }

    }

    /**
     * Loads every agent stored under the given hash and replaces the whole cached list.
     */
    fun getAgents(hash: String) {
        agents.value = Resource.loading(true)
        ReportersRequest.Request(context).apply {
            this.hash = hash
        }.let { requestParams ->
            ReportersRequest(context, requestParams).let { request ->
                RetrofitManager(context, request).execute(object :
                    SimpleRequestListener<ReportersRequest.Result>(context) {
                    override fun onRequestSuccess(result: ReportersRequest.Result?) {
                        // A null result posts nothing, so agents keeps whatever state it had
                        // before.
                        result?.let {
                            agents.value = Resource.loading(false)
                            agents.value =
                                Resource.success(it.items?.map {
                                    Agent.fromResponse(
                                        it
                                    )
                                }
                                    ?: emptyList())
                        }
                    }

                    override fun onRequestFailure(error: Throwable, result: ReportersRequest.Result?) {
                        Timber.tag(TAG).e(error)
                        agents.value = Resource.loading(false)
                        agents.value = Resource.failure(error)
                        super.onRequestFailure(error, result)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * This tag is used for all Timber logging here and as the code string of the
         * FirebaseAuthException.
         */
        const val TAG = "AgentRepository"
    }

}
