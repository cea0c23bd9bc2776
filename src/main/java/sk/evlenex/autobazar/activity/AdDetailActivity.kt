/*
 * Shows one classified ad in full. The launching intent carries an ad id and may carry a preview
 * model; the preview fills the header and photo pager at once, and the id is handed to
 * AdDetailViewModel, which loads the rest. After bindViewModel registers its observers, each
 * LiveData stream fills one section, mostly by inflating a ViewStub on first use and reusing the
 * inflated container on later emissions. Contact actions, the map, the YouTube player, favorites
 * and sharing either call back into the view model or start other activities. The shared-element
 * enter transition is postponed at the start of init and released on several paths.
 */
package sk.evlenex.autobazar.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.format.DateUtils
import android.transition.Transition
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.github.rubensousa.floatingtoolbar.FloatingToolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment

import kotlin.math.abs

import org.androidannotations.annotations.AfterViews

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.CoreActivity
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.fromHtml
import sk.evlenex.autobazar.core.util.toDateString
import sk.evlenex.autobazar.customgui.AdItemMediaCountManager
import sk.evlenex.autobazar.customgui.ImagePagerAdapter
import sk.evlenex.autobazar.customgui.WrapableListView
import sk.evlenex.autobazar.model.AdDetailModel
import sk.evlenex.autobazar.model.AdDetailModel.Location
import sk.evlenex.autobazar.model.AdDetailModel.Parameter
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.adapter.AdDetailParamValueAdapter
import sk.evlenex.autobazar.model.adapter.AgentPreviewAdsAdapter
import sk.evlenex.autobazar.viewmodel.AdDetailViewModel
import sk.evlenex.autobazar.viewmodel.Injection

import androidx.core.content.ContextCompat
import unnamed.Logger
import com.google.android.gms.common.internal.Preconditions
import com.github.rubensousa.floatingtoolbar.FloatingToolbarMenuBuilder
import unnamed.onClick
import unnamed.onItemClick
import unnamed.onStubInflate

/**
 * Also serves as the YouTube player's initialization and fullscreen listener, so player state
 * arrives through onInitializationSuccess, onInitializationFailure and onFullscreen and not
 * through the view model.
 */
