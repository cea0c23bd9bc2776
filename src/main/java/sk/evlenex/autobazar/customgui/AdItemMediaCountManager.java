/*
 * Controls a small overlay of photo and video counts inside an ad list item. The constructor looks
 * up both count text views once, callers set the count strings, and setUpdateVisibility decides
 * which parts are shown.
 */
package sk.evlenex.autobazar.customgui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sk.evlenex.autobazar.R;

public final class AdItemMediaCountManager {
    private final LinearLayout mediaCountLayout;
    private final TextView photoCountText;
    private final TextView videoCountText;

    public AdItemMediaCountManager(final LinearLayout mediaCountLayout) {
        super();
        this.mediaCountLayout = mediaCountLayout;
        View view = this.mediaCountLayout.findViewById(R.id.ad_item_counts_texview_photos);
        this.photoCountText = (TextView) view;

        view = this.mediaCountLayout.findViewById(R.id.ad_item_counts_textview_videos);
        this.videoCountText = (TextView) view;
    }

    public final LinearLayout getMediaCountLayout() {
        return this.mediaCountLayout;
    }

    /**
     * Shows the view when the flag is true and sets it to GONE otherwise, so it takes no space. It
     * returns the flag so callers can branch on the result.
     */
    private final boolean showHideViews(final boolean second, final View view) {
        view.setVisibility(second ? View.VISIBLE : View.GONE);
        return second;
    }

    public final void setUpdateVisibility(final int photos, final int videos) {
        // The overlay appears only with more than one photo or at least one video. For example, 1
        // photo and 0 videos hides it, while 2 photos and 0 videos shows only the photo count.
        final boolean res = this.showHideViews(photos > 1 || videos > 0, this.mediaCountLayout);
        // The child views are updated only while the overlay is visible; a hidden overlay leaves
        // them as they were.
        if (res) {
            this.showHideViews(photos > 1, this.photoCountText);
            this.showHideViews(videos > 0, this.videoCountText);
        }
    }

    public final void setPhotoCountText(final String string) {
        this.photoCountText.setText(string);
    }

    public final void setVideoCountText(final String string) {
        this.videoCountText.setText(string);
    }
}
