/*
 * Shows the user's saved agents in a list, driven by an AgentsViewModel whose LiveData streams
 * this fragment observes. Each stream delivers a Resource that is Success, Progress or Failure,
 * and the fragment switches between the list, the no-results panel and the error layout to match.
 * init must run once the fragment's view exists: it installs the toolbar, obtains the view model,
 * binds the observers, prepares the no-results panel, wires the list and pull-to-refresh, and then
 * starts the first load. When the agent list comes back empty, the fragment loads last-search
 * previews and offers to save that search as an agent through AgentSaveDialog. Edits, deletions
 * and push toggles go through the view model, and a successful result from the edit screen reloads
 * the list.
 */
package sk.evlenex.autobazar.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.activity.AgentAddEditActivity_
import sk.evlenex.autobazar.activity.AgentAdsActivity_
import sk.evlenex.autobazar.core.setErrorLayoutResources
import sk.evlenex.autobazar.core.showLongSnack
import sk.evlenex.autobazar.core.showSnack
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.customgui.AgentSaveDialog
import sk.evlenex.autobazar.customgui.BaseDecisionDialog
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.Agent
import sk.evlenex.autobazar.model.adapter.AgentPreviewAdsAdapter
import sk.evlenex.autobazar.model.adapter.AgentsAdapter
import sk.evlenex.autobazar.viewmodel.AgentsViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.isauth.rest.NetworkUnreachableException

import timber.log.Timber

/**
 * Implements AgentSaveDialogListener, so the save dialog's confirm, cancel and link callbacks
 * arrive here. The scroll and app-bar listeners supplied to the base class decide when the bottom
 * navigation is animated.
 */
open class AgentsFragment : AbstractScrollableFragment(), AgentSaveDialog.AgentSaveDialogListener {

    companion object {
        /**
         * Tag passed to Timber for this fragment's log lines.
         */
        const val TAG = "AgentsFragment"
        /**
         * Passed to startForResult in openAgentEdit and matched in onActivityResult, so both
         * places must use this same value.
         */
        const val REQUEST_CODE_AGENT_EDIT = 100
    }

    /**
     * Assigned in init; reading it before init runs throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AgentsViewModel

    lateinit var agentsAdapter: AgentsAdapter
    /**
     * Created in setNoResultResources, which init calls, and used only for the horizontal
     * last-search previews.
     */
    lateinit var bottomAdsAdapter: AgentPreviewAdsAdapter

    /**
     * Sent as the first argument of each GATracker.trackEvent call in this class.
     */
    override val trackScreen get() = "agent"

