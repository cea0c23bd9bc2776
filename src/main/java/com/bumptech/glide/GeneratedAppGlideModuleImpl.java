/*
 * Adapts AutobazarGlideModule to Glide's GeneratedAppGlideModule contract: Glide builds one
 * instance with a Context, then calls applyOptions and registerComponents, which pass straight to
 * the module, and asks for a factory whose request managers are GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import sk.evlenex.autobazar.AutobazarGlideModule;

/**
 * Glide's annotation-processor output for sk.evlenex.autobazar.AutobazarGlideModule, written by
 * hand: Glide finds this class by name and, through it, creates GlideRequests for GlideApp.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AutobazarGlideModule appGlideModule;

    /**
     * The context is not used; the module needs none.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new AutobazarGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No manifest-declared modules are excluded.
        return Collections.emptySet();
    }

    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; it holds no state.
        return new GeneratedRequestManagerFactory();
    }
}
