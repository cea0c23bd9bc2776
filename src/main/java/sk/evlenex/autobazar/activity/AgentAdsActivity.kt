/*
 * Shows one agent's ads as a paged list that AgentAdsViewModel supplies, along with that agent's
 * name in the toolbar. init() builds the view model, the list, the toolbar and the
 * swipe-to-refresh handler. It then subscribes to the view model's LiveData and starts the load
 * through searchForPreviews. Four observers drive the swipe spinner, the progress bar, the error
 * container's content and which of the error container or the list is visible. The adapter
 * callbacks open the ad detail screen with shared-element transitions and add or remove favorites
 * through the view model.
 */
package sk.evlenex.autobazar.activity

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.os.Build
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.CoreActivity
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.beVisible
import sk.evlenex.autobazar.core.setErrorLayoutResources
import sk.evlenex.autobazar.core.showSnack
import sk.evlenex.autobazar.core.util.DeviceUtil
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.adapter.AdPreviewsAdapter
import sk.evlenex.autobazar.paging.NetworkState
import sk.evlenex.autobazar.paging.Status
import sk.evlenex.autobazar.viewmodel.AgentAdsViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.factory.ViewModelFactory
import sk.evlenex.isauth.rest.NetworkUnreachableException
import timber.log.Timber

open class AgentAdsActivity : CoreActivity() {
    @JvmField
    var agentId: Long? = null;
    @JvmField
    var agentName: String? = null
    /**
     * Both lateinit properties are assigned only in init(), so any method that touches viewModel
     * before init() throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: AgentAdsViewModel


    private fun openAgentEditor() {
    }


    /**
     * Must run after viewModel is assigned. All four observers are tied to this activity's
     * lifecycle, so they stop delivering once it is destroyed.
     */
    private fun bindViewModel() {
        viewModel.agentDetail.observe(this, { remoteAgent ->
            when (remoteAgent) {
                is Resource.Progress -> {
                    // A Progress whose loading flag is false leaves the spinner untouched;
                    // refreshState is what turns it off.
                    if (remoteAgent.loading) {
                        findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing = true
                    }
                }
                is Resource.Success -> {
                    // Overwrites the title that init() set from agentName with the name returned
                    // by the server.
                    findViewById<Toolbar>(R.id.toolbar).title = remoteAgent.data.name
                }
                is Resource.Failure -> {
                    findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing = false
                    when (remoteAgent.e) {
                        is NetworkUnreachableException -> findViewById<View>(R.id.error_container).setErrorLayoutResources(
                            R.drawable.ic_no_results_white_200dp,
                            R.string.previews_no_connection_main,
                            R.string.previews_no_connection_sub,
                            R.string.previews_no_connection_button
                        ) { searchForPreviews() }
                        else -> findViewById<View>(R.id.error_container).setErrorLayoutResources(
                            R.drawable.ic_no_results_white_200dp,
                            R.string.previews_api_error_main,
                            R.string.previews_api_error_sub,
                            R.string.previews_api_error_button
                        ) { searchForPreviews() }
                    }
                    // Unlike the other error paths, an agent-load failure forces the container
                    // visible itself, because no list update may follow to toggle it.
                    findViewById<View>(R.id.error_container).beVisible()
                }
            }
        })
        viewModel.networkState.observe(this, {
            handleResultsStatus(it)
        })

        // Here the spinner is on only while the state is LOADING. initNoResultLayout changes only
        // the text and button of the error container, and shouldShowEmptyStateFragment decides
        // whether it is shown.
        viewModel.refreshState.observe(this, {
            findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing = (it == NetworkState.LOADING)
            initNoResultLayout(it)
        })

        viewModel.totalAdCount.observe(this, {
            Timber.tag("AdPreviewsFragment").d("Ad count : $it")
        })
    }

    private fun refreshPreviews(fromUser: Boolean) {
        viewModel.refresh(fromUser)
    }

