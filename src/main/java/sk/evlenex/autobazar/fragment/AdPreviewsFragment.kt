/*
 * Shows search results as a paged list of ad previews and connects it to AdPreviewsViewModel,
 * which runs searches and refreshes, stores favorites and saves search agents. init() must run
 * once the fragment view exists: it builds the view model, the layout manager and toolbar, the
 * adapter and the LiveData observers, then posts the first search. Scroll and app bar offset
 * listeners keep a floating count label in step with the list position and the total count, and
 * countLabelHandler hides the label after a delay. The sort dialog, the filter activity result and
 * the agent dialog callbacks change state in the view model, clear the list and search again,
 * while flags decide whether the scroll position and the count label come back.
 */
package sk.evlenex.autobazar.fragment

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Pair
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.activity.FilterActivity_
import sk.evlenex.autobazar.core.setErrorLayoutResources
import sk.evlenex.autobazar.core.showLongSnack
import sk.evlenex.autobazar.core.showSnack
import sk.evlenex.autobazar.core.util.DeviceUtil
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.core.util.mappers.SortOptions
import sk.evlenex.autobazar.customgui.AgentSaveDialog
import sk.evlenex.autobazar.customgui.BottomNavigator
import sk.evlenex.autobazar.customgui.SortDialog
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.adapter.AdPreviewsAdapter
import sk.evlenex.autobazar.paging.NetworkState
import sk.evlenex.autobazar.paging.Status
import sk.evlenex.autobazar.viewmodel.AdPreviewsViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.factory.ViewModelFactory
import sk.evlenex.isauth.rest.NetworkUnreachableException

import androidx.core.content.ContextCompat
import androidx.paging.PagedList
import timber.log.Timber

/**
 * Fragment screen with the list of ad previews
 */
open class AdPreviewsFragment : AbstractScrollableFragment(), AgentSaveDialog.AgentSaveDialogListener {
    /**
     * Set only when the host context implements BottomNavigator. The agent-saved snackbar uses it
     * to jump to the agent tab; without it that action does nothing.
     */
    private var bottomNavigator: BottomNavigator? = null
    lateinit var adResultsAdapter: AdPreviewsAdapter
    /**
     * Set in init so the first previews emission scrolls back to the position stored in the view
     * model. Cleared after that emission, or when a filter result starts a new search that should
     * begin at the top.
     */
    private var shouldRestoreScroll: Boolean = false
    /**
     * False until the first onResume, so the resume right after init does not refresh on top of
     * the search init schedules. A filter result sets it false again, so the next resume skips its
     * refresh as well.
     */
    private var shouldRefresh: Boolean = false
    /**
     * One-shot flag read by the scroll listener: after a new search, the first scroll event that
     * has a fully visible item shows the count label.
     */
    private var shouldShowCountLabel: Boolean = false
    /**
     * Tracks whether the label is scaled up, so the app bar listener animates only when the state
     * really changes.
     */
    private var isCountLabelShown = true
    /**
     * Holds the pending auto-hide of the count label. showCountLabel replaces any pending hide,
     * and onDestroyView clears it so it cannot run against a destroyed view.
     */
    private val countLabelHandler = Handler()

    lateinit var viewModel: AdPreviewsViewModel
    lateinit var viewModelFactory: ViewModelFactory
    override val trackScreen: String
        get() = "search"

