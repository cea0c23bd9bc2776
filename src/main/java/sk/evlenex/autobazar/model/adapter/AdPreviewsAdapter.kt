/*
 * Shows a paged list of car ad previews as cards in a RecyclerView and passes the user's taps back
 * to the screen that owns the list. The adapter's diff callback tells the paging library which
 * rows changed, and each view holder fills one card from an AdPreviewModel in bindTo. Each card
 * shows a photo with a thumbnail, an optional strip of extra photos, media counts, title, price,
 * leasing and VAT rows, a favourite marker and colours for highlighted ads. Taps on the card, the
 * photo strip and the favourite marker go to the PreviewActionCallback given to the constructor.
 */
package sk.evlenex.autobazar.model.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.GlideApp
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.customgui.AdItemMediaCountManager
import sk.evlenex.autobazar.model.AdPreviewModel
import androidx.paging.PagedListAdapter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Every holder reports its card and favourite taps through previewActionCallback; the adapter
 * keeps no other state apart from the paged list.
 */
class AdPreviewsAdapter(
        val previewActionCallback: PreviewActionCallback
) : PagedListAdapter<AdPreviewModel, AdPreviewsAdapter.AdPreviewViewHolder>(PREVIEWS_COMPARATOR) {

    companion object {
        /**
         * Rows count as the same ad when their ids match and as unchanged only when the models are
         * equal, so any field change makes the row rebind.
         */
        val PREVIEWS_COMPARATOR = object : DiffUtil.ItemCallback<AdPreviewModel>() {
            override fun areContentsTheSame(oldItem: AdPreviewModel, newItem: AdPreviewModel): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: AdPreviewModel, newItem: AdPreviewModel): Boolean = oldItem.id == newItem.id
        }
    }

    override fun onBindViewHolder(holder: AdPreviewViewHolder, position: Int) {
        // A PagedList returns null for a position that is not loaded yet; binding is skipped in
        // that case.
        holder.bindTo(getItem(position) ?: return)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AdPreviewViewHolder(parent)

    /**
     * Declared inner so its click handlers can reach the adapter's previewActionCallback; the
     * child views are looked up once here and reused each time the holder is recycled.
     */
    inner class AdPreviewViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ad_preview_item_layout, parent, false)) {

        // Starts at 0, and elapsedRealtime counts from boot, so the first tap is not blocked by
        // the one-second check.
        private var lastClickTime: Long = 0
        val cardView: CardView = itemView.findViewById(R.id.ad_preview_cardview)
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
        val adItemIsNew: ImageView = itemView.findViewById(R.id.advert_isnew_iv)
        // Wraps the same view as adItemMediaCountLayout and casts it to LinearLayout, so the cast
        // fails if the layout changes that view's type.
        val mediaCountManager = AdItemMediaCountManager(itemView.findViewById<View>(R.id.adItemMediaCountLayout) as LinearLayout)
        private val extraPhotosAdapter = AdPreviewExtraPhotosAdapter()
        // The span count of 4 is only a start value, because bindTo sets it from the ad's photo
        // count.
        val photosLayoutManager = GridLayoutManager(itemView.context, 4)

        init {
            extraPhotosRecyclerView.adapter = extraPhotosAdapter
            extraPhotosRecyclerView.layoutManager = photosLayoutManager
        }

        // The time is saved even when a tap is ignored, so taps that keep coming less than a
        // second apart are all dropped after the first. For example, taps at 5000, 5700 and 6400
        // ms open the ad only once.
        private fun onPreviewClicked(model: AdPreviewModel) {
            // ignores repeated clicks within one second
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000)
                previewActionCallback.onClick(this, model)

            lastClickTime = SystemClock.elapsedRealtime()
        }

        // The marker's selected state is set from the model in bindTo, so it decides whether this
        // tap marks or unmarks the ad.
        private fun resolveFavoritesClick(model: AdPreviewModel) {
            if (!adItemFavouritesMarker.isSelected) previewActionCallback.onMarkAdAsFavoriteClicked(model, adItemFavouritesMarker)
            else previewActionCallback.onUnmarkAdAsFavoriteClicked(model, adItemFavouritesMarker)
        }

        @SuppressLint("SetTextI18n")
        fun bindTo(adPreview: AdPreviewModel) {
            // Listeners are set again on each bind so that they capture the model now shown and
            // not the one the recycled holder showed before.
            itemView.setOnClickListener { onPreviewClicked(adPreview) }
            extraPhotosClickView.setOnClickListener { onPreviewClicked(adPreview) }
            adItemFavouritesMarker.setOnClickListener { resolveFavoritesClick(adPreview) }

            // The first low-resolution photo loads as a thumbnail while the first high-resolution
            // photo is fetched, then a crossfade shows the full photo; a failed load shows the
            // logo placeholder.
            GlideApp.with(itemView)
                    .load(adPreview.highResPhotoUrls.firstOrNull()?.string)
                    .thumbnail(GlideApp.with(itemView).load(adPreview.lowResPhotoUrls.firstOrNull()?.string)
                            .centerCrop())
                    .placeholder(R.drawable.ic_logo_placeholder_gray)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.ic_logo_placeholder)
                    .centerCrop()
                    .into(photoImageView)

            // The strip shows one fewer column than there are extra URLs. Four URLs give a span
            // count of 3. With zero or one URL the count is 0 or less and the strip is hidden,
            // which also keeps setSpanCount from getting a value below 1, which GridLayoutManager
            // rejects.
            val extraPhotosCount = adPreview.extraPhotosUrls.size - 1
            if (adPreview.isHighlighted && extraPhotosCount > 0) {
                extraPhotosRecyclerView.visibility = View.VISIBLE
                photosLayoutManager.setSpanCount(extraPhotosCount)
                // Both the extra and the low-resolution URL lists go to the strip adapter as a
                // pair.
                extraPhotosAdapter.setItems(Pair(adPreview.extraPhotosUrls, adPreview.lowResPhotoUrls))
            }
            else extraPhotosRecyclerView.visibility = View.GONE

            // Visibility and both count texts are set on every bind, so a recycled card never
            // shows another ad's counts.
            mediaCountManager.setUpdateVisibility(adPreview.photoCount, adPreview.videoCount)
            mediaCountManager.setPhotoCountText(adPreview.photoCount.toString())
            mediaCountManager.setVideoCountText(adPreview.videoCount.toString())

            titleTextView.text = adPreview.title
            adItemTopMarker.visibility = if (adPreview.isMarkedAsTop) View.VISIBLE else View.GONE
            adItemPriceText.text = adPreview.price
            adItemPriceDiscount.text = adPreview.discountRate

            // There are three cases. If leasing info exists, the label gets a colon and the value
            // is shown. If only a lease transfer is possible, the label is shown and the value is
            // cleared so that recycled text does not stay. Otherwise the row is hidden.
            if (adPreview.leasingInfo == null) {
                if (adPreview.possibleLeaseTransfer) {
                    adItemPriceLeasingLabel.text = itemView.context.getString(R.string.ad_price_leasing_continue)
                    adItemPriceLeasingValue.text = ""
                    adItemPriceLeasingContainer.visibility = View.VISIBLE
                }
                else adItemPriceLeasingContainer.visibility = View.GONE
            }
            else {
                adItemPriceLeasingLabel.text = itemView.context.getString(R.string.ad_price_leasing_continue) + ":"
                adItemPriceLeasingValue.text = adPreview.leasingInfo
                adItemPriceLeasingContainer.visibility = View.VISIBLE
            }

            // The VAT row appears only when the model has a price without VAT.
            if (adPreview.vatExclusivePrice == null) adItemPriceDphContainer.visibility = View.GONE
            else {
                adItemPriceDph.text = adPreview.vatExclusivePrice
                adItemPriceDphContainer.visibility = View.VISIBLE
            }

            // resolveFavoritesClick reads this state later to choose between mark and unmark.
            adItemFavouritesMarker.isSelected = adPreview.isMarkedAsFavourite

            // Both branches set every colour, background and dot image, so a recycled card cannot
            // keep the other style.
            val cardColor: Int
            val mediaCountLayoutDrawable: Drawable?
            if (adPreview.isHighlighted) {
                adItemPriceDiscount.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_filter_text_white))
                paramsTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_filter_text_white))
                cardColor = ContextCompat.getColor(itemView.context, R.color.ad_preview_highlighted)
                mediaCountLayoutDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.bg_media_count_layout_highlighted)
                adItemIsNew.setImageResource(R.drawable.circle_filled_highlighted)
            }
            else {
                adItemPriceDiscount.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_text_blue_dark))
                paramsTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.autobazar_filter_text_gray))
                cardColor = ContextCompat.getColor(itemView.context, R.color.white_20)
                mediaCountLayoutDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.bg_media_count_layout)
                adItemIsNew.setImageResource(R.drawable.circle_filled)
            }

            cardView.setCardBackgroundColor(cardColor)
            adItemMediaCountLayout.background = mediaCountLayoutDrawable

            // Parameters are joined with a spaced middle dot, so ["2015", "Diesel"] shows as "2015
            // · Diesel"; an empty list hides the view.
            if (adPreview.params.isEmpty()) paramsTextView.visibility = View.GONE
            else {
                paramsTextView.visibility = View.VISIBLE
                paramsTextView.text = adPreview.params.joinToString(" \u00b7 ") { it.string }
            }

            // The dot image was chosen above by highlight state; this only toggles whether it
            // shows.
            if (adPreview.isNew) adItemIsNew.visibility = View.VISIBLE
            else adItemIsNew.visibility = View.GONE
        }
    }

    /**
     * The owner implements this interface. onClick also gets the holder, and the favourite calls
     * get the marker view that was tapped.
     */
    interface PreviewActionCallback {
        fun onClick(holder: AdPreviewViewHolder, model: AdPreviewModel)
        fun onMarkAdAsFavoriteClicked(model: AdPreviewModel, imageView: ImageView)
        fun onUnmarkAdAsFavoriteClicked(model: AdPreviewModel, imageView: ImageView)
    }
}