    /**
     * Reacts only to downward scrolls (dy > 0), calling animateBottomNav(true). Upward or zero
     * scrolls leave the bottom navigation as it is.
     */
    override fun setUpRecyclerViewScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) listener?.animateBottomNav(true)
            }
        }
    }

    /**
     * appBarSlidingDown is called before lastAppBarOffset is updated, so during that call the
     * field still holds the offset from the previous callback.
     */
    override fun setUpAppBarOffsetListener(): AppBarLayout.OnOffsetChangedListener {
        return AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (appBarSlidingDown(offset)) {
                listener?.animateBottomNav(false)
            }

            // totalScrollRange is stored the first time it is read while maxScrollSize is still 0.
            // A range of 0 leaves the field at 0, so later callbacks read it again.
            if (maxScrollSize == 0) {
                maxScrollSize = appBarLayout.totalScrollRange
            }

            lastAppBarOffset = offset
        }
    }

    /**
     * Needs a created view because every lookup uses view!!. The activity cast throws
     * ClassCastException if the host is not an AppCompatActivity.
     */
    fun init() {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(view!!.findViewById<Toolbar>(R.id.toolbar))

        // ViewModelProviders.of(this, ...) scopes the view model to this fragment, and the factory
        // is built from the application instance.
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(App.INSTANCE))
            .get(AgentsViewModel::class.java)

        // Observers are bound before loadAgents runs on the last line, so the first results reach
        // them. setNoResultResources also registers an observer and so needs viewModel assigned
        // first.
        bindViewModel()
        setNoResultResources()

        // Each call adds another listener, so running init twice would attach duplicate scroll and
        // offset listeners.
        view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).addOnScrollListener(setUpRecyclerViewScrollListener())

        view!!.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(setUpAppBarOffsetListener())

        agentsAdapter = AgentsAdapter(setUpAgentsAdapterListener())

        view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).adapter = agentsAdapter

        // Pull-to-refresh only reloads. The spinner is switched off by the Progress branch in
        // bindViewModel, not here.
        view!!.findViewById<SwipeRefreshLayout>(R.id.agents_swipe_refresh_layout).setOnRefreshListener {
            viewModel.loadAgents()
        }

        viewModel.loadAgents()
    }

    /**
     * Registers observers with the fragment as the LifecycleOwner, so results are delivered only
     * while the fragment is at least started.
     */
    private fun bindViewModel() {
        // Visibility is adjusted first, before the content is filled, for every emitted result.
        viewModel.agents.observe(this, Observer { result ->
            handleResultLayoutVisibility(result)
            when (result) {
                is Resource.Success -> {
                    // An empty list does not clear agentsAdapter; the old rows stay in it but the
                    // list is hidden. Instead, the last-search previews are requested for the
                    // no-results panel.
                    if (result.data.isEmpty()) {
                        viewModel.loadLastSearchPreviews()
                    } else {
                        agentsAdapter.submitList(result.data)
                    }
                }
                is Resource.Progress -> {
                    // The only place that sets isRefreshing, so both the pull-to-refresh spinner
                    // and its stopping depend on Progress emissions.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.agents_swipe_refresh_layout).isRefreshing =
                        result.loading
                }
                is Resource.Failure -> {
                    // NetworkUnreachableException gets the no-connection texts, and any other
                    // exception gets the API-error texts. Both retry buttons call loadAgents.
                    when (result.e) {
                        is NetworkUnreachableException -> {
                            view!!.findViewById<View>(R.id.error_container).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_no_connection_main,
                                R.string.previews_no_connection_sub,
                                R.string.previews_no_connection_button
                            ) {
                                viewModel.loadAgents()
                            }
                        }
                        else -> {
                            view!!.findViewById<View>(R.id.error_container).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_api_error_main,
                                R.string.previews_api_error_sub,
                                R.string.previews_api_error_button
                            ) {
                                viewModel.loadAgents()
                            }
                        }
                    }
                }
            }
        })

        // A successful save made from the last-search dialog shows a confirmation snack and
        // reloads the list. Progress and Failure produce no UI here.
        viewModel.agentCreateResource.observe(this, { result ->
            when (result) {
                is Resource.Success -> {
                    // view?.let skips the snack when the view is gone. The snack is anchored on
                    // the parent of the fragment's view.
                    view?.let {
                        (it.parent as View).showLongSnack(getString(R.string.agent_save_successful), null, R.drawable.bg_snackbar)
                    }
                    viewModel.loadAgents()
                }
                is Resource.Progress,
                is Resource.Failure -> {

                }
            }
        })

        // The message follows the new subscription state and uses the agent name as its format
        // argument. For example, isSubscribed = true selects agent_push_turned_on.
        viewModel.agentSubscribe.observe(this, {result ->
            when (result) {
                is Resource.Success -> {
                    view?.let {
                        (it.parent as View).showLongSnack(
                            getString(
                                if (result.data.isSubscribed)
                                    R.string.agent_push_turned_on
                                else
                                    R.string.agent_push_turned_off,
                                result.data.name
                            ),
                            null,
                            R.drawable.bg_snackbar
                        )
                    }
                }
                is Resource.Progress -> {

                }
                is Resource.Failure -> {

                }
            }
        })

        viewModel.agentRemoval.observe(this, { result ->
            when (result) {
                is Resource.Success -> {
                }
                is Resource.Progress -> {
                }
                is Resource.Failure -> {
                }
            }
        })

        // Emits string resource ids, which are resolved with getString before being shown.
        viewModel.snackbarMessage.observe(this, { resId ->
            view?.let {
                (it.parent as View).showLongSnack(getString(resId), null, R.drawable.bg_snackbar)
            }
        })

        // A null or blank query shows the all_ads text; anything else is shown as it is.
        viewModel.searchFilterText.observe(this, { query ->
            view!!.findViewById<TextView>(R.id.agents_noresult_searched_adds_summary).text = if (query.isNullOrBlank()) {
                getString(R.string.all_ads)
            } else {
                query
            }
        })
    }

    /**
     * Progress changes nothing, so the current layout stays up while loading. Success with data
     * shows only the list. Success with no data shows only the no-results container. Failure shows
     * only the error container. The last two cases also call animateBottomNav(false).
     */
    private fun handleResultLayoutVisibility(resource: Resource<List<Agent>>) {
        if (resource is Resource.Success) {
            view!!.findViewById<View>(R.id.error_container).visibility = View.GONE
            if (resource.data.isNotEmpty()) {
                view!!.findViewById<View>(R.id.agents_noresults_container).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).visibility = View.VISIBLE
            } else {
                listener?.animateBottomNav(false)
                view!!.findViewById<View>(R.id.agents_noresults_container).visibility =
                    View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).visibility =
                    View.GONE
            }
        } else if (resource is Resource.Failure) {
            listener?.animateBottomNav(false)
            view!!.findViewById<View>(R.id.agents_noresults_container).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.agents_rw_agents).visibility = View.GONE
            view!!.findViewById<View>(R.id.error_container).visibility = View.VISIBLE
        }
    }

    /**
     * The name typed in the dialog is saved through the view model. The outcome arrives through
     * the agentCreateResource observer, which reloads the list.
     */
    override fun onPositiveClick(agentName: String) {
        viewModel.saveAgent(agentName)
        GATracker.trackEvent(trackScreen, "last-search", "confirm")
    }

    override fun onNegativeClick() {
        GATracker.trackEvent(trackScreen, "last-search", "cancel")
    }

    /**
     * Opens the URL from the dialog with ACTION_VIEW. When the context is null, only the tracking
     * event is sent.
     */
    override fun onLinkClicked(url: String) {
        GATracker.trackEvent(trackScreen, "last-search", "gdpr")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context?.startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Calls openAgentEdit with no agent, so the edit screen starts without any agent
            // extras.
            R.id.action_add_agent -> {
                GATracker.trackEvent(trackScreen, "add-new")
                openAgentEdit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing when the context is null. Both the toggle label and the value it sends are read
     * from item.isSubscribed as it was when the sheet opened.
     */
    private fun openAgentActionBottomSheet(item: Agent) {
        context?.let { context ->
            val dialog = BottomSheetDialog(context)

            // The fragment's own bottom sheet is collapsed if it is expanded, before the dialog
            // opens.
            val behaviour = BottomSheetBehavior.from(view!!.findViewById<FrameLayout>(R.id.bottom_sheet_frame))

            if (behaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
                behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            // From here on, the local view shadows the fragment's view and refers to the inflated
            // sheet layout.
            val view = layoutInflater.inflate(R.layout.agent_action_bottomsheet_layout, null)

            val btnTogglePush = view.findViewById<Button>(R.id.agent_action_button_toggle_push)

            btnTogglePush.text = if (item.isSubscribed) {
                getString(R.string.agent_action_push_off)
            } else {
                getString(R.string.agent_action_push_on)
            }
            btnTogglePush.setOnClickListener {
                if (item.isSubscribed) {
                    GATracker.trackEvent(trackScreen, "sub-menu", "turn-off")
                } else {
                    GATracker.trackEvent(trackScreen, "sub-menu", "turn-on")
                }
                // Sends the negated state. The snack confirming the change comes from the
                // agentSubscribe observer.
                viewModel.setAgentPushState(item, !item.isSubscribed)

                dialog.dismiss()
            }

            view.findViewById<Button>(R.id.agent_action_button_remove).setOnClickListener {
                GATracker.trackEvent(trackScreen, "sub-menu", "delete")
                // Only opens a confirmation dialog; the agent is removed only after the user
                // confirms there.
                deleteAgent(item)
                dialog.dismiss()
            }

            view.findViewById<Button>(R.id.agent_action_button_show_all).setOnClickListener {
                GATracker.trackEvent(trackScreen, "sub-menu", "show-all")
                startAgentDetail(item)
                dialog.dismiss()
            }

            view.findViewById<Button>(R.id.agent_action_button_edit).setOnClickListener {
                GATracker.trackEvent(trackScreen, "sub-menu", "edit")
                openAgentEdit(item)
                dialog.dismiss()
            }

            dialog.setContentView(view)

            // FLAG_TRANSLUCENT_STATUS is added to the dialog window only on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }

            dialog.show()
        }
    }

    /**
     * A null agent starts the edit screen with no extras. A non-null agent passes its id converted
     * with toInt, its filter and its name. The result returns to onActivityResult under
     * REQUEST_CODE_AGENT_EDIT.
     */
    private fun openAgentEdit(agent: Agent? = null) {
        val builder = AgentAddEditActivity_.intent(this)

        agent?.let {
            builder.agentId(it.id.toInt())
            builder.agentFilter(it.filter)
            builder.agentName(it.name)
        }

        builder.startForResult(REQUEST_CODE_AGENT_EDIT)
    }

    /**
     * Without a context, only an error is logged and no screen is opened.
     */
    private fun openDetail(adPreviewModel: AdPreviewModel) {
        context?.let {
            startActivity(AdDetailActivity.getAdDetailIntent(it, adPreviewModel.id, adPreviewModel, false))
        } ?: run {
            Timber.tag(TAG).e("openDetail - Context is null")
        }
    }

    /**
     * The hint string is expected to contain a '#'. addIndex is the position of the first '#', and
     * the icon span covers the single character at that index.
     */
    private fun setNoResultResources() {
        val hashtag = "#"
        val spanString = SpannableString(getString(R.string.agent_noresults_hint))
        val addIndex = spanString.indexOf(hashtag[0])

        spanString.replaceRange(addIndex..addIndex + 1, "")

        val image = ImageSpan(requireContext(), R.drawable.ic_agent_white_24dp)

        // the image span is laid over the '#' placeholder
        spanString.setSpan(image, addIndex, addIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        view!!.findViewById<TextView>(R.id.agents_noresult_sublabel).text = spanString

        // The last-search previews scroll horizontally, and taps on them go to
        // setupBottomFavoritesAdapterListener.
        bottomAdsAdapter = AgentPreviewAdsAdapter(setupBottomFavoritesAdapterListener())

        view!!.findViewById<RecyclerView>(R.id.agents_noresults_bottom_recyclerview).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.agents_noresults_bottom_recyclerview).adapter = bottomAdsAdapter

        view!!.findViewById<Button>(R.id.agents_noresult_button_save_agent).setOnClickListener {
            GATracker.trackEvent(trackScreen, "last-search", "save")
            showAgentDialog()
        }

        // An empty preview list sets the group to INVISIBLE, which keeps its layout space. A
        // non-empty list shows the group, fades the row in and submits the data.
        viewModel.lastSearchPreviews.observe(this, Observer { result ->
            when (result) {
                is Resource.Success -> {
                    Timber.tag(TAG).d(result.toString())
                    if (result.data.isEmpty()) {
                        view!!.findViewById<Group>(R.id.agents_noresults_bottom_group).visibility = View.INVISIBLE
                    } else {
                        view!!.findViewById<Group>(R.id.agents_noresults_bottom_group).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.agents_noresults_bottom_recyclerview)
                            .startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
                        bottomAdsAdapter.submitList(result.data)
                    }
                }
                is Resource.Progress -> {

                }
                is Resource.Failure -> {

                }
            }
        })
    }

    /**
     * position is zero-based but tracked one-based; for example, tapping the first preview
     * (position 0) sends "1".
     */
    private fun setUpAgentsAdapterListener(): AgentsAdapter.AgentsAdapterListener {
        return object : AgentsAdapter.AgentsAdapterListener {
            override fun onAdPreviewClick(
                holder: AgentPreviewAdsAdapter.AdPreviewViewHolder,
                adPreview: AdPreviewModel,
                position: Int
            ) {
                GATracker.trackEvent(trackScreen, "detail-click", (position + 1).toString())
                openDetail(adPreview)
            }

            override fun onAgentActionsClicked(item: Agent) {
                openAgentActionBottomSheet(item)
            }

            /**
             * Tapping an agent's title opens its ads screen directly, without the bottom sheet.
             */
            override fun onOpenAgentClicked(item: Agent) {
                GATracker.trackEvent(trackScreen, "title")
                startAgentDetail(item)
            }
        }
    }

    /**
     * The bottom previews open the ad detail without sending a tracking event.
     */
    private fun setupBottomFavoritesAdapterListener(): AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
        return object : AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
            override fun onAdPreviewClick(
                holder: AgentPreviewAdsAdapter.AdPreviewViewHolder,
                adPreview: AdPreviewModel,
                position: Int
            ) {
                openDetail(adPreview)
            }
        }
    }

    private fun showAgentDialog() {
        // When the view model rejects the save, only a snack is shown. Otherwise, the dialog is
        // prefilled with the generated name, or "" when that is null, and receives the negation of
        // isAgentHashStored.
        if (viewModel.isPossibleToSaveAgent()) {
            activity?.let {
                it.supportFragmentManager?.let { supportFragmentManager ->
                    supportFragmentManager.beginTransaction()

                    activity?.let {
                        it.supportFragmentManager?.let { fragmentManager ->
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            // Shown under the tag "Agent". Its listener interface is implemented
                            // by this fragment.
                            AgentSaveDialog.Companion.newInstance(
                                viewModel.getGeneratedAgentName() ?: "",
                                !viewModel.isAgentHashStored()
                            ).show(fragmentTransaction, "Agent")
                        }
                    }
                }
            }
        } else {
            view?.let {
                (it.parent as View).showSnack(getString(R.string.agent_cannot_save_message), null, R.drawable.bg_snackbar)
            }
        }
    }

    /**
     * Passes agent.id without the toInt conversion used in openAgentEdit, together with the
     * agent's name.
     */
    private fun startAgentDetail(agent: Agent) {
        AgentAdsActivity_.intent(context).agentId(agent.id).agentName(agent.name).start()
    }

    /**
     * The destructive action sits on the negative button and cancel on the neutral one. When
     * fragmentManager is null, no dialog is shown and nothing is deleted.
     */
    fun deleteAgent(agent: Agent) {
        val builder = BaseDecisionDialog.BuilderConfig(
            getString(R.string.agent_dialog_delete_label),
            getString(R.string.agent_dialog_delete_message, agent.name)
        )

        fragmentManager?.let {
            builder.setNegativeButton(getString(R.string.delete), object : BaseDecisionDialog.OnClickDialogListener {
                override fun onClickPerformed(view: View, dialog: BaseDecisionDialog) {
                    // The removal result is delivered to the agentRemoval observer.
                    viewModel.deleteAgent(agent)
                    dialog.dismiss()
                }

            }).setNeutralButton(getString(R.string.cancel), object : BaseDecisionDialog.OnClickDialogListener {
                override fun onClickPerformed(view: View, dialog: BaseDecisionDialog) {
                    dialog.dismiss()
                }

            }).create().show(it, "AgentDelete")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_AGENT_EDIT -> {
                // Only RESULT_OK from the edit screen reloads. submitList(null) clears the old
                // rows first, so agents from before the edit are not shown while loading.
                if (resultCode == Activity.RESULT_OK) {
                    agentsAdapter.submitList(null)
                    viewModel.loadAgents()
                }
            }
        }

        // super runs for every request code, including REQUEST_CODE_AGENT_EDIT.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