    /**
     * Every step reads view!!, so this must be called after the view is created. The view model
     * must exist before initResultsLayout and bindViewModel observe its LiveData.
     */
    fun init() {
        viewModelFactory = Injection.provideViewModelFactory(App.INSTANCE)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AdPreviewsViewModel::class.java)
        view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).setHasFixedSize(true)
        val displayHeight = DeviceUtil.displayHeight
        // Reporting one display height of extra layout space makes RecyclerView lay out about one
        // more screen of rows beyond the visible area, so rows are ready before they scroll in.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                return displayHeight
            }
        }
        view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).layoutManager = layoutManager

        // Assumes the host is an AppCompatActivity. The fragment's own toolbar becomes the action
        // bar, so the items inflated in onCreateOptionsMenu appear on it.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(view!!.findViewById(R.id.toolbar))
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowTitleEnabled(true)
        }
        setHasOptionsMenu(true)

        view!!.findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).setOnRefreshListener {
            refreshPreviews(true)
        }
        // Posted 200 ms later on the main thread, so the search starts only after the adapter, the
        // previews observer and the flags below are all in place.
        Handler().postDelayed({ searchForPreviews() }, 200L)
        shouldRestoreScroll = true
        shouldShowCountLabel = true
        initResultsLayout()

        view!!.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(setUpAppBarOffsetListener())
        view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).addOnScrollListener(setUpRecyclerViewScrollListener())
        bindViewModel()
    }

    /**
     * Hides the label when the search starts. The new count shows it again through the scroll
     * listener, which checks shouldShowCountLabel.
     */
    fun searchForPreviews() {
        viewModel.updateSearch()
        hideCountLabel()
    }

    override fun setUpRecyclerViewScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down (positive dy) asks the listener to animate the bottom navigation
                // with true; sliding the app bar down asks with false.
                if (dy > 0) {
                    listener?.animateBottomNav(true)
                }

                // This is the position of the first completely visible item. It is -1 when no item
                // is fully visible, and then nothing is stored or relabelled.
                val lastItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()

                if (lastItemPosition != -1) {
                    // Stored so restoreRecyclerViewPosition can scroll back to it after the list
                    // is rebuilt.
                    viewModel.storeRecyclerViewState(lastItemPosition)
                    // Positions start at zero and the label starts at one, so position 0 shows as
                    // 1 and counts as the top.
                    val lastPositionDisplay = lastItemPosition + 1
                    Timber.tag(TAG).d("lastItemPosition: $lastPositionDisplay")
                    // Example: first fully visible position 24 with a total of 1500 ads gives the
                    // position label with 25 and 1500, both formatted. If totalAdCount has no
                    // value yet, the text becomes null and showCountLabel later skips the blank
                    // label.
                    if (lastPositionDisplay > 1) { //already scrolled somewhere
                        view!!.findViewById<TextView>(R.id.results_textview_count).text = viewModel.totalAdCount.value?.let {
                            resources.getQuantityString(R.plurals.previews_position_label, it,
                                    lastPositionDisplay.formatThousands(), it.formatThousands())
                        }
                    } else { //on the top
                        view!!.findViewById<TextView>(R.id.results_textview_count).text = viewModel.totalAdCount.value?.let {
                            resources.getQuantityString(R.plurals.previews_count_label, it, it.formatThousands())
                        }
                    }
                    // Consumes the one-shot flag, so only the first scroll event after a new
                    // search pops the label up.
                    if (shouldShowCountLabel) {
                        shouldShowCountLabel = false
                        showCountLabel()
                    }
                }
            }
        }
    }

    override fun setUpAppBarOffsetListener(): AppBarLayout.OnOffsetChangedListener {
        return object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (appBarSlidingDown(verticalOffset)) {
                    listener?.animateBottomNav(false)
                }

                // Caches the app bar's total scroll range the first time it is needed. It is the
                // divisor in the percentage below.
                if (maxScrollSize == 0) {
                    maxScrollSize = appBarLayout.totalScrollRange
                }

                // Integer percentage of the collapse. Example: an offset of -60 with a 150 px
                // range gives 60*100/150 = 40.
                val offsetPercentage = Math.abs(verticalOffset) * 100 / maxScrollSize
                // At 30 percent or more while sliding up, a shown label hides. At 30 percent or
                // less while sliding down, a hidden label shows. At exactly 30 both bounds match,
                // and the direction and the shown flag decide.
                if (offsetPercentage >= PERCENTAGE_TO_ANIMATE_COUNT_LABEL
                        && isCountLabelShown && appBarSlidingUp(verticalOffset)) {
                    hideCountLabel()
                }

                if (offsetPercentage <= PERCENTAGE_TO_ANIMATE_COUNT_LABEL && !isCountLabelShown
                        && appBarSlidingDown(verticalOffset)) {
                    showCountLabel()
                }

                // Saved only after the checks above, which still compare against the earlier
                // offset.
                lastAppBarOffset = verticalOffset
            }
        }
    }

    private fun bindViewModel() {
        // All observers use the fragment as lifecycle owner, so updates arrive only while it is at
        // least started.
        viewModel.networkState.observe(this, { networkState ->
            handleResultsStatus(networkState)
        })
        // Drives the swipe spinner and chooses which texts the empty/error layout gets for the
        // current state.
        viewModel.refreshState.observe(this, { networkState ->
            val isLoading = networkState == NetworkState.LOADING
            view!!.findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing = isLoading
            initNoResultLayout(networkState)
        })
        // A null or blank filter description falls back to the set-filter prompt.
        viewModel.searchFilterText.observe(this, { previewsFilter ->
            view!!.findViewById<TextView>(R.id.filterComplexItemTextView).text = if (!previewsFilter.isNullOrBlank()) {
                previewsFilter
            } else {
                getString(R.string.set_filter_message)
            }
        })
        // Only logs. The label text is set by the scroll listener and by the refresh observer.
        viewModel.totalAdCount.observe(this, {
            Timber.tag(TAG).d("Ad count : $it")
        })
        // Only Success reacts: it marks the current search as saved and shows a snackbar whose
        // action opens the agent tab. Progress and Failure are ignored.
        viewModel.agentCreateResource.observe(this, { agentCreateResource ->
            when (agentCreateResource) {
                is Resource.Progress -> {
                }
                is Resource.Success -> {
                    viewModel.setActualSearchSave(true)
                    view?.let {
                        (it.parent as View).showLongSnack(getString(R.string.agent_save_successful),
                                kotlin.Pair(getString(R.string.show), View.OnClickListener {
                                    bottomNavigator?.clickOnBottomItemWithId(R.id.navigation_agent)
                                }), R.drawable.bg_snackbar)
                    }
                }
                is Resource.Failure -> {
                }
            }
        })

        // A null value counts as not saved.
        viewModel.isActualSearchSaved.observe(this, { isActualSearchSaved ->
            redrawAgentToolbarIcon(isActualSearchSaved == true)
        })

        // Messages arrive as string resource ids and are shown on the parent of the fragment view,
        // if there is one.
        viewModel.snackbarMessage.observe(this, { messageRes: Int ->
            (view?.parent as? View)?.let {
                it.showLongSnack(getString(messageRes), null, R.drawable.bg_snackbar)
            }
        })
    }

    fun onFilterButtonClicked() {
        openFilter()
    }

    /**
     * The bottom navigator is picked up only if the context implements it; otherwise it stays
     * null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BottomNavigator) {
            bottomNavigator = context
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_previews, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Sort and agent items consume the click and return true. Every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.bar_sort -> {
                showSortDialog()
            }
            R.id.bar_agent -> {
                GATracker.trackEvent("agent", "generally", "save")
                showAgentDialog()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Does nothing without a context. Picking an order resets the stored scroll, writes the order
     * code into searchDraft and clears the adapter so old rows are not shown. It then searches
     * again, re-arms the count label and recolors the sort icon from isSortActive.
     */
    private fun showSortDialog() {
        context?.let {
            val o: SortDialog.SortCallback = object : SortDialog.SortCallback {
                override fun selectedOrderBy(orderBy: SortOptions.SortOption, dialog: SortDialog) {
                    GATracker.trackEvent("results", "order-by", orderBy.name)
                    viewModel.resetRecyclerViewState()
                    viewModel.searchDraft.order = orderBy.code
                    adResultsAdapter.submitList(null)
                    searchForPreviews()
                    shouldShowCountLabel = true
                    redrawToolbarIcons()
                    dialog.dismiss()
                }
            }
            val sortDialog: Dialog = SortDialog(it, viewModel.searchDraft.order, o)
            // An expanded bottom sheet is collapsed before the dialog opens.
            val behavior = BottomSheetBehavior.from(view!!
                    .findViewById<FrameLayout>(R.id.bottom_sheet_frame))
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sortDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            sortDialog.show()
        }
    }

    /**
     * Called with true from pull-to-refresh and from the error retry buttons, and with false from
     * onResume. Only true attaches the one-shot count observer, so a silent refresh only hides the
     * label.
     */
    private fun refreshPreviews(showRefresh: Boolean) {
        viewModel.refresh(showRefresh)
        hideCountLabel()
        if (showRefresh) {
            // LiveData hands a new observer its current value at once. The flag is true only when
            // such a value exists, so that first delivery is dropped; with no value yet, the first
            // emission is used.
            var skipStale = viewModel.totalAdCount.value != null
            // Each call adds one observer that skips the value already held, sets and shows the
            // label on the next emission, and then removes itself.
            viewModel.totalAdCount.observe(this, object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    if (skipStale) {
                        skipStale = false
                        return
                    }
                    viewModel.totalAdCount.removeObserver(this)
                    // A null count leaves the text null, and showCountLabel then does nothing
                    // because the label is blank.
                    view!!.findViewById<TextView>(R.id.results_textview_count).text = t?.let {
                        resources.getQuantityString(R.plurals.previews_count_label, it, it.formatThousands())
                    }
                    showCountLabel()
                    Timber.tag(TAG).d("Ad count : $t")
                }
            })
        }
    }

    /**
     * Sets up the content of the shared empty/error layout; shouldShowEmptyStateFragment decides
     * whether it is visible. An unreachable network gets the no-connection texts and any other
     * error gets the API error texts; both buttons retry with refreshPreviews(true). Success gets
     * the no-results texts with a button that opens the filter. Loading, null, or an error with no
     * error object leave the layout as it is.
     */
    private fun initNoResultLayout(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.ERROR -> {
                networkState?.error?.let { error ->
                    if (error is NetworkUnreachableException) {
                        view!!.findViewById<View>(R.id.filter_no_ad_previews_layout).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_no_connection_main,
                                R.string.previews_no_connection_sub,
                                R.string.previews_no_connection_button) { refreshPreviews(true) }
                    } else {
                        view!!.findViewById<View>(R.id.filter_no_ad_previews_layout).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_api_error_main,
                                R.string.previews_api_error_sub,
                                R.string.previews_api_error_button) { refreshPreviews(true) }
                    }
                }
            }
            Status.SUCCESS -> {
                view!!.findViewById<View>(R.id.filter_no_ad_previews_layout).setErrorLayoutResources(
                        R.drawable.ic_no_results_white_200dp,
                        R.string.previews_no_results_main,
                        R.string.previews_no_results_sub,
                        R.string.previews_no_results_button
                )
                { openFilter() }
            }
            else -> {}
        }
    }

    /**
     * The adapter is created here, so adResultsAdapter may be used only after init has run.
     */
    private fun initResultsLayout() {
        adResultsAdapter = AdPreviewsAdapter(setupPreviewsAdapterListener())
        view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).adapter = adResultsAdapter

        // Each emitted PagedList is submitted, the empty state is toggled, and only the first
        // emission after init restores the scroll position.
        viewModel.getPreviews().observe(this, {
            adResultsAdapter.submitList(it)
            shouldShowEmptyStateFragment(it)
            if (shouldRestoreScroll) {
                restoreRecyclerViewPosition()
                shouldRestoreScroll = false
            }
        })
    }

    private fun restoreRecyclerViewPosition() {
        val restoredState = viewModel.getRecyclerViewState()
        // -1 means no position is stored.
        if (restoredState != -1) {
            val layoutManager = view!!.findViewById<RecyclerView>(R.id.resultsRecyclerView).layoutManager
            (layoutManager as LinearLayoutManager).scrollToPosition(restoredState)
        }
    }

    /**
     * NewApi is suppressed because the scene transition is built only behind the API 21 check. The
     * detail intent gets true only when that transition is passed; older devices start it plainly
     * with false.
     */
    @SuppressLint("NewApi")
    fun openDetail(idViewHolder: AdPreviewsAdapter.AdPreviewViewHolder, ad: AdPreviewModel) {
        val applicationContext = this.context
        if (applicationContext != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val transitionOptionsCompat = getTransitionOption(idViewHolder)
                startActivity(AdDetailActivity.getAdDetailIntent(applicationContext, ad.id, ad, true),
                        transitionOptionsCompat.toBundle())
            } else {
                startActivity(AdDetailActivity.getAdDetailIntent(applicationContext, ad.id, ad, false))
            }
        } else {
            Timber.tag(TAG).e("openDetail - Context is null")
        }
    }

    /**
     * The photo is always shared. The media count and the top marker are added only when visible.
     * Example: photo and top marker visible with the count gone gives two pairs.
     */
    private fun getTransitionOption(idViewHolder: AdPreviewsAdapter.AdPreviewViewHolder): ActivityOptions {
        val photoTransitionId = idViewHolder.photoImageView
        val countTransitionId = idViewHolder.adItemMediaCountLayout
        val topTransition = idViewHolder.adItemTopMarker

        val list = ArrayList<Pair<View, String>>()
        val t1 = Pair(photoTransitionId as View, getString(R.string.ad_photo_transition_name))
        list.add(t1)

        if (countTransitionId.visibility == View.VISIBLE) {
            val t2 = Pair(idViewHolder.adItemMediaCountLayout as View, getString(R.string.media_count_transition_name))
            list.add(t2)
        }
        if (topTransition.visibility == View.VISIBLE) {
            val t3 = Pair(idViewHolder.adItemTopMarker as View, getString(R.string.top_transition_name))
            list.add(t3)
        }
        // The list is spread into the vararg of view and transition-name pairs.
        return ActivityOptions.makeSceneTransitionAnimation(activity, *list.toTypedArray())
    }

    /**
     * Success or error hides the progress bar. Loading shows it only when the swipe spinner is not
     * already running, so two loading indicators never appear together.
     */
    private fun handleResultsStatus(netState: NetworkState?) {
        when (netState?.status) {
            Status.SUCCESS, Status.ERROR -> {
                view!!.findViewById<ProgressBar>(R.id.search_progressbar).setVisibility(View.GONE)
            }
            Status.LOADING -> {
                if (!view!!.findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing) {
                    view!!.findViewById<ProgressBar>(R.id.search_progressbar).setVisibility(View.VISIBLE)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The first resume only arms the flag, because init already searches. Later resumes, such as
     * coming back from the detail screen, refresh without the spinner and without the count
     * observer.
     */
    override fun onResume() {
        super.onResume()
        if (shouldRefresh) {
            refreshPreviews(false)
        }
        shouldRefresh = true
    }

    override fun onDestroyView() {
        countLabelHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Only request 1000 from openFilter with result 1001 starts a new search. It then clears the
     * list, searches, stops the next onResume from refreshing again, drops the stored scroll so
     * results start at the top, re-arms the label and recolors the sort icon. super is called in
     * every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && resultCode == 1001) {
            adResultsAdapter.submitList(null)
            searchForPreviews()
            shouldRefresh = false
            shouldRestoreScroll = false
            shouldShowCountLabel = true
            viewModel.resetRecyclerViewState()
            redrawToolbarIcons()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Blue sort icon while isSortActive is true. Nothing changes if the menu or item is not there
     * yet, or if there is no context.
     */
    private fun redrawToolbarIcons() {
        (view!!.findViewById<Toolbar>(R.id.toolbar) as? Toolbar)?.let { toolbar ->
            toolbar.menu?.findItem(R.id.bar_sort)?.let {
                it.icon = if (viewModel.isSortActive()) {
                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_sort_blue) }
                } else {
                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_sort) }
                }
            }
        }
    }

    /**
     * Blue agent icon when the current search is saved, white otherwise. Like the sort icon, it is
     * skipped without a menu item.
     */
    private fun redrawAgentToolbarIcon(isActualSearchSaved: Boolean) {
        (view!!.findViewById<Toolbar>(R.id.toolbar) as? Toolbar)?.let { toolbar ->
            toolbar.menu?.findItem(R.id.bar_agent)?.let {
                it.icon = if (isActualSearchSaved) {
                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_agent_blue_24dp) }
                } else {
                    context?.let { ContextCompat.getDrawable(it, R.drawable.ic_agent_white_24dp) }
                }
            }
        }
    }

    private fun setupPreviewsAdapterListener(): AdPreviewsAdapter.PreviewActionCallback {
        return object : AdPreviewsAdapter.PreviewActionCallback {
            /**
             * A row click opens the detail screen, passing the holder so its views can serve as
             * shared transition elements.
             */
            override fun onClick(holder: AdPreviewsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel) {
                GATracker.trackEvent("results", "detail")
                openDetail(holder, adPreview)
            }

            override fun onMarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
                // Both callbacks switch to the UI thread before touching views, and nothing
                // happens once activity is null. Success marks the heart and shows the added
                // message; the second callback shows the limit message and leaves the heart
                // unmarked.
                viewModel.addFavoriteAd(adPreview, {
                    activity?.runOnUiThread {
                        favoritesMarker.isSelected = true
                        GATracker.trackEvent("results", "heart-favorite", "add")
                        context?.let {
                            (view?.parent as? View)?.showSnack(
                                    it.getString(R.string.favorites_ad_added_message),
                                    null, R.drawable.bg_snackbar)
                        }
                    }
                }, {
                    activity?.runOnUiThread {
                        context?.let {
                            (view?.parent as? View)?.showSnack(
                                    it.getString(R.string.favorites_ad_limit_message),
                                    null, R.drawable.bg_snackbar)
                        }
                    }
                })
            }

            override fun onUnmarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
                // On removal the snackbar's undo action calls onMarkAdAsFavoriteClicked with the
                // same ad and heart view, so undo goes through the normal add path. A failed
                // removal is ignored.
                viewModel.removeFavoriteAd(adPreview, {
                    activity?.runOnUiThread {
                        favoritesMarker.isSelected = false
                        GATracker.trackEvent("results", "heart-favorite", "remove")
                        context?.let {
                            (view?.parent as? View)?.showSnack(it.getString(R.string.favorites_ad_removed_message),
                                    kotlin.Pair(it.getString(R.string.undo), View.OnClickListener {
                                        onMarkAdAsFavoriteClicked(adPreview, favoritesMarker)
                                    }), R.drawable.bg_snackbar)
                        }
                    }
                }, {
                })
            }
        }
    }

    /**
     * A null or empty list shows the empty/error layout and hides the list; a non-empty list does
     * the reverse.
     */
    private fun shouldShowEmptyStateFragment(items: PagedList<AdPreviewModel>?) {
        if (items == null || items.isEmpty()) {
            view!!.findViewById<View>(R.id.filter_no_ad_previews_layout).visibility = View.VISIBLE
            view!!.findViewById<ViewGroup>(R.id.resultsRecyclerView).visibility = View.GONE
        } else {
            view!!.findViewById<View>(R.id.filter_no_ad_previews_layout).visibility = View.GONE
            view!!.findViewById<ViewGroup>(R.id.resultsRecyclerView).visibility = View.VISIBLE
        }
    }

    fun openFilter() {
        GATracker.trackEvent("menu", "top", "search-bar")
        val intent = Intent(context, FilterActivity_::class.java)
        // Request code 1000 is the one onActivityResult checks before running a new search.
        startActivityForResult(intent, 1000)
    }

    /**
     * Does nothing while the label text is blank, for example before the count is known. Otherwise
     * it scales the label to full size, cancels any pending hide and schedules a new one after
     * COUNT_LABEL_DURATION, so repeated calls extend the time it stays visible.
     */
    private fun showCountLabel() {
        val label = view!!.findViewById<TextView>(R.id.results_textview_count)
        if (!label.text.isBlank()) {
            label.visibility = View.VISIBLE
            isCountLabelShown = true
            label?.animate()?.scaleY(1F)?.scaleX(1F)?.start()
            countLabelHandler.removeCallbacksAndMessages(null)
            countLabelHandler.postDelayed({
                hideCountLabel()
            }, COUNT_LABEL_DURATION)
        }
    }

    /**
     * Scales to zero over 200 ms but leaves visibility as it is. Clearing the flag lets the app
     * bar listener bring the label back.
     */
    private fun hideCountLabel() {
        isCountLabelShown = false
        view!!.findViewById<TextView>(R.id.results_textview_count)?.animate()?.scaleY(0F)?.scaleX(0F)?.setDuration(200L)?.start()
    }

    private fun showAgentDialog() {
        // An agent already saved for the current search only shows a snackbar and returns.
        if (viewModel.isActualSearchSaved.value == true) {
            view?.let {
                (it.parent as View).showSnack(getString(R.string.agent_already_saved_message), null, R.drawable.bg_snackbar)
            }
            return
        }

        // The dialog gets the generated agent name and the negation of isAgentHashStored. When
        // saving is not possible, a cannot-save snackbar is shown instead.
        if (viewModel.isPossibleToSaveAgent()) {
            activity?.supportFragmentManager?.let {
                AgentSaveDialog.Companion.newInstance(viewModel.getGeneratedAgentName(), !viewModel.isAgentHashStored())
                        .show(it.beginTransaction(), "Agent")
            }
        } else {
            view?.let { (it.parent as View).showSnack(getString(R.string.agent_cannot_save_message), null, R.drawable.bg_snackbar) }
        }
    }

    /**
     * The outcome arrives later through the agentCreateResource observer in bindViewModel.
     */
    override fun onPositiveClick(agentName: String) {
        viewModel.saveAgent(agentName)
        GATracker.trackEvent("agent", "generally", "confirm")
    }

    override fun onNegativeClick() {
        GATracker.trackEvent("agent", "generally", "cancel")
    }

    /**
     * The link opens in whatever activity handles ACTION_VIEW for the URL; nothing happens without
     * a context.
     */
    override fun onLinkClicked(url: String) {
        GATracker.trackEvent("agent", "generally", "gdpr")
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context?.startActivity(browserIntent)
    }

    companion object {
        const val TAG = "AdPreviewsFragment"
        /**
         * Milliseconds the count label stays visible before it hides itself.
         */
        const val COUNT_LABEL_DURATION = 3500L
        /**
         * Percent of the app bar's scroll range at which the count label hides or shows.
         */
        const val PERCENTAGE_TO_ANIMATE_COUNT_LABEL = 30
    }
}
