/*
 * Shows the user's favourite ads in a vertical list; when there are none, it shows a hint and a
 * horizontal strip of other ads that can be favourited. init wires the view model, both
 * RecyclerViews, the toolbar, the scroll and app-bar listeners and swipe-to-refresh, and it
 * dereferences the view, so it must run only after the fragment's view exists. Each onResume
 * resets the view model's favourites and observes a fresh LiveData, and onPause unbinds it along
 * with the search label. Taps on an ad open its detail screen. Heart taps go through the view
 * model's add and remove calls, whose callbacks update the heart and show a snackbar on the UI
 * thread.
 */
package sk.evlenex.autobazar.fragment

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AdDetailActivity
import sk.evlenex.autobazar.core.showLongSnack
import sk.evlenex.autobazar.core.showSnack
import sk.evlenex.autobazar.core.util.DeviceUtil
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.adapter.FavoritesAdapter
import sk.evlenex.autobazar.model.adapter.FavoritesBottomAdsAdapter
import sk.evlenex.autobazar.viewmodel.FavoritesViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import timber.log.Timber

open class FavoritesFragment : AbstractScrollableFragment() {

    /**
     * Set only in init, like the two adapters below; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FavoritesViewModel
    lateinit var adapter: FavoritesAdapter
    lateinit var bottomAdsAdapter: FavoritesBottomAdsAdapter
    /**
     * The favourites bound at the last resume. saveNote drops the view model's copy, so onPause
     * unbinds this one.
     */
    private var favoriteAds: LiveData<List<AdPreviewModel>>? = null

    override val trackScreen: String
        get() = "favorite"

