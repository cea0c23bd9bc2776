/*
 * RecyclerView adapter for an ad's extra photos, where every URL after the first in the high-res
 * and low-res lists becomes one row. setItems converts both Realm lists to plain URL lists and
 * rebinds everything. Each bound row loads the high-res image with the low-res one as its
 * thumbnail, both center-cropped with the same rounded corners.
 */
package sk.evlenex.autobazar.model.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import sk.evlenex.autobazar.GlideApp;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.util.DeviceUtil;
import sk.evlenex.autobazar.model.RealmString;

import kotlin.collections.CollectionsKt;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import kotlin.Pair;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public final class AdPreviewExtraPhotosAdapter extends RecyclerView.Adapter<AdPreviewExtraPhotosAdapter.AdPreviewExtraPhotoViewHolder> {
    /**
     * Corner radius of 4 dp in pixels, computed once per adapter and shared by the main request
     * and its thumbnail.
     */
    private final int EXTRA_PHOTO_RADIUS = (int) DeviceUtil.INSTANCE.dpToPixel(4.0F);
    private List<String> lowResPhotoUrls;
    private List<String> extraPhotoUrls;

    public int getItemCount() {
        return this.extraPhotoUrls.size();
    }

    /**
     * The first element of urls is the high-res list and the second is the low-res list. The
     * high-res list needs at least one entry, because its takeLast count is size minus one with no
     * lower bound and takeLast rejects a negative count. For example, high [h0, h1, h2] and low
     * [l0, l1] give rows for h1 and h2, bound to (h1, l1) and (h2, h2).
     */
    public final void setItems(Pair<? extends RealmList<RealmString>, ? extends RealmList<RealmString>> urls) {
        Intrinsics.checkNotNullParameter(urls, "urls");
        RealmList<RealmString> highResPhotos = urls.getFirst();
        RealmList<RealmString> lowResPhotos = urls.getSecond();
        // Both lists drop their first entry, so high-res and low-res URLs line up by index.
        Iterable highResExtraPhotos = CollectionsKt.takeLast(highResPhotos, highResPhotos.size() - 1);
        // takeLast returns a list, so collectionSizeOrDefault uses its exact size as the initial
        // capacity.
        ArrayList<String> highResUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(highResExtraPhotos, 10));

        for (RealmString photo : (Iterable<RealmString>) highResExtraPhotos) {
            highResUrls.add(photo.getString());
        }

        // extraPhotoUrls alone sets getItemCount. onBindViewHolder reads lowResPhotoUrls at the
        // same position and falls back to the high-res url where the low-res list is shorter.
        this.extraPhotoUrls = highResUrls;
        // The count is kept non-negative, so an empty low-res list gives no entries.
        Iterable lowResExtraPhotos = CollectionsKt.takeLast(lowResPhotos, Math.max(lowResPhotos.size() - 1, 0));
        ArrayList<String> lowResUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lowResExtraPhotos, 10));

        for (RealmString photo : (Iterable<RealmString>) lowResExtraPhotos) {
            lowResUrls.add(photo.getString());
        }

        this.lowResPhotoUrls = lowResUrls;
        // Rebinds every row without a diff, since the row count and all URLs may change.
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(final AdPreviewExtraPhotosAdapter.AdPreviewExtraPhotoViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        String highResUrl = (String) this.extraPhotoUrls.get(position);
        String lowResUrl = position < this.lowResPhotoUrls.size() ? (String) this.lowResPhotoUrls.get(position) : highResUrl;
        holder.bindTo(new Pair<>(highResUrl, lowResUrl));
    }

    public AdPreviewExtraPhotosAdapter.AdPreviewExtraPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new AdPreviewExtraPhotoViewHolder(parent);
    }

    public AdPreviewExtraPhotosAdapter() {
        // Both lists start as the same empty list, so getItemCount works before setItems.
        this.extraPhotoUrls = this.lowResPhotoUrls = CollectionsKt.emptyList();
    }

    /**
     * Inner rather than static, so bindTo can read the adapter's EXTRA_PHOTO_RADIUS.
     */
    public final class AdPreviewExtraPhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView extraPhotoImageview;

        public final void bindTo(Pair<String, String> urls) {
            Intrinsics.checkNotNullParameter(urls, "urls");
            String highResUrl = urls.getFirst();
            String lowResUrl = urls.getSecond();
            // The thumbnail request shows the low-res image while the high-res one loads, then a
            // cross-fade swaps them. ic_logo is shown if the high-res load fails.
            GlideApp.with(this.itemView).load(highResUrl).thumbnail(GlideApp.with(this.itemView).load(lowResUrl).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(AdPreviewExtraPhotosAdapter.this.EXTRA_PHOTO_RADIUS)))).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(AdPreviewExtraPhotosAdapter.this.EXTRA_PHOTO_RADIUS))).error(R.drawable.ic_logo).into(this.extraPhotoImageview);
        }

        /**
         * Looks up the ImageView once, when the row is inflated.
         */
        public AdPreviewExtraPhotoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_preview_extra_photo_item_layout, parent, false));
            Intrinsics.checkNotNullParameter(parent, "parent");
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            this.extraPhotoImageview = (ImageView) itemView.findViewById(R.id.ad_preview_extra_photo_imageview);
        }
    }
}