open class AdDetailActivity : CoreActivity(), YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    /**
     * Assigned in init before any observer is bound; every section reads its data from the
     * LiveData streams of this instance, and later click handlers read viewModel.adDetail.value at
     * click time.
     */
    lateinit var viewModel: AdDetailViewModel

    /**
     * Guards bindViewModel, which can be reached both from the end of the shared-element enter
     * transition and directly from init; without it a second call would register every observer
     * twice and fill each section twice.
     */
    private var viewModelBound = false
    /**
     * True when onCreate received saved state. In that case back navigation finishes without the
     * return transition, and init binds the view model at once rather than only waiting for an
     * enter transition.
     */
    private var activityRestarted = false

    /**
     * Set in onCreateOptionsMenu and null until the menu exists; the isFavorite observer skips the
     * icon update while it is null.
     */
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Created in init; onActivityResult, onActivityReenter and updatePhotoPager read its current
     * position or reload its thumbnails, so it must exist before any gallery round trip.
     */
    internal lateinit var photosPagerAdapter: ImagePagerAdapter
    /**
     * Null until a map is assigned; markAdLocation returns without drawing anything while it is
     * null.
     */
    internal var map: GoogleMap? = null
    /**
     * Held from onInitializationSuccess until onDestroy releases it. Null means no player was
     * initialized, and each use checks for null first.
     */
    private var youtubePlayer: YouTubePlayer? = null
    /**
     * Mirrors the fullscreen state that the player reports to onFullscreen, so onBackPressed can
     * leave fullscreen instead of leaving the screen.
     */
    private var youtubePlayerFullscreen = false
    /**
     * Updated by the app bar offset listener. It is true only when the bar has scrolled by its
     * full range, and then back navigation skips the shared-element return.
     */
    private var appBarCollapsed = false
    /**
     * Wraps the photo and video counter row; it is created in init before populateBaseInfo first
     * touches it.
     */
    private lateinit var mediaCountManager: AdItemMediaCountManager
    /**
     * Each section container is assigned from the root returned by its ViewStub's first inflate.
     * On later calls the consumed stub is no longer found, so the stored view is reused; a
     * populate method therefore has to have inflated once before it reads its container.
     */
    private lateinit var comfortContainer: View
    private lateinit var safetyContainer: View
    private lateinit var featuresContainer: View
    private lateinit var techSpecsContainer: View
    private lateinit var otherTechSpecContainer: View
    private lateinit var additionalInfoContainer: View
    /**
     * Replaced by a new adapter each time populateSimilarAds runs with a non-empty list.
     */
    private lateinit var similarAdsAdapter: AgentPreviewAdsAdapter
    /**
     * Built on first access. Clicking a preview opens another detail screen for that ad with the
     * transition flag false, so the new screen binds its view model immediately instead of waiting
     * for an enter transition.
     */
    internal val lastVisitedAdsAdapter: AgentPreviewAdsAdapter by lazy {
        AgentPreviewAdsAdapter(object : AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
            override fun onAdPreviewClick(holder: AgentPreviewAdsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel, position: Int) {
                startActivity(getAdDetailIntent(this@AdDetailActivity, adPreview.id, adPreview, false))
            }
        })
    }

    /**
     * Stays -1 until init copies the id extra; it is the value passed to viewModel.loadData.
     */
    internal var adId: Long = -1

    /**
     * Connects every view-model stream to the view code that fills its section. Each observer
     * ignores null values, so a section appears only once data for it is present.
     */
    private fun bindViewModel() {
        // Observers are registered only once
        if (viewModelBound) {
            return
        }

        viewModelBound = true

        // A loading or error resource releases the postponed enter transition, so the screen does
        // not stay frozen waiting for content that has not arrived or never will.
        viewModel.adDetailResource.observe(this, Observer { resource ->
            if (resource !is Resource.Success) {
                supportStartPostponedEnterTransition()
            }
        })
        // Resource state and the loaded model are handled by separate observer objects, each given
        // this activity.
        viewModel.adDetailResource.observe(this, ResourceStateObserver(this))
        viewModel.adDetail.observe(this, AdDetailModelObserver(this))

        viewModel.topParams.observe(this, Observer {
            if (it != null) {
                populateTopParameters(it)
            }
        })

        viewModel.techParams.observe(this, Observer {
            if (it != null) {
                populateTechSpecs(it)
            }
        })

        viewModel.otherTechParams.observe(this, Observer {
            if (it != null) {
                populateOtherTechSpecs(it)
            }
        })

        viewModel.consumParams.observe(this, Observer {
            if (it != null) {
                populateConsumption(it)
            }
        })

        viewModel.safetyParams.observe(this, Observer {
            if (it != null) {
                populateSafety(it)
            }
        })

        viewModel.comfortParams.observe(this, Observer {
            if (it != null) {
                populateComfort(it)
            }
        })

        viewModel.featuresParams.observe(this, Observer {
            if (it != null) {
                populateAdditionalFeatures(it)
            }
        })

        viewModel.infoParams.observe(this, Observer {
            if (it != null) {
                populateAdditionalInfo(it)
            }
        })

        viewModel.locationData.observe(this, Observer {
            // A latitude or longitude of exactly zero counts as no location, so the map stub is
            // inflated only when both are non-zero, for example 48.1 and 17.1; a pair like 48.1
            // and 0.0 shows no map.
            if (it != null && it.latitude != 0.0 && it.longitude != 0.0) {
                initMapFragment()
            }
        })

        // Only the first component of the emitted pair is used. It is the address drawn by
        // markAdLocation, which does nothing while map is still null.
        viewModel.mergedLocationMap.observe(this, Observer {
            it?.first?.let { addressMap ->
                markAdLocation(map, addressMap)
            }
        })

        // A non-null video id inflates the player stub; the player then reports back through
        // onInitializationSuccess or onInitializationFailure.
        viewModel.videoId.observe(this, Observer {
            if (it != null) {
                initYouTubeView()
            }
        })

        // Carries the video id together with the restored flag passed to setPlayerReady; that flag
        // decides in cueYoutubeVideo whether the video is cued again.
        viewModel.youtubePlayerReady.observe(this, Observer {
            if (it != null) {
                val videoId = it.first
                val wasReady = it.second
                cueYoutubeVideo(wasReady, videoId)
            }
        })

        // Switches between the full and the empty heart icon. Nothing happens if the options menu
        // has not been created yet, because favoriteMenuItem is still null.
        viewModel.isFavorite.observe(this, Observer {
            if (it != null) {
                this.favoriteMenuItem?.let { menuItem ->
                    menuItem.icon =
                        if (it) {
                            ContextCompat.getDrawable(baseContext, R.drawable.ic_hearth_full)
                        } else {
                            ContextCompat.getDrawable(baseContext, R.drawable.ic_heart_empty)
                        }
                }
            }
        })

        // The pair holds the request resource and a summary text. Only a successful result is
        // shown, so loading or error leaves the similar-ads section uninflated.
        viewModel.similarAds.observe(this, Observer {
            if (it != null) {
                val (result, summary) = it
                if (result is Resource.Success) {
                    populateSimilarAds(result.data, summary)
                }
            }
        })

        // Last visited ads are handled by a separate observer object that receives this activity.
        viewModel.lastVisitedAds.observe(this, LastVisitedAdsObserver(this))
    }

    /**
     * Makes the video container visible on every emission. It cues the video only when a player
     * exists and it was not restored, because a restored player keeps its own state. Cueing starts
     * at 0 ms.
     */
    private fun cueYoutubeVideo(wasReady: Boolean, videoId: String?) {
        val containerView = findViewById<View>(R.id.ad_detail_video_container)

        containerView.visibility = View.VISIBLE

        // With no player yet, only the container becomes visible.
        if (!wasReady && youtubePlayer != null) {
            val playerImpl = youtubePlayer as YouTubePlayer
            try {
                playerImpl.cueVideo(videoId, 0)
            } catch (exception: RemoteException) {
                // A RemoteException from the player service is rethrown wrapped in a
                // RuntimeException, so it is never swallowed here.
                throw RuntimeException(exception)
            }
        }
    }

    /**
     * Swaps the adapter's list and the button label. Callers pass the full list as params and the
     * first COLLAPSE_ITEMS_COUNT entries as extendedParams, so isExpanded true shows every item
     * with the show-less text. For example, ten features go from six shown to ten, and back to six
     * on the next tap.
     */
    private fun cycleParamListVisibility(isExpanded: Boolean,
                                         adapter: AdDetailParamValueAdapter, params: List<String>,
                                         extendedParams: List<String>, buttonMore: Button) {
        // Each toggle in either direction is tracked as the same show-more event.
        GATracker.trackEvent("detail", "show-more")
        adapter.setItems(if (isExpanded) params else extendedParams)
        buttonMore.text = getString(if (isExpanded)
                                        R.string.ad_detail_show_less_button_text
                                    else
                                        R.string.ad_detail_show_more_button_text)
    }

    /**
     * Toggles a text view between COLLAPSE_LINE_COUNT lines and its full line count by animating
     * maxLines. A limit of exactly three lines counts as collapsed: an eight-line note limited to
     * 3 animates to 8, and the next call animates it back to 3.
     */
    internal fun cycleTextViewExpansion(textView: TextView?) {
        val currentLines = textView?.maxLines ?: 0

        // Any current limit other than COLLAPSE_LINE_COUNT counts as expanded and collapses to
        // three lines.
        val linesTo = if (currentLines == Companion.COLLAPSE_LINE_COUNT) textView!!.lineCount else Companion.COLLAPSE_LINE_COUNT

        val animator = ObjectAnimator.ofInt(textView, "maxLines", linesTo)
        animator.duration = COLLAPSE_ANIM_DURATION
        animator.start()
    }

    /**
     * When the app bar is fully collapsed or the activity was recreated, it just finishes without
     * a return transition. Otherwise the photo pager is reset to the first page so that the
     * shared-element return transition runs from that page.
     */
    private fun handleBackNavigation() {
        if (appBarCollapsed || activityRestarted) {
            finish()
        } else {
            val adPager = findViewById<ViewPager>(R.id.ad_detail_photo_viewpager)
            adPager.currentItem = 0
            supportFinishAfterTransition()
        }
    }

    /**
     * Builds the FAB menu from the ad's contact data. Call and SMS are added together when any
     * phone number exists, and email when any mail address exists, so an ad with only an email
     * address offers just that item. App bar movement and scrolling hide the toolbar again.
     */
    internal fun initFloatingToolbar(model: AdDetailModel) {
        // The FAB is faded in to full opacity once the model is available.
        findViewById<FloatingActionButton>(R.id.ad_detail_fab).animate().alpha(1f)
        val menuBuilder = FloatingToolbarMenuBuilder(this)

        if (!model.phoneNumbers.isEmpty()) {
            menuBuilder.addItem(R.id.menu_item_call, R.drawable.ic_phone_24dp, R.string.ad_detail_toolbar_action_call)

            menuBuilder.addItem(R.id.menu_item_message, R.drawable.ic_message_24dp, R.string.ad_detail_toolbar_action_sendsms)
        }

        if (!model.mailAdderesses.isEmpty()) {
            menuBuilder.addItem(R.id.menu_item_email, R.drawable.ic_email_24dp, R.string.ad_detail_toolbar_action_mail)
        }

        val floatingToolbar = findViewById<FloatingToolbar>(R.id.ad_detail_floating_toolbar)
        floatingToolbar.setMenu(menuBuilder.build())

        // Attaches the FAB to the floating toolbar
        val fab = findViewById<FloatingActionButton>(R.id.ad_detail_fab)
        // The FAB is attached only if the layout contains it; item clicks are handled by the
        // listener set below.
        if (fab != null) {
            floatingToolbar.attachFab(fab)
        }

        floatingToolbar.setClickListener(setUpFloatingToolbarListener())

        val appBar = findViewById<AppBarLayout>(R.id.ad_detail_appbar)
        // Both listeners hide the toolbar, and the app bar listener also keeps appBarCollapsed
        // current for back navigation.
        appBar.addOnOffsetChangedListener(setUpAppBarOffsetListener())

        val scrollView = findViewById<NestedScrollView>(R.id.ad_detail_nestescrollview_container)
        scrollView.setOnScrollChangeListener(setUpNestedScrollViewListener())
    }

    /**
     * Fills a label-and-value list of parameters. An empty list returns before the container is
     * made visible, so the section keeps its visibility from the layout.
     */
    private fun initLabelParamListView(params: List<Parameter>, includeLayout: View, listView: ListView) {
        if (params.isEmpty()) {
            return
        }

        includeLayout.visibility = View.VISIBLE

        // A single anonymous adapter serves every row, built from the parameter list given to this
        // call.
        val adapter = object : ArrayAdapter<Parameter>(this, R.layout.ad_detail_labelparam_item, params) {

            // Every row is disabled, so the list only displays data and reacts to no taps.
            override fun isEnabled(position: Int): Boolean {
                return false
            }

            @SuppressLint("SetTextI18n")
            override fun getView(position: Int, initialConvertView: View?, parent: ViewGroup): View {
                val item = getItem(position)

                var convertView = initialConvertView

                if (convertView == null) {
                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    convertView = inflater.inflate(R.layout.ad_detail_labelparam_item, null)
                }

                val labelTextView = convertView!!.findViewById<TextView>(R.id.ad_detail_labelparam_item_label)
                labelTextView.text = item?.name + ":"

                val valueTextView = convertView.findViewById<TextView>(R.id.ad_detail_labelparam_item_value)
                val value = item?.formatedValue

                // Without a unit the suffix is an empty string, so no trailing space is added.
                val unit = (item?.unit)?.let {
                    " ".plus(it.fromHtml())
                } ?: ""

                valueTextView.text = value + unit

                return convertView
            }
        }

        listView.adapter = adapter
    }

    /**
     * Inflates the location section, wires the navigate button to open navigation for the ad, and
     * requests the map asynchronously through a callback object that receives this activity. After
     * the first call the stub is gone, so only the button wiring and the map request repeat.
     */
    private fun initMapFragment() {
        val mapStub = findViewById<ViewStub>(R.id.ad_detail_location_stub)
        mapStub?.inflate()

        val button = findViewById<Button>(R.id.addetail_button_navigate)
        button.onClick {
            GATracker.trackEvent("detail", "navigate")
            navigateToAdLocation()
        }

        // The map fragment is found through the framework fragment manager, where the inflated
        // stub layout places it.
        val mapFragment = fragmentManager.findFragmentById(R.id.ad_detail_mapfragment) as MapFragment
        mapFragment.getMapAsync(AdDetailMapReadyCallback(this))
    }

    /**
     * The inflate listener is registered before inflating, so the player fragment is looked up
     * only once its layout exists. The fragment is initialized with the API key from resources,
     * and an empty key fails the precondition check. A second call finds no stub and does nothing.
     */
    private fun initYouTubeView() {
        val stub = findViewById<ViewStub>(R.id.ad_detail_video_stub)

        stub?.onStubInflate { _, _ ->
            val youtubeFragment = fragmentManager.findFragmentById(R.id.youtube_fragment)
            val youtubePlayerFragment = youtubeFragment as YouTubePlayerFragment
            val developerKey = getString(R.string.google_api_key)
            Preconditions.checkNotEmpty(developerKey, "Developer key cannot be null or empty")
            youtubePlayerFragment.initialize(developerKey, this@AdDetailActivity)
        }

        stub?.inflate()
    }

    /**
     * Collapses list of parameters if necessary
     *
     *
     * Sets ClickListener on button and clickable view
     */
    private fun initializeParamValueList(
            params: List<String>,
            extendedParams: List<String>,
            includeLayout: View,
            recyclerView: RecyclerView,
            buttonMore: Button) {
        // isExpanded is captured by both click lambdas, so the header click area and the button
        // share one toggle state; it starts false because the list begins collapsed.
        var isExpanded = false

        // An empty list leaves the section hidden and wires no adapter.
        if (params.isEmpty()) {
            return
        }

        includeLayout.visibility = View.VISIBLE

        val adapter = AdDetailParamValueAdapter()
        // Starts with extendedParams, which callers fill with the collapsed first items.
        adapter.setItems(extendedParams)

        // The toggle is wired only when params exceed COLLAPSE_ITEMS_COUNT. With six or fewer
        // items the collapsed list already holds them all: five items show all five and no click
        // handlers are set.
        if (params.size > Companion.COLLAPSE_ITEMS_COUNT) {
            buttonMore.visibility = View.VISIBLE

            val clickView = includeLayout.findViewById<View>(R.id.ad_detail_paramlist_clickview)
            clickView.onClick {
                isExpanded = !isExpanded
                cycleParamListVisibility(isExpanded, adapter, params, extendedParams, buttonMore)
            }

            buttonMore.onClick {
                isExpanded = !isExpanded
                cycleParamListVisibility(isExpanded, adapter, params, extendedParams, buttonMore)
            }
        }

        // Items are laid out in a two-column grid.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    /**
     * Marks map with user`s location
     *
     * @param map          GoogleMap, nothing is marked while it is null
     * @param addressModel collapsed AddressModel from adDetail
     */
    private fun markAdLocation(map: GoogleMap?, addressModel: Location) {
        // Requires a ready map and both coordinates. A null latitude or longitude stops before the
        // navigate button is enabled or the container is shown.
        if (map == null) {
            return
        }

        val latitude = addressModel.latitude?.toDouble()

        if (latitude == null) {
            return
        }

        val longitude = addressModel.longitude?.toDouble()

        if (longitude == null) {
            return
        }

        val button = findViewById<Button>(R.id.addetail_button_navigate)
        button.isEnabled = true

        val container = findViewById<ConstraintLayout>(R.id.ad_detail_location_container)
        container.visibility = View.VISIBLE

        val coordinates = LatLng(latitude, longitude)
        // The camera is centred on the ad at zoom level 10 before the marker, titled with the
        // location name, is added.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 10f))

        val markerOptions = MarkerOptions().title(addressModel.name).position(coordinates)
        map.addMarker(markerOptions)
    }

    /**
     * Keeps the first COLLAPSE_ITEMS_COUNT features as the initial view; nine features, for
     * example, show six until the list is expanded.
     */
    private fun populateAdditionalFeatures(params: List<String>) {
        val collapsed = params.take(COLLAPSE_ITEMS_COUNT)

        val featuresStub = findViewById<ViewStub>(R.id.ad_detail_features_stub)
        // On the first call the stub inflates and its root becomes featuresContainer. Afterwards
        // the consumed stub is not found, inflate is skipped, and the stored container is reused.
        val inflated = featuresStub?.inflate()

        if (inflated != null) {
            featuresContainer = inflated
        }

        val titleTextView = featuresContainer.findViewById<TextView>(R.id.ad_detail_param_list_textview_title)
        titleTextView.text = getString(R.string.ad_detail_features_title)

        val recyclerView = featuresContainer.findViewById<RecyclerView>(R.id.ad_detail_paramlist_recyclerview)
        val buttonMore = featuresContainer.findViewById<Button>(R.id.ad_detail_paramlist_button_show_more)

        initializeParamValueList(params, collapsed, featuresContainer, recyclerView, buttonMore)
    }

    /**
     * Same stub-then-reuse flow as the features section, with the additional-info title.
     */
    private fun populateAdditionalInfo(params: List<String>) {
        val collapsed = params.take(COLLAPSE_ITEMS_COUNT)

        val additionalInfoStub = findViewById<ViewStub>(R.id.ad_detail_info_stub)
        val inflated = additionalInfoStub?.inflate()

        if (inflated != null) {
            additionalInfoContainer = inflated
        }

        val titleTextView = additionalInfoContainer.findViewById<TextView>(R.id.ad_detail_param_list_textview_title)
        titleTextView.text = getString(R.string.ad_detail_info_title)

        val recyclerView = additionalInfoContainer.findViewById<RecyclerView>(R.id.ad_detail_paramlist_recyclerview)
        val buttonMore = additionalInfoContainer.findViewById<Button>(R.id.ad_detail_paramlist_button_show_more)

        initializeParamValueList(params, collapsed, additionalInfoContainer, recyclerView, buttonMore)
    }

    /**
     * Fills the header: media counters, title, price, ad number, top badge and price details. It
     * can run first from the intent's preview and again from the loaded model; the photo counter
     * always starts at 1 / N.
     */
    internal fun populateBaseInfo(adDetail: AdDetailModel) {
        mediaCountManager.setUpdateVisibility(adDetail.photoCount, adDetail.videoCount)
        mediaCountManager.setPhotoCountText(String.format("%d / %d", 1, adDetail.photoCount))
        mediaCountManager.setVideoCountText(adDetail.videoCount.toString())

        val adDetailPager = findViewById<ViewPager>(R.id.ad_detail_photo_viewpager)

        // lastPosition starts at 0. Moving from page 2 to page 3 is logged as swipe-right and from
        // 3 to 2 as swipe-left. The counter shows the position plus one, so page index 3 of 12
        // photos reads 4 / 12.
        adDetailPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var lastPosition: Int = 0

            override fun onPageSelected(position: Int) {
                val action = if (lastPosition < position) "swipe-right" else "swipe-left"

                Logger.tag(TAG).d("onPageSelected $action")

                GATracker.trackEvent("detail", "gallery", action)

                lastPosition = position
                mediaCountManager.setPhotoCountText(String.format("%d / %d", position + 1, adDetail.photoCount))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        // One variable is reused in turn for the title, price and ad-number views.
        var adName = findViewById<TextView>(R.id.adItemMainLabelText)
        adName.text = adDetail.title

        adName = findViewById<TextView>(R.id.ad_price_layout_textview_price)
        adName.text = adDetail.price

        adName = findViewById<TextView>(R.id.adDetailAdNumberIdText)
        adName.text = String.format(getString(R.string.ad_id_number_x), adDetail.id)

        val topTextView = findViewById<TextView>(R.id.ad_textview_top)
        // GONE rather than INVISIBLE, so an ad that is not top takes no space for the badge.
        topTextView.visibility = if (adDetail.top) View.VISIBLE else View.GONE

        populatePriceParams(adDetail)
    }

    /**
     * Same stub-then-reuse flow as the features section, with the comfort title.
     */
    private fun populateComfort(params: List<String>) {
        val collapsed = params.take(COLLAPSE_ITEMS_COUNT)

        val comfortStub = findViewById<ViewStub>(R.id.ad_detail_comfort_stub)

        val inflated = comfortStub?.inflate()

        if (inflated != null) {
            comfortContainer = inflated
        }

        val titleTextView = comfortContainer.findViewById<TextView>(R.id.ad_detail_param_list_textview_title)
        titleTextView.text = getString(R.string.ad_detail_comfort_title)

        val recyclerView = comfortContainer.findViewById<RecyclerView>(R.id.ad_detail_paramlist_recyclerview)
        val buttonMore = comfortContainer.findViewById<Button>(R.id.ad_detail_paramlist_button_show_more)

        initializeParamValueList(params, collapsed, comfortContainer, recyclerView, buttonMore)
    }

    @SuppressLint("SetTextI18n")
    private fun populateConsumption(params: List<Parameter>) {
        // An empty list keeps the whole consumption section uninflated.
        if (params.isEmpty()) {
            return
        }

        val consumptionParamsStub = findViewById<ViewStub>(R.id.ad_detail_consumption_stub)
        consumptionParamsStub?.inflate()

        val container = findViewById<ConstraintLayout>(R.id.ad_detail_consumption_container)
        container.visibility = View.VISIBLE

        for (param in params) {
            // Each matched id reveals its own icon and text pair; any other id is ignored.
            when (param.idParam) {
                8574L -> {
                    val icon = findViewById<ImageView>(R.id.ad_detail_consumption_imageview_city)
                    icon.visibility = View.VISIBLE

                    val cityTextView = findViewById<TextView>(R.id.ad_detail_consumption_textview_city)
                    cityTextView.visibility = View.VISIBLE
                    cityTextView.text = param.name + ": " + param.value + "l"
                }

                8575L -> {
                    val icon = findViewById<ImageView>(R.id.ad_detail_consumption_imageview_country)
                    icon.visibility = View.VISIBLE

                    val cityTextView = findViewById<TextView>(R.id.ad_detail_consumption_textview_country)
                    cityTextView.visibility = View.VISIBLE
                    cityTextView.text = param.name + ": " + param.value + "l"
                }

                8576L -> {
                    val icon = findViewById<ImageView>(R.id.ad_detail_consumption_imageview_comb)
                    icon.visibility = View.VISIBLE

                    val cityTextView = findViewById<TextView>(R.id.ad_detail_consumption_textview_comb)
                    cityTextView.visibility = View.VISIBLE
                    cityTextView.text = param.name + ": " + param.value + "l"
                }

                else -> {
                }
            }
        }
    }

    /**
     * Bind base info about contact data
     */
    @SuppressLint("SetTextI18n")
    internal fun populateContact(adDetail: AdDetailModel) {
        val stub = findViewById<ViewStub>(R.id.ad_detail_contact_stub)
        stub?.inflate()

        val container = findViewById<ConstraintLayout>(R.id.ad_detail_contact_container)
        container.visibility = View.VISIBLE

        val iconImageView = findViewById<ImageView>(R.id.ad_detail_contact_imageview_icon)
        iconImageView?.setImageResource(if (adDetail.user.isFirm) R.drawable.ic_firm_24dp else R.drawable.ic_private_24dp)

        val descTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_description)
        descTextView?.text = if (adDetail.user.isFirm)
            getString(R.string.ad_detail_firm_description, (adDetail.user.dateRegistered * 1000L).toDateString(this,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR))
        else
            getString(R.string.ad_detail_private_description)

        val nameTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_name)
        nameTextView?.text = adDetail.user.name

        val addressTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_address)
        // Blank address parts are dropped together with their separators. Street, number, zip and
        // city give Street 5, 12345 City, and a blank number gives Street 12345 City. Without a
        // first address the rows stay hidden.
        if (addressTextView != null) {
            val address = adDetail.firstAddress
            if (address != null) {
                addressTextView.visibility = View.VISIBLE
                val addressLabelTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_addresslabel)
                addressLabelTextView.visibility = View.VISIBLE

                addressTextView.text =
                        (if (!address.street.isBlank()) address.street + " " else "") +
                        (if (!address.streetNo.isBlank()) address.streetNo + ", " else "") +
                        (if (!address.zip.isBlank()) address.zip + " " else "") +
                        address.city
            }
        }

        val webTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_web)
        if (webTextView != null) {
            // Blank web entries are removed before visibility is decided; the remaining ones
            // appear one per line.
            val webAddreses = adDetail.webAdderesses.filter { !it.value.isBlank() }
            if (webAddreses.isNotEmpty()) {
                val webLabelTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_weblabel)
                webLabelTextView.visibility = View.VISIBLE
                webTextView.visibility = View.VISIBLE
                webTextView.text = webAddreses.joinToString("\n") { it.value }
            }
        }

        val phoneTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_phone)
        if (phoneTextView != null) {
            val phoneNumbers = adDetail.phoneNumbers
            if (phoneNumbers.isNotEmpty()) {
                val phoneLabelTextView = findViewById<TextView>(R.id.ad_detail_contact_textview_phonelabel)
                phoneLabelTextView.visibility = View.VISIBLE
                phoneTextView.visibility = View.VISIBLE
                // Tapping the phone numbers dials a single number directly or opens a chooser
                // sheet when there are several.
                phoneTextView.setOnClickListener {
                    resolveContactActionClick(ArrayList(phoneNumbers.map { it.value }),
                            R.string.ad_detail_toolbar_action_call) { phone ->
                        resolveAndStart(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                    }
                }
                phoneTextView.text = phoneNumbers.joinToString("\n") { it.value }
            }
        }
    }

    /**
     * Blank content keeps the note section hidden.
     */
    internal fun populateNote(adDetail: AdDetailModel) {
        if (adDetail.content.isBlank()) {
            return
        }

        val stub = findViewById<ViewStub>(R.id.ad_detail_note_stub)
        stub?.inflate()

        val container = findViewById<ConstraintLayout>(R.id.ad_detail_note_container)
        container.visibility = View.VISIBLE

        val noteTextView = findViewById<TextView>(R.id.ad_detail_note_textview_content)
        noteTextView.text = adDetail.content
        // The line count is known only after layout, so the check runs in a global layout listener
        // that removes itself on its first call. Notes longer than COLLAPSE_LINE_COUNT lines are
        // cut to three and toggle on tap; shorter notes get no click handler.
        noteTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val contentTextView = findViewById<TextView>(R.id.ad_detail_note_textview_content)
                contentTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Long notes start collapsed and expand on click
                if (contentTextView.lineCount > COLLAPSE_LINE_COUNT) {
                    contentTextView.maxLines = COLLAPSE_LINE_COUNT
                    contentTextView.setOnClickListener { cycleTextViewExpansion(contentTextView) }
                }
            }
        })
    }

    /**
     * Same stub-then-reuse flow, but filling a label-and-value list with the other technical
     * specs.
     */
    private fun populateOtherTechSpecs(params: List<Parameter>) {
        val otherTechparamStub = findViewById<ViewStub>(R.id.ad_detail_othertechparam_stub)

        val inflated = otherTechparamStub?.inflate()

        if (inflated != null) {
            otherTechSpecContainer = inflated
        }

        val titleTextView = otherTechSpecContainer.findViewById<TextView>(R.id.ad_detail_labelparam_textview_title)
        titleTextView.text = getString(R.string.ad_detail_othertechspeck_title)

        val listView = otherTechSpecContainer.findViewById<WrapableListView>(R.id.ad_detail_labelparam_listview)
        initLabelParamListView(params, otherTechSpecContainer, listView)
    }

    @SuppressLint("SetTextI18n")
    private fun populatePriceParams(adDetail: AdDetailModel) {
        if (adDetail.leasePayments != null) {
            val leasingLabelTextView = findViewById<TextView>(R.id.ad_price_layout_textview_leasing_label)
            leasingLabelTextView.text = getString(R.string.ad_price_leasing_continue) + ":"

            val leasingValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_leasing_value)
            leasingValueTextView.text = adDetail.leasePayments

            val leasingContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_leasing)
            leasingContainerLinearLayout.visibility = View.VISIBLE
        } else if (adDetail.possibleLeaseTransfer) {
            val leasingLabelTextView = findViewById<TextView>(R.id.ad_price_layout_textview_leasing_label)
            leasingLabelTextView.setText(R.string.ad_price_leasing_continue)

            val leasingValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_leasing_value)
            leasingValueTextView.text = ""

            val leasingContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_leasing)
            leasingContainerLinearLayout.visibility = View.VISIBLE
        } else {
            val leasingContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_leasing)
            leasingContainerLinearLayout.visibility = View.GONE
        }

        if (adDetail.discountRate != null) {
            val discountValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_discount)
            discountValueTextView.text = adDetail.discountRate
            discountValueTextView.visibility = View.VISIBLE
        }

        if (adDetail.vatExclusivePrice != null) {
            val vatValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_vat_value)
            vatValueTextView.text = adDetail.vatExclusivePrice

            val vatContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_vat)
            vatContainerLinearLayout.visibility = View.VISIBLE
        }

        if (adDetail.registrationPrice != null) {
            val regPriceValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_regprice_value)
            regPriceValueTextView.text = adDetail.registrationPrice

            val regPriceContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_regprice)
            regPriceContainerLinearLayout.visibility = View.VISIBLE
        }

        if (adDetail.origPrice != null) {
            val origPriceTextView = findViewById<TextView>(R.id.ad_price_layout_origprice_textview_label)
            // Strike-through is added with OR, which keeps the paint flags already set, on both
            // the label and the value.
            origPriceTextView.paintFlags = origPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            val origPriceValueTextView = findViewById<TextView>(R.id.ad_price_layout_origprice_textview_value)
            origPriceValueTextView.paintFlags = origPriceValueTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            origPriceValueTextView.text = adDetail.origPrice

            val origPriceContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_origprice)
            origPriceContainerLinearLayout.visibility = View.VISIBLE
        }

        // When both credit and leasing are possible the label reads the two strings joined by a
        // comma, credit first.
        if (adDetail.possibleCredit || adDetail.possibleLeasing) {
            val options = ArrayList<String>()

            if (adDetail.possibleCredit) {
                options.add(getString(R.string.ad_price_possible_credit))
            }

            if (adDetail.possibleLeasing) {
                options.add(getString(R.string.ad_price_possible_leasing))
            }

            val labelTextView = findViewById<TextView>(R.id.ad_price_layout_textview_finance_options)
            labelTextView.text = options.joinToString(", ")
            labelTextView.visibility = View.VISIBLE
        }

        if (adDetail.registrationFee != null) {
            val regFeeValueTextView = findViewById<TextView>(R.id.ad_price_layout_textview_regfee_value)
            regFeeValueTextView.text = adDetail.registrationFee

            val regFeeContainerLinearLayout = findViewById<LinearLayout>(R.id.ad_price_layout_container_regfee)
            regFeeContainerLinearLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Same stub-then-reuse flow as the features section, with the safety title.
     */
    private fun populateSafety(params: List<String>) {
        val collapsed = params.take(COLLAPSE_ITEMS_COUNT)

        val safetyParamsStub = findViewById<ViewStub>(R.id.ad_detail_safety_stub)
        val inflated = safetyParamsStub?.inflate()

        if (inflated != null) {
            safetyContainer = inflated
        }

        val paramTitle = safetyContainer.findViewById<TextView>(R.id.ad_detail_param_list_textview_title)
        paramTitle.text = getString(R.string.ad_detail_safety_title)

        val recyclerView = safetyContainer.findViewById<RecyclerView>(R.id.ad_detail_paramlist_recyclerview)
        val buttonMore = safetyContainer.findViewById<Button>(R.id.ad_detail_paramlist_button_show_more)
        initializeParamValueList(params, collapsed, safetyContainer, recyclerView, buttonMore)
    }

    /**
     * An empty list leaves the section uninflated. Each call creates a fresh adapter for a
     * horizontal list. A click logs the zero-based position, for example add-2 for the third card,
     * and opens that ad without the transition flag.
     */
    private fun populateSimilarAds(ads: List<AdPreviewModel>, summary: String?) {
        if (ads.isEmpty()) {
            return
        }

        val similarAdsStub = findViewById<ViewStub>(R.id.ad_detail_similar_stub)
        similarAdsStub?.inflate()

        similarAdsAdapter = AgentPreviewAdsAdapter(object : AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
            override fun onAdPreviewClick(holder: AgentPreviewAdsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel, position: Int) {
                GATracker.trackEvent("detail", "similar-search", "add-" + position)
                startActivity(getAdDetailIntent(this@AdDetailActivity, adPreview.id, adPreview, false))
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.ad_detail_similar_recyclerview)
        recyclerView.adapter = similarAdsAdapter

        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The list is submitted and then a full refresh is requested on the new adapter.
        similarAdsAdapter.submitList(ads)
        similarAdsAdapter.notifyDataSetChanged()

        val summaryTextView = findViewById<TextView>(R.id.ad_detail_similar_summary)
        summaryTextView.text = summary
    }

    /**
     * Same stub-then-reuse flow for the main technical specs list.
     */
    private fun populateTechSpecs(params: List<Parameter>) {
        val inflated = findViewById<ViewStub>(R.id.ad_detail_techparam_stub)?.inflate()

        if (inflated != null) {
            techSpecsContainer = inflated
        }

        val titleTextView = techSpecsContainer.findViewById<TextView>(R.id.ad_detail_labelparam_textview_title)
        titleTextView.text = getString(R.string.ad_detail_techspeck_title)

        val listView = techSpecsContainer.findViewById<WrapableListView>(R.id.ad_detail_labelparam_listview)
        initLabelParamListView(params, techSpecsContainer, listView)
    }

    /**
     * Fills up to four header parameters chosen by id. Two of them show the formatted value plus
     * unit and the other two the raw value; unknown ids are ignored, and an empty list keeps the
     * section uninflated.
     */
    private fun populateTopParameters(params: List<Parameter>) {
        if (params.isEmpty()) {
            return
        }

        val stub = findViewById<ViewStub>(R.id.ad_detail_topparams_stub)
        stub?.inflate()

        val container = findViewById<ConstraintLayout>(R.id.ad_detail_top_param_container)
        container.visibility = View.VISIBLE

        for (param in params) {
            when (param.idParam) {
                7028L -> {
                    val mileageIcon = findViewById<ImageView>(R.id.ad_detail_top_param_imageview_mileage)
                    mileageIcon.visibility = View.VISIBLE

                    val mileageTextView = findViewById<TextView>(R.id.ad_detail_top_param_textview_mileage)
                    mileageTextView.visibility = View.VISIBLE
                    mileageTextView.text = param.formatedValue + " " + param.unit
                }

                7017L -> {
                    val dateIcon = findViewById<ImageView>(R.id.ad_detail_top_param_imageview_date)
                    dateIcon.visibility = View.VISIBLE

                    val dateTextView = findViewById<TextView>(R.id.ad_detail_top_param_textview_date)
                    dateTextView.visibility = View.VISIBLE
                    dateTextView.text = param.value
                }

                7024L -> {
                    val powerIcon = findViewById<ImageView>(R.id.ad_detail_top_param_imageview_engine_power)
                    powerIcon.visibility = View.VISIBLE

                    val powerTextView = findViewById<TextView>(R.id.ad_detail_top_param_textview_engine_power)
                    powerTextView.visibility = View.VISIBLE
                    powerTextView.text = param.formatedValue + " " + param.unit
                }

                7019L -> {
                    val fuelIcon = findViewById<ImageView>(R.id.ad_detail_top_param_imageview_fuel)
                    fuelIcon.visibility = View.VISIBLE

                    val fuelTextView = findViewById<TextView>(R.id.ad_detail_top_param_textview_fuel)
                    fuelTextView.visibility = View.VISIBLE
                    fuelTextView.text = param.value
                }

                else -> {
                }
            }
        }
    }

    /**
     * Starts the activity resolved for the intent, otherwise shows a toast
     */
    internal fun resolveAndStart(intent: Intent) {
        // Used for the dial, SMS, mail and navigation intents, so a device without a matching app
        // shows a toast instead of crashing on startActivity.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(baseContext, getString(R.string.all_resolve_intent_fail), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Several contacts open a bottom sheet to pick one, and exactly one is used directly. An empty
     * list only logs an error with the ad id, because the action should not have been offered.
     */
    internal fun resolveContactActionClick(contacts: ArrayList<String>, @StringRes title: Int,
                                          onSelect: (String) -> Unit) {
        if (contacts.size > 1) {
            showListBottomSheetDialog(contacts, title, onSelect)
        } else {
            val contact = contacts.firstOrNull()

            if (contact != null) {
                onSelect(contact)
            } else {
                val adId = viewModel.adDetail.value?.id
                Logger.tag(TAG).e("Action message should not be visible for id: " + adId)
            }
        }
    }

    /**
     * The first callback on either path sets RESULT_OK so the caller can learn that the favorite
     * state changed. A failed add sets RESULT_CANCELED, while a failed remove leaves the result as
     * it was.
     */
    internal fun resolveFavorites() {
        if (viewModel.isInFavorites()) {
            viewModel.removeFavoriteAd({ setResult(RESULT_OK) }, { })
        } else {
            viewModel.addFavoriteAd({ setResult(RESULT_OK) }, { setResult(RESULT_CANCELED) })
        }
    }

    /**
     * Releases the postponed enter transition just before sharedView is first drawn. The listener
     * removes itself, so it runs once, and returns false, which cancels that one draw pass.
     */
    internal fun setStartPostTransition(sharedView: View) {
        sharedView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                sharedView.viewTreeObserver.removeOnPreDrawListener(this)
                supportStartPostponedEnterTransition()
                return false
            }
        })
    }

    /**
     * Any app bar movement hides the floating toolbar. Collapsed means the absolute offset equals
     * the total scroll range, for example an offset of -400 with a range of 400.
     */
    private fun setUpAppBarOffsetListener(): AppBarLayout.OnOffsetChangedListener {
        return object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val floatingToolbar = findViewById<FloatingToolbar>(R.id.ad_detail_floating_toolbar)
                floatingToolbar.hide()
                appBarCollapsed = abs(verticalOffset) == appBarLayout.totalScrollRange
            }
        }
    }

    /**
     * Reads the current ad at click time and does nothing before it has loaded. Call and SMS use
     * the phone numbers with tel: and smsto: URIs, and email uses the mail addresses with mailto:.
     * Each goes through resolveContactActionClick for the choice and resolveAndStart for the
     * launch.
     */
    private fun setUpFloatingToolbarListener(): FloatingToolbar.ItemClickListener {
        return object : FloatingToolbar.ItemClickListener {
            override fun onItemClick(item: MenuItem) {
                val adDetail = viewModel.adDetail.value ?: return
                when (item.itemId) {
                    R.id.menu_item_call -> resolveContactActionClick(ArrayList(adDetail.phoneNumbers.map { it.value }),
                            R.string.ad_detail_toolbar_action_call) { phone ->
                        resolveAndStart(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                    }

                    R.id.menu_item_message -> resolveContactActionClick(ArrayList(adDetail.phoneNumbers.map { it.value }),
                            R.string.ad_detail_toolbar_action_sendsms) { phone ->
                        resolveAndStart(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
                    }

                    R.id.menu_item_email -> resolveContactActionClick(ArrayList(adDetail.mailAdderesses.map { it.value }),
                            R.string.ad_detail_toolbar_action_mail) { mail ->
                        resolveAndStart(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mail")))
                    }
                }
            }

            /**
             * Long clicks have no action.
             */
            override fun onItemLongClick(item: MenuItem) {
            }
        }
    }

    /**
     * Any scroll of the content hides the floating toolbar.
     */
    private fun setUpNestedScrollViewListener(): NestedScrollView.OnScrollChangeListener {
        return object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val floatingToolbar = findViewById<FloatingToolbar>(R.id.ad_detail_floating_toolbar)
                floatingToolbar.hide()
            }
        }
    }

    /**
     * Shows the contacts in a modal bottom sheet. Picking an entry calls onSelect with that entry
     * and then dismisses the dialog.
     */
    private fun showListBottomSheetDialog(contacts: List<String>, titleStringResId: Int,
                                          onSelect: (String) -> Unit) {
        val dialog = BottomSheetDialog(this)

        // The activity's own bottom sheet is collapsed first if it is expanded, so the two sheets
        // are not both open.
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.ad_detail_bottom_sheet_frame))

        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }

        val bottomSheetView = layoutInflater.inflate(R.layout.list_bottomsheet_layout, null)

        val adapter = ArrayAdapter(this, R.layout.bottom_sheet_list_item, contacts)

        val contactList = bottomSheetView.findViewById<WrapableListView>(R.id.bottom_sheet_listview)
        contactList.adapter = adapter
        contactList.onItemClick { _, _, position, _ ->
            onSelect(contacts[position])
            dialog.dismiss()
        }

        val titleTextView = bottomSheetView.findViewById<TextView>(R.id.bottom_sheet_textview_title)
        titleTextView.text = getString(titleStringResId)

        dialog.setContentView(bottomSheetView)

        // On Lollipop and later the dialog window gets a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        dialog.show()
    }

    /**
     * Gallery results carry the exit position, defaulting to 0, and the pager moves only if that
     * position differs from the adapter's current one. A recovery-dialog result retries player
     * initialization with the same key check as initYouTubeView, whatever its result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                val position = data.getIntExtra("EXTRA_EXIT_POSITION", 0)
                if (photosPagerAdapter.currentPossition != position) {
                    updatePhotoPager(position)
                }
            }
        } else if (requestCode == RECOVERY_DIALOG_REQUEST) {
            val youtubeFragment = fragmentManager.findFragmentById(R.id.youtube_fragment)
            val youtubePlayerFragment = youtubeFragment as YouTubePlayerFragment
            val developerKey = getString(R.string.google_api_key)
            Preconditions.checkNotEmpty(developerKey, "Developer key cannot be null or empty")
            youtubePlayerFragment.initialize(developerKey, this@AdDetailActivity)
        }
    }

    /**
     * Opens the gallery for a result at currentPosition and tracks the open. On Lollipop and later
     * the tapped image is always a shared element, and the media counter joins only while it is
     * visible.
     */
    internal fun startGallery(photosRef: AdDetailModel.Photos, adImage: ImageView,
                             @IntRange(from = 0, to = Int.MAX_VALUE.toLong()) currentPosition: Int = 0) {
        GATracker.trackEvent("detail", "gallery", "open")

        val builder = GalleryActivity_.intent(this)
                .photos(photosRef)
                .currentPosition(currentPosition)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pairs = ArrayList<Pair<View, String>>()

            val adImagePair = Pair.create<View, String>(adImage, adImage.transitionName)
            pairs.add(adImagePair)

            val mediaCountContainer = findViewById<LinearLayout>(R.id.ad_item_container_counts)
            if (mediaCountContainer.visibility == View.VISIBLE) {
                val mediaCountPair = Pair.create<View, String>(mediaCountContainer, getString(R.string.media_count_transition_name))
                pairs.add(mediaCountPair)
            }

            val options = ActivityOptions.makeSceneTransitionAnimation(this,
                    *pairs.toTypedArray())

            builder.withOptions(options.toBundle())
        }

        // Started for a result with GALLERY_REQUEST_CODE so that onActivityResult can restore the
        // pager position.
        builder.startForResult(GALLERY_REQUEST_CODE)
    }

    /**
     * Shares the ad as plain text, with the title as subject and the ad URL as body, through a
     * system chooser.
     */
    private fun startShareActivity(adDetail: AdDetailModel) {
        val shareIntent = Intent(android.content.Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, adDetail.title)
        shareIntent.putExtra(Intent.EXTRA_TEXT, adDetail.adUrl)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_ad)))
    }

    /**
     * Reassigning the adapter makes the pager rebuild its pages; the adapter then stores the
     * position, and the pager jumps there without smooth scrolling.
     */
    private fun updatePhotoPager(@IntRange(from = 0, to = Int.MAX_VALUE.toLong()) currentPosition: Int) {
        val adDetailPager = findViewById<ViewPager>(R.id.ad_detail_photo_viewpager)
        adDetailPager.adapter = photosPagerAdapter
        photosPagerAdapter.setCurrentPossition(currentPosition)
        adDetailPager.setCurrentItem(currentPosition, false)
    }

    /**
     * Runs once views are bound. The order matters: the enter transition is postponed, the view
     * model is created, binding is scheduled, the toolbar and pager are set up, the preview is
     * shown, and finally the ad is loaded or the screen closes.
     */
    @AfterViews
    open fun init() {
        supportPostponeEnterTransition()

        // Obtain ViewModel from ViewModelProviders using this as LifecycleOwner.
        val viewModelFactory = Injection.provideViewModelFactory(
                App.INSTANCE)
        this.viewModel = ViewModelProviders.of(this, viewModelFactory).get(AdDetailViewModel::class.java)

        // With the transition flag on Lollipop and later, observers bind only when the
        // shared-element enter transition ends. A recreated activity binds at once as well, and
        // viewModelBound makes a later transition end a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transitionFlag = intent.getBooleanExtra("sk.evlenex.autobazar.EXTRA_TRANSITION_FLAG", false)

            if (transitionFlag) {
                val window = window

                val sharedTransition = window.sharedElementEnterTransition

                sharedTransition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {

                    }

                    override fun onTransitionEnd(transition: Transition) {
                        bindViewModel()
                    }

                    override fun onTransitionCancel(transition: Transition) {

                    }

                    override fun onTransitionPause(transition: Transition) {

                    }

                    override fun onTransitionResume(transition: Transition) {

                    }
                })

                if (activityRestarted) {
                    bindViewModel()
                }
            } else {
                bindViewModel()
            }
        } else {
            bindViewModel()
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Content is laid out behind the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        photosPagerAdapter = ImagePagerAdapter()
        val adDetailPager = findViewById<ViewPager>(R.id.ad_detail_photo_viewpager)
        adDetailPager.adapter = photosPagerAdapter

        mediaCountManager = AdItemMediaCountManager(findViewById(R.id.ad_item_container_counts))

        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // The preview fills the header and thumbnails immediately, before the full model
                // loads.
                val adPreview = extras.get("sk.evlenex.autobazar.EXTRA_AD_PREVIEW")
                if (adPreview != null) {
                    val adDetailModel = AdDetailModel(adPreview as AdPreviewModel)
                    populateBaseInfo(adDetailModel)
                    photosPagerAdapter.update(adDetailModel.photos.thumbnailUrls)
                }
            }
        }

        // Without the id extra an error is logged, a toast is shown and the activity finishes
        // without loading anything.
        if (getIntent().hasExtra("sk.evlenex.autobazar.EXTRA_AD_DETAIL_ID")) {
            val finalAdId = getIntent()?.extras?.getLong("sk.evlenex.autobazar.EXTRA_AD_DETAIL_ID") ?: -1L
            adId = finalAdId
            // The postponed transition is released before loading starts, so the enter animation
            // does not wait for the network.
            supportStartPostponedEnterTransition()
            viewModel.loadData(adId)
        } else {
            Logger.tag(TAG).e("No ad id provided")
            Toast.makeText(baseContext, "No ad ID", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Open so subclasses can change how navigation to the ad's location is launched.
     */
    open fun navigateToAdLocation() {
        resolveAndStart(viewModel.getNavigationIntent())
    }

    /**
     * On returning from the gallery with a result, the enter transition is postponed again while
     * the thumbnails are reloaded. With no loaded model it is released at once so it cannot stay
     * postponed, and the pager then jumps to the exit position.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            supportPostponeEnterTransition()

            val thumbnailUrls = viewModel.adDetail.value?.photos?.thumbnailUrls

            if (thumbnailUrls != null) {
                photosPagerAdapter.update(thumbnailUrls)
            } else {
                supportStartPostponedEnterTransition()
            }

            updatePhotoPager(data.getIntExtra("EXTRA_EXIT_POSITION", 0))
        }
    }

    /**
     * During fullscreen video, back forces portrait and leaves fullscreen instead of navigating;
     * otherwise handleBackNavigation chooses between a plain finish and the return transition.
     */
    override fun onBackPressed() {
        if (youtubePlayerFullscreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (youtubePlayer != null) {
                val playerImpl = youtubePlayer as YouTubePlayer
                try {
                    playerImpl.setFullscreen(false)
                } catch (exception: RemoteException) {
                    throw RuntimeException(exception)
                }
            }
        } else {
            handleBackNavigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any saved state marks this instance as recreated.
        activityRestarted = savedInstanceState != null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ad_detail, menu)

        // Kept so the isFavorite observer can change its icon later.
        favoriteMenuItem = menu.findItem(R.id.menu_item_favorite)

        return true
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down.
        if (youtubePlayer != null) {
            (youtubePlayer as YouTubePlayer).release()
        }
        super.onDestroy()
    }

    /**
     * The fullscreen player is shown in landscape, and leaving fullscreen returns to portrait.
     */
    override fun onFullscreen(isFullscreen: Boolean) {
        youtubePlayerFullscreen = isFullscreen

        if (isFullscreen) {
            // The fullscreen player is shown in landscape.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * A recoverable error shows the library's dialog with RECOVERY_DIALOG_REQUEST, whose result
     * comes back to onActivityResult for a retry. Any other error shows a long toast that includes
     * the reason.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val errorMessage = String.format(getString(R.string.ad_detail_youtube_player_error), errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Stores the player and registers this activity for fullscreen changes. It then tells the view
     * model whether the player was restored, which drives cueYoutubeVideo through
     * youtubePlayerReady.
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer,
                                         wasRestored: Boolean) {
        youtubePlayer = player
        try {
            player.setOnFullscreenListener(this@AdDetailActivity)
        } catch (exception: RemoteException) {
            throw RuntimeException(exception)
        }

        viewModel.setPlayerReady(wasRestored)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_favorite -> {
                resolveFavorites()
                true
            }

            // Sharing needs the loaded model, but the item is reported as handled even when
            // nothing has loaded yet.
            R.id.menu_item_share -> {
                viewModel.adDetail.value?.let {
                    startShareActivity(it)
                    GATracker.trackEvent("detail", "share")
                }
                true
            }

            // The toolbar's up arrow follows the same path as back navigation.
            android.R.id.home -> {
                handleBackNavigation()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Portrait is requested before super on every start, so the screen returns in portrait even if
     * it was left in fullscreen landscape.
     */
    override fun onStart() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onStart()
    }

    /**
     * A fixed screen name for CoreActivity's trackScreen property.
     */
    override val trackScreen: String
        get() = "advert-detail"

    companion object {
        const val TAG = "AdDetailActivity"

        /**
         * The two request codes differ so that onActivityResult can tell gallery returns from
         * player recovery.
         */
        const val GALLERY_REQUEST_CODE = 1

        const val RECOVERY_DIALOG_REQUEST = 2

        /**
         * The number of list items shown before a section is expanded.
         */
        const val COLLAPSE_ITEMS_COUNT = 6

        /**
         * The line count of a collapsed note; cycleTextViewExpansion also uses it to detect the
         * collapsed state.
         */
        const val COLLAPSE_LINE_COUNT = 3
        /**
         * Duration in milliseconds of the maxLines animation.
         */
        const val COLLAPSE_ANIM_DURATION: Long = 100

        /**
         * Builds the intent that init reads: the ad id, the optional preview for instant header
         * content, and the flag that makes binding wait for the shared-element enter transition.
         */
        fun getAdDetailIntent(context: Context, adId: Long, adPreview: AdPreviewModel?,
                              active: Boolean): Intent {
            val intent = Intent(context, AdDetailActivity_::class.java)
            intent.putExtra("sk.evlenex.autobazar.EXTRA_AD_DETAIL_ID", adId)
            intent.putExtra("sk.evlenex.autobazar.EXTRA_AD_PREVIEW", adPreview)
            intent.putExtra("sk.evlenex.autobazar.EXTRA_TRANSITION_FLAG", active)
            return intent
        }
    }
}
