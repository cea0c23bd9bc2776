package sk.evlenex.autobazar;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API (what Glide's annotation processor generates for
 * AutobazarGlideModule): like Glide.with, but typed as GlideRequests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
