/*
 * Shows the user's favorite ads as cards in a RecyclerView, each with a main photo, title, price,
 * leasing and VAT rows, tags and a personal note. The ListAdapter diffs each submitted list using
 * FAVORITES_COMPARATOR, and onBindViewHolder hands each model to AdPreviewViewHolder.bindTo.
 * bindTo re-sets every click listener and every conditional view on each bind, because holders are
 * recycled between ads. User actions leave through PreviewActionCallback: card and extra-photo
 * taps are throttled, the heart icon unmarks the ad, and the note area reports a note click. Each
 * holder owns its own extra-photos adapter and grid, used only for highlighted ads.
 */
package sk.evlenex.autobazar.model.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import io.realm.RealmList

import sk.evlenex.autobazar.GlideApp
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.DeviceUtil
import sk.evlenex.autobazar.customgui.AdItemMediaCountManager
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.RealmString

/**
 * The callback is held for the adapter's whole lifetime, and the inner view holders call it
 * directly.
 */
class FavoritesAdapter(val previewActionCallback: PreviewActionCallback) : ListAdapter<AdPreviewModel, FavoritesAdapter.AdPreviewViewHolder>(FAVORITES_COMPARATOR) {
    override fun onBindViewHolder(holder: AdPreviewViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdPreviewViewHolder {
        return AdPreviewViewHolder(parent)
    }

    /**
     * This is an inner class so its click handlers can reach previewActionCallback. The row is
     * inflated with attachToRoot false because RecyclerView attaches it itself.
     */
    inner class AdPreviewViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ad_preview_favorite_item_layout, parent, false)) {
        val cardView: CardView = itemView.findViewById(R.id.ad_preview_cardview)
        val noteText: TextView = itemView.findViewById(R.id.ad_preview_item_note_tv)
        val noteContainer: LinearLayout = itemView.findViewById(R.id.ad_preview_item_note_container)
        val photoImageView: ImageView = itemView.findViewById(R.id.adItemPhotoImage)
        val titleTextView: TextView = itemView.findViewById(R.id.adItemMainLabelText)
        val paramsTextView: TextView = itemView.findViewById(R.id.ad_preview_item_textview_params)
        val adItemTopMarker: TextView = itemView.findViewById(R.id.ad_textview_top)
        val adItemFavouritesMarker: ImageView = itemView.findViewById(R.id.ad_preview_imageview_favorite)
        val adItemPriceText: TextView = itemView.findViewById(R.id.ad_price_layout_textview_price)
        val adItemPriceDiscount: TextView = itemView.findViewById(R.id.ad_price_layout_textview_discount)
        val adItemPriceDph: TextView = itemView.findViewById(R.id.ad_price_layout_textview_vat_value)
        val adItemPriceDphContainer: LinearLayout = itemView.findViewById(R.id.ad_price_layout_container_vat)
        val adItemPriceLeasingValue: TextView = itemView.findViewById(R.id.ad_price_layout_textview_leasing_value)
        val adItemPriceLeasingLabel: TextView = itemView.findViewById(R.id.ad_price_layout_textview_leasing_label)
        val adItemPriceLeasingContainer: LinearLayout = itemView.findViewById(R.id.ad_price_layout_container_leasing)
        val adItemMediaCountLayout: View = itemView.findViewById(R.id.adItemMediaCountLayout)
        val extraPhotosRecyclerView: RecyclerView = itemView.findViewById(R.id.ad_preview_recyclerview_extra_photos)
        val extraPhotosClickView: View = itemView.findViewById(R.id.ad_preview_extra_photos_clickview)
        val removedBlockingView: FrameLayout = itemView.findViewById(R.id.ad_preview_removed_blocking_view)

        /**
         * Wraps the same view as adItemMediaCountLayout: the manager sets the count texts and
         * visibility, and bindTo swaps the background of that view.
         */
        val mediaCountManager: AdItemMediaCountManager = AdItemMediaCountManager(itemView.findViewById<View>(R.id.adItemMediaCountLayout) as LinearLayout)
        /**
         * Kept per holder, not per ad, so the one-second window follows the recycled row view.
         * Starting at 0 lets the first tap through, since elapsedRealtime counts from boot.
         */
        private var lastClickTime = 0L
        /**
         * The span count of 4 is only an initial value; bindTo replaces it with the number of
         * extra photos.
         */
        val photosLayoutManager = GridLayoutManager(itemView.context, 4)
        private val extraPhotosAdapter = AdPreviewExtraPhotosAdapter()

        init {
            extraPhotosRecyclerView.adapter = extraPhotosAdapter
            extraPhotosRecyclerView.layoutManager = photosLayoutManager
        }

        /**
         * lastClickTime is updated even when a tap is ignored, so steady tapping keeps extending
         * the block. Example: taps at 5000 and 5600 ms both count from the last tap, so the second
         * is ignored; a tap at 6400 ms is also ignored (800 ms after 5600), and one at 6700 ms
         * passes.
         */
        internal fun onPreviewClicked(adPreviewModel: AdPreviewModel) {
            // ignore repeated clicks within a second
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                previewActionCallback.onClick(this, adPreviewModel)
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }

        /**
         * The heart in this list always unmarks, whatever its selected state;
         * onMarkAdAsFavoriteClicked is never called from this adapter.
         */
        internal fun resolveFavoritesClick(adPreviewModel: AdPreviewModel) {
            previewActionCallback.onUnmarkAdAsFavoriteClicked(adPreviewModel, adItemFavouritesMarker)
        }

        @SuppressLint("SetTextI18n")
        fun bindTo(adPreview: AdPreviewModel) {
            // Each bind replaces the listeners, so the lambdas capture the current adPreview and a
            // recycled row never reports the ad it showed before.
            itemView.setOnClickListener { onPreviewClicked(adPreview) }
            extraPhotosClickView.setOnClickListener { onPreviewClicked(adPreview) }

            if(adPreview.isActive) {
                removedBlockingView.visibility = View.GONE
            } else {
                removedBlockingView.visibility = View.VISIBLE
            }

            adItemFavouritesMarker.setOnClickListener { resolveFavoritesClick(adPreview) }

            // CENTER is used when there are no low-res URLs, otherwise CENTER_CROP.
            photoImageView.scaleType = if (adPreview.lowResPhotoUrls.isEmpty()) {
                ImageView.ScaleType.CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }

            // An empty highResPhotoUrls gives a null model, which makes Glide show the ic_logo
            // fallback. Otherwise the first low-res URL loads as a center-cropped thumbnail and
            // cross-fades into the first high-res image.
            GlideApp.with(itemView).load(adPreview.highResPhotoUrls.
                firstOrNull()?.string)
                .thumbnail(GlideApp.with(itemView).load(adPreview.lowResPhotoUrls
                    .firstOrNull()?.string).centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .fallback(R.drawable.ic_logo)
                .centerCrop()
                .into(photoImageView)

            // The first entry of extraPhotosUrls is not shown in the grid. Example: 4 URLs give 3
            // extra photos and a span count of 3, so all three sit in one row. One or zero URLs
            // give 0 or -1, and the grid is hidden.
            val extraPhotoCount = adPreview.extraPhotosUrls.size - 1
            if (adPreview.isHighlighted && extraPhotoCount > 0) {
                extraPhotosRecyclerView.visibility = View.VISIBLE
                photosLayoutManager.spanCount = extraPhotoCount
                // setItems drops the first entry of both lists. The guard above ensures
                // extraPhotosUrls has at least two entries.
                extraPhotosAdapter.setItems(Pair(adPreview.extraPhotosUrls, adPreview.lowResPhotoUrls))
            } else {
                extraPhotosRecyclerView.visibility = View.GONE
            }

            mediaCountManager.setUpdateVisibility(adPreview.photoCount, adPreview.videoCount)
            mediaCountManager.setPhotoCountText(adPreview.photoCount.toString())
            mediaCountManager.setVideoCountText(adPreview.videoCount.toString())
            titleTextView.text = adPreview.title

            if (adPreview.isMarkedAsTop) {
                adItemTopMarker.visibility = View.VISIBLE
            } else {
                adItemTopMarker.visibility = View.GONE
            }

            adItemPriceText.text = adPreview.price
            adItemPriceDiscount.text = adPreview.discountRate

            // There are three cases. If leasingInfo is present, the label gets a colon and the
            // value is shown. If it is absent but a lease transfer is possible, the label is shown
            // alone with an empty value. Otherwise the whole row is hidden.
            if (adPreview.leasingInfo == null) {
                if (!adPreview.possibleLeaseTransfer) {
                    adItemPriceLeasingContainer.visibility = View.GONE
                } else {
                    adItemPriceLeasingLabel.text = itemView.context.getString(R.string.ad_price_leasing_continue)
                    adItemPriceLeasingValue.text = ""
                    adItemPriceLeasingContainer.visibility = View.VISIBLE
                }
            } else {
                adItemPriceLeasingLabel.text = itemView.context.getString(R.string.ad_price_leasing_continue) + ":"
                adItemPriceLeasingValue.text = adPreview.leasingInfo
                adItemPriceLeasingContainer.visibility = View.VISIBLE
            }

            // The VAT row appears only when vatExclusivePrice is non-null; an empty string still
            // shows it.
            if (adPreview.vatExclusivePrice == null) {
                adItemPriceDphContainer.visibility = View.GONE
            } else {
                adItemPriceDph.text = adPreview.vatExclusivePrice
                adItemPriceDphContainer.visibility = View.VISIBLE
            }

            adItemFavouritesMarker.isSelected = adPreview.isMarkedAsFavourite

            // Both values are assigned in each branch, so the card and media-count backgrounds
            // always match the highlight state.
            val backgroundColor: Int
            val mediaCountBackground: Drawable?

            if (adPreview.isHighlighted) {
                paramsTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_filter_text_white))
                backgroundColor = ContextCompat.getColor(itemView.context, R.color.ad_preview_highlighted)
                mediaCountBackground = ContextCompat.getDrawable(itemView.context, R.drawable.bg_media_count_layout_highlighted)
            } else {
                paramsTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_filter_text_gray))
                backgroundColor = ContextCompat.getColor(itemView.context, R.color.white_20)
                mediaCountBackground = ContextCompat.getDrawable(itemView.context, R.drawable.bg_media_count_layout)
            }

            cardView.setCardBackgroundColor(backgroundColor)
            adItemMediaCountLayout.background = mediaCountBackground

            if (adPreview.tags.isEmpty()) {
                paramsTextView.visibility = View.GONE
            } else {
                paramsTextView.visibility = View.VISIBLE
                // Tags are joined with a spaced middle dot, e.g. "Diesel" and "2015" become
                // "Diesel · 2015".
                paramsTextView.text = adPreview.tags.joinToString(" \u00b7 ", transform = RealmString::string)
            }

            noteContainer.setOnClickListener {
                previewActionCallback.onNoteClicked(adPreview)
            }

            // Null, empty and whitespace-only notes all show the placeholder in the border color;
            // any other note is shown in white.
            noteText.text = if (adPreview.note.isNullOrBlank()) itemView.context.getString(R.string.favorite_write_note_placeholder) else adPreview.note
            noteText.setTextColor(if (adPreview.note.orEmpty().isNotBlank()) ContextCompat.getColor(itemView.context, R.color.white) else ContextCompat.getColor(itemView.context, R.color.autobazar_bubble_border))

        }

        /**
         * Each main holder creates one instance of this adapter and reuses it, refilling it
         * through setItems on every highlighted bind.
         */
        inner class AdPreviewExtraPhotosAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<AdPreviewExtraPhotosAdapter.AdPreviewExtraPhotoViewHolder>() {
            /**
             * The 4 dp corner radius is converted to pixels once per adapter and shared by the
             * thumbnail and the full image.
             */
            private val EXTRA_PHOTO_RADIUS = DeviceUtil.dpToPixel(4f).toInt()
            private var extraPhotoUrls: List<String> = emptyList()
            private var lowResPhotoUrls: List<String> = emptyList()

            override fun getItemCount(): Int {
                return extraPhotoUrls.size
            }

            /**
             * Drops the first URL of each list. Example: highRes [a, b, c] and lowRes [x, y] give
             * extra photos [b, c] with thumbnails [y]. highRes must not be empty, because takeLast
             * rejects a negative count.
             */
            fun setItems(urls: Pair<RealmList<RealmString>, RealmList<RealmString>>) {
                val (highRes, lowRes) = urls
                val extraUrlsWithoutFirst = highRes.takeLast(highRes.size - 1)
                extraPhotoUrls = extraUrlsWithoutFirst.map { it.string }

                // The count is kept non-negative, so an empty lowRes list gives no entries.
                val extraLowResUrlsWithoutFirst = lowRes.takeLast(maxOf(lowRes.size - 1, 0))
                lowResPhotoUrls = extraLowResUrlsWithoutFirst.map { it.string }

                // The whole grid is redrawn, since every bind can change both the list and its
                // length.
                notifyDataSetChanged()
            }

            override fun onBindViewHolder(holder: AdPreviewExtraPhotoViewHolder, position: Int) {
                // The position is always within extraPhotoUrls, because getItemCount returns that
                // list's size. Continuing the setItems example, position 1 gets c as both image
                // and thumbnail.
                val highResUrl = extraPhotoUrls[position]
                // The same position indexes both lists; when lowRes has fewer entries, the
                // high-res url is used as the thumbnail.
                val lowResUrl = lowResPhotoUrls.getOrElse(position) { highResUrl }
                holder.bindTo(Pair(highResUrl, lowResUrl))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdPreviewExtraPhotoViewHolder {
                return AdPreviewExtraPhotoViewHolder(parent)
            }

            inner class AdPreviewExtraPhotoViewHolder(parent: ViewGroup) : androidx.recyclerview.widget.RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ad_preview_extra_photo_item_layout, parent, false)) {
                private val extraPhotoImageview: ImageView = itemView.findViewById(R.id.ad_preview_extra_photo_imageview)

                fun bindTo(urls: Pair<String, String>) {
                    val (highResPhotoUrl, lowResPhotoUrl) = urls

                    // The thumbnail and the full image get the same center-crop and rounded-corner
                    // transforms, so the cross-fade does not change their shape. A failed load
                    // shows ic_logo.
                    GlideApp.with(itemView).load(highResPhotoUrl)
                            .thumbnail(GlideApp.with(itemView).load(lowResPhotoUrl).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(EXTRA_PHOTO_RADIUS))))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(EXTRA_PHOTO_RADIUS)))
                            .error(R.drawable.ic_logo)
                            .into(extraPhotoImageview)
                }
            }
        }

    }

    /**
     * Implemented by the screen that hosts the list. onMarkAdAsFavoriteClicked is part of the
     * contract but is not called anywhere in this adapter.
     */
    interface PreviewActionCallback {
        fun onClick(holder: AdPreviewViewHolder, adPreview: AdPreviewModel)
        fun onMarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesImageView: ImageView)
        fun onUnmarkAdAsFavoriteClicked(adPreview: AdPreviewModel, favoritesImageView: ImageView)
        fun onNoteClicked(adPreview: AdPreviewModel)
    }

    companion object {
        /**
         * areItemsTheSame compares the note as well as the id. After a note edit, DiffUtil
         * therefore treats the row as removed and re-inserted rather than changed in place.
         * areContentsTheSame relies on AdPreviewModel's equals.
         */
        val FAVORITES_COMPARATOR = object : DiffUtil.ItemCallback<AdPreviewModel>() {
            override fun areItemsTheSame(oldItem: AdPreviewModel, newItem: AdPreviewModel): Boolean {
                return oldItem.id == newItem.id && oldItem.note == newItem.note
            }

            override fun areContentsTheSame(oldItem: AdPreviewModel, newItem: AdPreviewModel): Boolean {
                return oldItem == newItem
            }
        }
    }
}