    fun init() {
        viewModel = ViewModelProviders
                .of(this, Injection.provideViewModelFactory(App.INSTANCE))
                .get(FavoritesViewModel::class.java)

        // The suggestions strip scrolls sideways and its item count varies, so fixed size is off,
        // unlike the main list.
        view!!.findViewById<RecyclerView>(R.id.favorites_no_results_bottom_recyclerview).apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@FavoritesFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        setNoResultResources()

        view!!.findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).apply {
            setHasFixedSize(true)
            // Read once here, so the extra layout space stays at the height the display reported
            // when init ran.
            val h = DeviceUtil.displayHeight

            // Returning the display height makes the manager lay out about one extra screen of
            // rows beyond the visible area, so rows are ready before they scroll in.
            layoutManager = object : LinearLayoutManager(this@FavoritesFragment.context) {
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    return h
                }
            }
        }

        (requireActivity() as AppCompatActivity).run {
            setSupportActionBar(view!!.findViewById(R.id.toolbar))
            supportActionBar?.run {
                setDisplayShowHomeEnabled(false)
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowTitleEnabled(true)
            }
        }

        // The fragment is the lifecycle owner, so the spinner follows the view model only while
        // the fragment is active; null values are skipped.
        viewModel.refreshingStatus.observe(this, Observer { isRefreshing ->
            isRefreshing?.let {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = it
            }
        })

        view!!.findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).addOnScrollListener(setUpRecyclerViewScrollListener())
        view!!.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(setUpAppBarOffsetListener())

        adapter = FavoritesAdapter(setupFavoritesAdapterListener())
        view!!.findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).apply {
            adapter = this@FavoritesFragment.adapter
            // With no item animator, the main list shows list updates without add, remove or move
            // animations.
            itemAnimator = null
        }

        bottomAdsAdapter = FavoritesBottomAdsAdapter(setupBottomFavoritesAdapterListener())
        view!!.findViewById<RecyclerView>(R.id.favorites_no_results_bottom_recyclerview).apply {
            adapter = bottomAdsAdapter
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshFavorites()
        }
    }

    override fun setUpAppBarOffsetListener() = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (appBarSlidingDown(verticalOffset)) {
                listener?.animateBottomNav(false)
            }
            // Zero means the range has not been read yet, so totalScrollRange is taken once, from
            // the first offset callback, and kept.
            if (maxScrollSize == 0) maxScrollSize = appBarLayout.totalScrollRange
            // Stored in the base-class field after the slide check has already used the previous
            // value.
            lastAppBarOffset = verticalOffset
        }
    }

    override fun setUpRecyclerViewScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A positive dy means the list content moved up as the user swiped toward later items;
            // other scroll directions leave the bottom navigation alone.
            if (dy > 0) {
                listener?.animateBottomNav(true)
            }
        }
    }

    private fun setupFavoritesAdapterListener() = object : FavoritesAdapter.PreviewActionCallback {
        override fun onClick(holder: FavoritesAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel) {
            // Inactive ads only get a toast and never open the detail screen.
            if (!adPreview.isActive) Toast.makeText(context, getString(R.string.ad_already_inactive), Toast.LENGTH_SHORT).show() else openDetail(holder, adPreview)
        }

        override fun onUnmarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
            unmarkAdAsFavorite(adPreview, favoritesMarker)
        }

        override fun onMarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
            markAdAsFavorite(adPreview, favoritesMarker)
        }

        override fun onNoteClicked(adPreview: AdPreviewModel) {
            // Inflated with a null root because the bottom sheet dialog becomes the parent in
            // setContentView.
            val view = layoutInflater.inflate(R.layout.favorite_bottom_sheet, null)
            val dialog = BottomSheetDialog(requireContext())
            // Asks for the keyboard to be shown when the sheet opens, matching the focus request
            // on the note field at the end.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.setContentView(view)
            dialog.show()
            view.findViewById<EditText>(R.id.favorite_bottom_sheet_note_et).setText(adPreview.note ?: "")
            view.findViewById<Button>(R.id.favorite_bottom_sheet_save_button).setOnClickListener {
                viewModel.saveNote(adPreview, view.findViewById<EditText>(R.id.favorite_bottom_sheet_note_et).text.toString())
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.favorite_bottom_sheet_delete_button).setOnClickListener {
                // Delete does not have its own view-model call; it saves an empty note through the
                // same saveNote path.
                viewModel.saveNote(adPreview, "")
                dialog.dismiss()
            }
            view.findViewById<EditText>(R.id.favorite_bottom_sheet_note_et).requestFocus()
        }
    }

    private fun setupBottomFavoritesAdapterListener() = object : FavoritesBottomAdsAdapter.PreviewActionCallback {
        override fun onClick(holder: FavoritesBottomAdsAdapter.AdPreviewViewHolder, adPreview: AdPreviewModel) {
            openDetail(adPreview)
        }

        override fun onMarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesMarker: ImageView) {
            markAdAsFavorite(adPreview, favoritesMarker)
        }
    }

    private fun bindViewModel() {
        // Keeps the LiveData in a field because onPause must remove observers from this same
        // instance, not from whatever getFavoriteAds returns later.
        favoriteAds = viewModel.getFavoriteAds()
        favoriteAds?.observe(this, Observer { data ->
            Timber.tag(TAG).d(data.toString())
            // An empty list switches to the no-results layout without submitting it, so the hidden
            // adapter keeps its previous rows.
            if (data.isEmpty()) showNoResultsLayout(true) else {
                showNoResultsLayout(false)
                adapter.submitList(data)
            }
        })
        viewModel.searchLabel.observe(this, Observer { label ->
            view!!.findViewById<TextView>(R.id.favorites_no_result_searched_adds_summary).text = if (label.isNullOrBlank()) getString(R.string.all_ads) else label
        })
    }

    override fun onResume() {
        super.onResume()
        // Reset runs before bindViewModel, so getFavoriteAds is called after the reset and its
        // LiveData is the one that gets observed.
        viewModel.resetFavorites()
        bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        // Removing this fragment's observers here stops each resume from adding another observer
        // to the same LiveData, which would otherwise fire the list handler once per earlier
        // resume.
        favoriteAds?.removeObservers(this)
        viewModel.searchLabel.removeObservers(this)
    }

    private fun refreshFavorites() {
        viewModel.refresh()
    }

    private fun showNoResultsLayout(show: Boolean) {
        // Only showing the empty state calls the bottom navigation; hiding it leaves the
        // navigation as it is.
        if (show) listener?.animateBottomNav(false)
        // The no-results layout and the main list are always set to opposite visibilities.
        view!!.findViewById<View>(R.id.favorites_no_result_layout).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<RecyclerView>(R.id.favorites_ad_preview_recycler).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun setNoResultResources() {
        val text = SpannableString(getString(R.string.no_favorites_found_hint))
        // The hint string must contain '#', because indexOf returns -1 when it does not. The span
        // below covers the single character at that index, for example index 10 to 11, so the
        // heart icon is drawn where the '#' appears.
        val patternStartPosition = text.indexOf('#')
        val patternEndPosition = patternStartPosition + 1
        text.replaceRange(patternStartPosition..patternEndPosition, "")
        text.setSpan(ImageSpan(requireContext(), R.drawable.ic_heart_empty),
                patternStartPosition, patternEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.favorites_no_result_sublabel).text = text

        viewModel.bottomAdPreviews.observe(this, Observer { resource ->
            if (resource is Resource.Success) {
                Timber.tag(TAG).d(resource.toString())

                if (resource.data.isEmpty()) {
                    // INVISIBLE rather than GONE, so the empty strip still takes up its space in
                    // the layout.
                    view!!.findViewById<Group>(R.id.favorites_no_results_bottom_group).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<Group>(R.id.favorites_no_results_bottom_group)!!.visibility = View.VISIBLE
                    val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in)
                    view!!.findViewById<RecyclerView>(R.id.favorites_no_results_bottom_recyclerview).startAnimation(anim)
                    // The items are replaced wholesale and the adapter is told that everything
                    // changed, so no diffing takes place.
                    bottomAdsAdapter.items = resource.data
                    bottomAdsAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * makeSceneTransitionAnimation needs API 21; getTransitionOption is only reached inside the
     * Lollipop check below.
     */
    @SuppressLint("NewApi")
    private fun openDetail(holder: FavoritesAdapter.AdPreviewViewHolder, model: AdPreviewModel) {
        context?.let { context ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                // The boolean passed to getAdDetailIntent follows the branch: true when a scene
                // transition bundle is passed, false otherwise.
                startActivity(AdDetailActivity.getAdDetailIntent(context, model.id, model, true), getTransitionOption(holder).toBundle())
            else
                startActivity(AdDetailActivity.getAdDetailIntent(context, model.id, model, false))
        } ?: Timber.tag(TAG).e("openDetail - Context is null")
    }

    // opens an ad from the bottom list, without the shared element transition
    private fun openDetail(model: AdPreviewModel) {
        context?.let { context ->
            startActivity(AdDetailActivity.getAdDetailIntent(context, model.id, model, false))
        } ?: Timber.tag(TAG).e("openDetail - Context is null")
    }

    /**
     * The photo is always shared. The media count and top marker are shared only when visible; for
     * example, a visible media count with a hidden top marker gives two pairs.
     */
    private fun getTransitionOption(holder: FavoritesAdapter.AdPreviewViewHolder): ActivityOptions {
        val transitionPairs = mutableListOf<Pair<View, String>>().apply {
            add(Pair.create(holder.photoImageView, getString(R.string.ad_photo_transition_name)))
            if (holder.adItemMediaCountLayout.visibility == View.VISIBLE)
                add(Pair.create(holder.adItemMediaCountLayout, getString(R.string.media_count_transition_name)))
            if (holder.adItemTopMarker.visibility == View.VISIBLE)
                add(Pair.create(holder.adItemTopMarker, getString(R.string.top_transition_name)))
        }
        return ActivityOptions.makeSceneTransitionAnimation(activity, *transitionPairs.toTypedArray())
    }

    /**
     * The view parameter is the heart image; this.view below is the fragment's root, whose parent
     * hosts the snackbar.
     */
    fun unmarkAdAsFavorite(model: AdPreviewModel, view: ImageView) {
        viewModel.removeFavoriteAd(model,
                onSuccess = {
                    activity?.runOnUiThread {
                        view.isSelected = false
                        GATracker.trackEvent("favorite", "heart-favorite", "remove")
                        // the last argument is the snackbar icon drawable
                        context?.let { context ->
                            (this.view?.parent as? View)?.showLongSnack(context.getString(R.string.favorites_ad_removed_message),
                                    if (model.isActive)
                                        kotlin.Pair(context.getString(R.string.undo),
                                                View.OnClickListener {
                                                    GATracker.trackEvent("favorite", "back")
                                                    markAdAsFavorite(model, view)
                                                }) else null
                                    , R.drawable.bg_snackbar)
                        }
                    }
                },
                onError = { })
    }

    fun markAdAsFavorite(model: AdPreviewModel, view: ImageView) {
        viewModel.addFavoriteAd(model,
                onSuccess = {
                    activity?.runOnUiThread {
                        // The heart is selected only after the view model reports success, not
                        // when tapped.
                        view.isSelected = true
                        context?.let { context ->
                            (this.view?.parent as? View)?.showSnack(context.getString(R.string.favorites_ad_added_message),
                                    icon = R.drawable.bg_snackbar)
                        }
                    }
                },
                onError = {
                    activity?.runOnUiThread {
                        // Every add failure shows the favourites limit message, whatever the
                        // cause.
                        context?.let { context ->
                            (this.view?.parent as? View)?.showLongSnack(context.getString(R.string.favorites_ad_limit_message),
                                    icon = R.drawable.bg_snackbar)
                        }
                    }
                }
        )
    }

    companion object {
        /**
         * Log tag used by all the Timber calls in this fragment.
         */
        const val TAG = "FavoritesFragment"
    }

}
