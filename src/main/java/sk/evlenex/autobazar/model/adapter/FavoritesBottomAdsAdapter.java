/*
 * Shows favourite ad previews as photo-and-price cards and reports taps through a
 * PreviewActionCallback given at construction. It keeps a plain list that setItems swaps
 * wholesale; RecyclerView reads its size and binds rows through AdPreviewViewHolder.bindTo, which
 * loads images with Glide and wires the card and its favourite marker to the callback. Card taps
 * are debounced per holder before reaching the callback, while favourite taps pass straight
 * through together with the marker view.
 */
package sk.evlenex.autobazar.model.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sk.evlenex.autobazar.GlideApp;
import sk.evlenex.autobazar.GlideRequest;
import sk.evlenex.autobazar.GlideRequests;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.model.AdPreviewModel;
import sk.evlenex.autobazar.model.RealmString;

import kotlin.collections.CollectionsKt;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import kotlin.jvm.internal.Intrinsics;

public final class FavoritesBottomAdsAdapter extends RecyclerView.Adapter<FavoritesBottomAdsAdapter.AdPreviewViewHolder> {
    private final PreviewActionCallback previewActionCallback;
    /**
     * Starts empty, so getItemCount returns 0 until a list is set.
     */
    private List<? extends AdPreviewModel> items;

    public FavoritesBottomAdsAdapter(PreviewActionCallback previewActionCallback) {
        Intrinsics.checkNotNullParameter(previewActionCallback, "previewActionCallback");
        this.previewActionCallback = previewActionCallback;
        this.items = CollectionsKt.emptyList();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Unchecked cast from the wildcard type; the stored list itself is returned.
     */
    public final List<AdPreviewModel> getItems() {
        return (List<AdPreviewModel>) this.items;
    }

    public final PreviewActionCallback getPreviewActionCallback() {
        return this.previewActionCallback;
    }

    /**
     * Only swaps the reference and makes no notify call, so the caller must notify the adapter for
     * visible rows to refresh.
     */
    public final void setItems(List<? extends AdPreviewModel> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.items = list;
    }

    @Override
    public void onBindViewHolder(AdPreviewViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindTo(this.items.get(i));
    }

    @Override
    public AdPreviewViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new AdPreviewViewHolder(parent);
    }

    /**
     * Receives the two card actions; onClick also gets the holder, so the receiver can reach its
     * views.
     */
    public interface PreviewActionCallback {
        void onClick(AdPreviewViewHolder adPreviewViewHolder, AdPreviewModel adPreviewModel);

        void onMarkAdAsFavoriteClicked(AdPreviewModel adPreviewModel, ImageView imageView);
    }

    /**
     * Inner, not static, so taps can reach the enclosing adapter's callback. The three child views
     * are looked up once in the constructor and reused on every bind.
     */
    public final class AdPreviewViewHolder extends RecyclerView.ViewHolder {
        private final ImageView adItemFavouritesMarker;
        private final TextView adItemPriceText;
        /**
         * elapsedRealtime of the most recent card tap, ignored or not; 0 until the first tap.
         */
        private long lastClickTime;
        private final ViewGroup parent;
        private final ImageView photoImageView;

        public AdPreviewViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_ad_preview_item, parent, false));
            Intrinsics.checkNotNullParameter(parent, "parent");
            this.parent = parent;
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            this.photoImageView = (ImageView) itemView.findViewById(R.id.favorites_bottom_imageview);
            View itemView2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
            this.adItemFavouritesMarker = (ImageView) itemView2.findViewById(R.id.favorite_imageview_favorite_icon);
            View itemView3 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView3, "itemView");
            this.adItemPriceText = (TextView) itemView3.findViewById(R.id.favorite_textview_price);
        }

        public final ImageView getAdItemFavouritesMarker() {
            return this.adItemFavouritesMarker;
        }

        public final TextView getAdItemPriceText() {
            return this.adItemPriceText;
        }

        public final ViewGroup getParent() {
            return this.parent;
        }

        public final ImageView getPhotoImageView() {
            return this.photoImageView;
        }

        @SuppressLint({"SetTextI18n"})
        public final void bindTo(final AdPreviewModel adPreview) {
            Intrinsics.checkNotNullParameter(adPreview, "adPreview");
            // Set on every bind so the captured adPreview matches the row currently shown after
            // recycling.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FavoritesBottomAdsAdapter.AdPreviewViewHolder.this.onPreviewClicked(adPreview);
                }
            });
            ImageView photoImageView = this.photoImageView;
            Intrinsics.checkNotNullExpressionValue(photoImageView, "photoImageView");
            // CENTER draws the image at its own size without cropping and is used when there are
            // no low-res URLs; otherwise CENTER_CROP fills the frame.
            photoImageView.setScaleType(adPreview.getLowResPhotoUrls().isEmpty() ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
            GlideRequests requests = GlideApp.with(this.itemView);
            RealmString highResPhoto = CollectionsKt.firstOrNull(adPreview.getHighResPhotoUrls());
            // Loads the first high-res URL; when that list is empty the model is null, and Glide
            // then shows the fallback drawable set below.
            GlideRequest<Drawable> request = requests.load(highResPhoto != null ? highResPhoto.getString() : null);
            GlideRequests thumbnailRequests = GlideApp.with(this.itemView);
            RealmString lowResPhoto = CollectionsKt.firstOrNull(adPreview.getLowResPhotoUrls());
            // The first low-res URL is loaded as a thumbnail shown until the full image arrives,
            // which then replaces it with a cross-fade.
            request.thumbnail(thumbnailRequests.load(lowResPhoto != null ? lowResPhoto.getString() : null).centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade()).fallback(R.drawable.ic_logo).centerCrop().into(this.photoImageView);
            TextView adItemPriceText = this.adItemPriceText;
            Intrinsics.checkNotNullExpressionValue(adItemPriceText, "adItemPriceText");
            adItemPriceText.setText(adPreview.getPrice());
            // Favourite taps skip the debounce used for card taps.
            this.adItemFavouritesMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FavoritesBottomAdsAdapter.AdPreviewViewHolder.this.resolveFavoritesClick(adPreview);
                }
            });
        }

        final void resolveFavoritesClick(AdPreviewModel item) {
            PreviewActionCallback previewActionCallback = FavoritesBottomAdsAdapter.this.getPreviewActionCallback();
            ImageView adItemFavouritesMarker = this.adItemFavouritesMarker;
            Intrinsics.checkNotNullExpressionValue(adItemFavouritesMarker, "adItemFavouritesMarker");
            // Passes the marker view along so the receiver can change its icon.
            previewActionCallback.onMarkAdAsFavoriteClicked(item, adItemFavouritesMarker);
        }

        final void onPreviewClicked(AdPreviewModel adPreview) {
            // Ignore clicks that follow the previous one within a second
            if (SystemClock.elapsedRealtime() - this.lastClickTime > 1000) {
                FavoritesBottomAdsAdapter.this.getPreviewActionCallback().onClick(this, adPreview);
            }
            // Updated even for ignored taps, so a burst keeps being dropped until a full second
            // passes without taps: taps at 0, 500 and 1200 ms fire only the first, since 1200 −
            // 500 = 700.
            this.lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