    /**
     * The photo is always a shared element. The media-count layout and the top marker are added
     * only when visible, so a row with neither yields one pair and a row with both yields three.
     */
    private fun getTransitionOption(holder: AdPreviewsAdapter.AdPreviewViewHolder): ActivityOptions {
        val list: MutableList<Pair<View, String>> = ArrayList()
        list.add(
            Pair<View, String>(
                holder.photoImageView, getString(R.string.ad_photo_transition_name)
            )
        )
        if (holder.adItemMediaCountLayout.isVisible) {
            list.add(
                Pair<View, String>(
                    holder.adItemMediaCountLayout, getString(R.string.media_count_transition_name)
                )
            )
        }
        if (holder.adItemTopMarker.isVisible) {
            list.add(
                Pair<View, String>(
                    holder.adItemTopMarker, getString(R.string.top_transition_name)
                )
            )
        }

        // Spreads the list into the vararg of android.util.Pair that makeSceneTransitionAnimation
        // expects.
        return ActivityOptions.makeSceneTransitionAnimation(this, *list.toTypedArray())
    }

    /**
     * A null state or any status other than the three handled leaves the progress bar as it is.
     */
    private fun handleResultsStatus(networkLoadingType: NetworkState?) {
        when (networkLoadingType?.status) {
            Status.SUCCESS, Status.ERROR -> {
                findViewById<ProgressBar>(R.id.search_progressbar).visibility = View.GONE
            }
            Status.LOADING -> {
                // Avoids showing the progress bar on top of an active pull-to-refresh spinner.
                if (!findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).isRefreshing) {
                    findViewById<ProgressBar>(R.id.search_progressbar).visibility = View.VISIBLE
                }
            }
            else -> {
            }
        }
    }

    /**
     * For SUCCESS the container is prepared with the "no results" texts in case the list turns out
     * empty. For ERROR it gets connection or API texts whose button triggers a user refresh.
     */
    private fun initNoResultLayout(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.SUCCESS -> {
                findViewById<View>(R.id.error_container).setErrorLayoutResources(
                    R.drawable.ic_no_results_white_200dp,
                    R.string.previews_no_results_main,
                    R.string.previews_no_results_sub,
                    R.string.previews_no_results_button
                ) {
                    openAgentEditor()
                }
            }
            Status.ERROR -> {
                // An ERROR state without an attached throwable leaves the container content
                // unchanged.
                networkState?.error?.let {
                    when (it) {
                        is NetworkUnreachableException -> {
                            findViewById<View>(R.id.error_container).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_no_connection_main,
                                R.string.previews_no_connection_sub,
                                R.string.previews_no_connection_button
                            ) { refreshPreviews(true) }
                        }
                        else -> {
                            findViewById<View>(R.id.error_container).setErrorLayoutResources(
                                R.drawable.ic_no_results_white_200dp,
                                R.string.previews_api_error_main,
                                R.string.previews_api_error_sub,
                                R.string.previews_api_error_button
                            ) { refreshPreviews(true) }
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * The adapter must exist before the observer fires, since each PagedList emission is submitted
     * to it and then decides whether the list or the error container is shown.
     */
    private fun initResultsLayout() {
        adResultsAdapter = AdPreviewsAdapter(setupPreviewsAdapterListener())
        findViewById<RecyclerView>(R.id.resultsRecyclerView).adapter = adResultsAdapter
        this.viewModel.getPreviews().observe(this, {
            adResultsAdapter.submitList(it)
            shouldShowEmptyStateFragment(it)
        })
    }

    /**
     * From API 21 the detail intent is built with the transition flag set to true and started with
     * the shared-element bundle. Below that it is started without animation and the flag set to
     * false. If baseContext is null, only an error is logged.
     */
    @SuppressLint("NewApi")
    internal fun openDetail(holder: AdPreviewsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel) {
        baseContext?.let { ctx ->
            if (Build.VERSION.SDK_INT >= 21) {
                startActivity(
                    AdDetailActivity.getAdDetailIntent(ctx, adPreview.id, adPreview, true),
                    getTransitionOption(holder).toBundle()
                )
            } else {
                startActivity(AdDetailActivity.getAdDetailIntent(ctx, adPreview.id, adPreview, false))
            }
        } ?: Timber.tag(TAG).e("openDetail - Context is null")
    }

    private fun setupPreviewsAdapterListener(): AdPreviewsAdapter.PreviewActionCallback {
        return object : AdPreviewsAdapter.PreviewActionCallback {
            override fun onClick(holder: AdPreviewsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel) {
                GATracker.trackEvent("agent-adverts", "detail-click")
                openDetail(holder, adPreview)
            }

            override fun onMarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
                // Each lambda wraps its view changes in runOnUiThread, so marker and snackbar
                // updates run on the main thread whichever thread the view model calls back on.
                viewModel.addFavoriteAd(adPreview, {
                    runOnUiThread {
                        favoritesMarker.isSelected = true
                        GATracker.trackEvent("agent-adverts", "favorite")
                        baseContext?.let { ctx -> findViewById<ProgressBar>(R.id.search_progressbar).showSnack(ctx.getString(R.string.favorites_ad_added_message)) }
                    }
                }, {
                    // Whatever the second lambda is called for, it always shows the
                    // favorites-limit message.
                    runOnUiThread {
                        baseContext?.let { ctx ->
                            findViewById<ProgressBar>(R.id.search_progressbar).showSnack(ctx.getString(R.string.favorites_ad_limit_message))
                        }
                    }
                })
            }

            override fun onUnmarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
                viewModel.removeFavoriteAd(adPreview, {
                    runOnUiThread {
                        favoritesMarker.isSelected = false
                        baseContext?.let { ctx ->
                            findViewById<ProgressBar>(R.id.search_progressbar).showSnack(
                                ctx.getString(R.string.favorites_ad_removed_message),
                                ctx.getString(R.string.undo) to View.OnClickListener {
                                    // Undo goes through the full add path again, including the
                                    // limit message and the tracking event, rather than restoring
                                    // the marker directly.
                                    onMarkAdAsFavoriteClicked(adPreview, favoritesMarker)
                                }
                            )
                        }
                    }
                }, {

                })
            }
        }
    }

    /**
     * A null or empty PagedList hides the list and shows the error container with whatever content
     * the observers last configured.
     */
    private fun shouldShowEmptyStateFragment(it: PagedList<AdPreviewModel>?) {
        //hide list if no items to show
        if (it.isNullOrEmpty()) {
            findViewById<View>(R.id.error_container).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.resultsRecyclerView).visibility = View.GONE
        } else {
            findViewById<View>(R.id.error_container).visibility = View.GONE
            findViewById<RecyclerView>(R.id.resultsRecyclerView).visibility = View.VISIBLE
        }

    }


    fun init() {
        viewModelFactory = Injection.provideViewModelFactory(App.INSTANCE)
        // The factory comes from the application-wide App.INSTANCE. The view model is retained by
        // the provider across configuration changes of this activity.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[AgentAdsViewModel::class.java]
        // Adapter content changes don't change the RecyclerView's size
        findViewById<RecyclerView>(R.id.resultsRecyclerView).setHasFixedSize(true)
        val displayHeight = DeviceUtil.displayHeight
        // Reports the full display height as extra layout space, so the manager lays out roughly
        // one extra screen of rows beyond the visible area. For example, a 1920-pixel display adds
        // 1920 pixels of pre-laid-out items.
        findViewById<RecyclerView>(R.id.resultsRecyclerView).layoutManager = object : LinearLayoutManager(baseContext) {
            override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                return displayHeight
            }
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar: ActionBar? = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }

        agentName?.let {
            title = it
        }

        findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).setOnRefreshListener {
            refreshPreviews(true)

        }
        // Order matters. The list observer and the state observers are attached before
        // searchForPreviews starts the load, so the first emissions are not missed.
        initResultsLayout()
        bindViewModel()
        searchForPreviews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                GATracker.trackEvent("agent-adverts", "back")
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * false until the first onResume, which skips refreshing because init() has already started a
     * load. Every later resume, such as returning from the detail screen, refreshes with fromUser
     * set to false.
     */
    private var shouldRefresh = false

    override fun onResume() {
        super.onResume()
        if (shouldRefresh) {
            refreshPreviews(false)
        }
        shouldRefresh = true
    }

    lateinit var adResultsAdapter: AdPreviewsAdapter
    @JvmField
    var idsFromPushNotification:ArrayList<Long>? = null;

    /**
     * Without agentId nothing is loaded and only an error is logged. A null
     * idsFromPushNotification is passed on as an empty list.
     */
    fun searchForPreviews() {
        agentId?.let {
            viewModel.loadAgent(it, idsFromPushNotification ?: emptyList())
        } ?: Timber.tag(TAG).e("Agent detail launched without id")
    }

    companion object {
        /**
         * Tag used for this activity's error logs in openDetail and searchForPreviews.
         */
        const val TAG: String = "AgentsAdsActivity"
        const val PERCENTAGE_TO_ANIMATE_COUNT_LABEL = 30
        const val COUNT_LABEL_DURATION = 3500L
    }

}
