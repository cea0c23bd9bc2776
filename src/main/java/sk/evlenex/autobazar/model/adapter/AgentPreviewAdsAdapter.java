/*
 * ListAdapter that shows ad previews, each row with one photo and a price, and reports row taps to
 * a listener. Lists submitted to the ListAdapter base are diffed with COMPARATOR.
 * onCreateViewHolder builds holders through AdPreviewViewHolder.Companion.create with the
 * adapter's listener, and onBindViewHolder hands each AdPreviewModel and its position to bindTo.
 * Taps pass through a one-second, per-holder debounce before they reach the listener.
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

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import sk.evlenex.autobazar.GlideApp;
import sk.evlenex.autobazar.GlideRequest;
import sk.evlenex.autobazar.GlideRequests;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.model.AdPreviewModel;
import sk.evlenex.autobazar.model.RealmString;

import kotlin.collections.CollectionsKt;
import kotlinx.android.extensions.LayoutContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class AgentPreviewAdsAdapter extends ListAdapter<AdPreviewModel, AgentPreviewAdsAdapter.AdPreviewViewHolder> {
    public static final AgentPreviewAdsAdapter.Companion Companion = new AgentPreviewAdsAdapter.Companion((DefaultConstructorMarker) null);
    /**
     * Uses equals for both item identity and content, so any change that makes two previews
     * unequal is treated as a removed row plus an inserted row rather than an updated one.
     */
    private static final DiffUtil.ItemCallback<AdPreviewModel> COMPARATOR = new DiffUtil.ItemCallback<AdPreviewModel>() {
        public boolean areItemsTheSame(AdPreviewModel oldItem, AdPreviewModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }

        public boolean areContentsTheSame(AdPreviewModel oldItem, AdPreviewModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }
    };
    private final AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener listener;

    public final AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener getListener() {
        return this.listener;
    }

    /**
     * getItem reads from the list last submitted to the ListAdapter base.
     */
    public void onBindViewHolder(AgentPreviewAdsAdapter.AdPreviewViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        AdPreviewModel adPreview = (AdPreviewModel) item;
        holder.bindTo(adPreview, position);
    }

    public AgentPreviewAdsAdapter.AdPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        AgentPreviewAdsAdapter.AdPreviewViewHolder.Companion companion = AgentPreviewAdsAdapter.AdPreviewViewHolder.Companion;
        return companion.create(parent, this.listener);
    }

    /**
     * This listener is handed to every holder the adapter creates.
     */
    public AgentPreviewAdsAdapter(AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener listener) {
        super(COMPARATOR);
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public static final class AdPreviewViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {

        public static final AgentPreviewAdsAdapter.AdPreviewViewHolder.Companion Companion = new AgentPreviewAdsAdapter.AdPreviewViewHolder.Companion((DefaultConstructorMarker) null);
        private final AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener listener;
        private final View containerView;
        /**
         * elapsedRealtime of the most recent tap on this holder. It starts at 0 and is kept per
         * holder, so taps on different rows are not debounced against each other.
         */
        private long lastClickTime;

        // Ignores clicks that follow the previous one within a second
        private final void onPreviewClicked(AdPreviewModel adPreview, int position) {
            long now = SystemClock.elapsedRealtime();
            // The comparison is strictly greater, so a tap exactly 1000 ms after the last one is
            // still ignored.
            if (now - this.lastClickTime > 1000L) {
                this.listener.onAdPreviewClick(this, adPreview, position);
            }

            // Updated on every tap, including ignored ones, so steady tapping keeps resetting the
            // window. For example, taps at 5000, 5600, 6400 and 7500 ms call the listener at 5000
            // and 7500 only, because 5600 and 6400 each fall within 1000 ms of the tap before
            // them.
            this.lastClickTime = SystemClock.elapsedRealtime();
        }

        @SuppressLint({"SetTextI18n"})
        public final void bindTo(final AdPreviewModel adPreview, final int position) {
            Intrinsics.checkNotNullParameter(adPreview, "adPreview");
            View itemView = this.itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    AdPreviewViewHolder.this.onPreviewClicked(adPreview, position);
                }
            });
            int imageViewId = R.id.agent_bottom_imageview;
            // getContainerView is the inflated row, so these lookups search only this row's views.
            View imageView = (View) this.getContainerView().findViewById(imageViewId);
            Intrinsics.checkNotNullExpressionValue(imageView, "agent_bottom_imageview");
            ImageView bottomImageView = (ImageView) imageView;
            // With no low-res photo the image is centered without scaling; otherwise it is cropped
            // to fill the view.
            boolean noLowResPhotos = adPreview.getLowResPhotoUrls().isEmpty();
            ImageView.ScaleType scaleType;
            if (noLowResPhotos) {
                scaleType = ImageView.ScaleType.CENTER;
            } else {
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }

            bottomImageView.setScaleType(scaleType);
            GlideRequests requests = GlideApp.with(this.itemView);
            RealmString highResPhoto = CollectionsKt.firstOrNull(adPreview.getHighResPhotoUrls());
            // If firstOrNull gives null, load receives a null model and Glide shows the ic_logo
            // fallback.
            GlideRequest<Drawable> request = requests.load(highResPhoto != null ? highResPhoto.getString() : null);
            GlideRequests thumbnailRequests = GlideApp.with(this.itemView);
            RealmString lowResPhoto = CollectionsKt.firstOrNull(adPreview.getLowResPhotoUrls());
            String lowResUrl = lowResPhoto != null ? lowResPhoto.getString() : null;
            GlideRequest<Drawable> thumbnailRequest = thumbnailRequests.load(lowResUrl).centerCrop();
            // The first low-res photo loads as a center-cropped thumbnail and cross-fades into the
            // first high-res photo. Both lists are read only at index 0.
            request.thumbnail(thumbnailRequest).transition(DrawableTransitionOptions.withCrossFade()).fallback(R.drawable.ic_logo).centerCrop().into((ImageView) this.getContainerView().findViewById(imageViewId));
            // The price string is shown as given, with no formatting.
            View priceView = (View) this.getContainerView().findViewById(R.id.agent_textview_price);
            Intrinsics.checkNotNullExpressionValue(priceView, "agent_textview_price");
            TextView priceTextView = (TextView) priceView;
            priceTextView.setText(adPreview.getPrice());
        }

        @Override
        public View getContainerView() {
            return this.containerView;
        }

        public final AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener getListener() {
            return this.listener;
        }

        /**
         * containerView and itemView are the same view, and the listener stays fixed for the
         * holder's lifetime.
         */
        public AdPreviewViewHolder(View containerView, AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener listener) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.containerView = containerView;
            this.listener = listener;
        }

        public static final class Companion {

            /**
             * Inflates agent_ad_preview_item with attachToRoot false, because RecyclerView adds
             * the row to parent itself, then wraps the row with the given listener.
             */
            public final AgentPreviewAdsAdapter.AdPreviewViewHolder create(ViewGroup parent, AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener listener) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(listener, "listener");
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_ad_preview_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026lse\n                    )");
                return new AgentPreviewAdsAdapter.AdPreviewViewHolder(view, listener);
            }



            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * Receives a tap that passed the debounce, along with the holder, the bound preview and
         * its bound position.
         */
        public interface AdPreviewViewHolderListener {
            void onAdPreviewClick(AgentPreviewAdsAdapter.AdPreviewViewHolder holder, AdPreviewModel adPreview, int position);
        }
    }

    public static final class Companion {
        /**
         * Returns the same static callback that the adapter was built with.
         */
        public final DiffUtil.ItemCallback<AdPreviewModel> getCOMPARATOR() {
            return AgentPreviewAdsAdapter.COMPARATOR;
        }



        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
