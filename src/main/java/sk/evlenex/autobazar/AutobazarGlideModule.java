package sk.evlenex.autobazar;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; it gives the app the GlideApp entry point with Glide's defaults.
 */
@GlideModule
public final class AutobazarGlideModule extends AppGlideModule {
}
