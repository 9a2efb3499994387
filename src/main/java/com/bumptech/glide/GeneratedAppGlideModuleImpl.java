/*
 * Hands Glide's start-up lookup on to MAppGlideModule: the constructor builds one instance, and
 * every override forwards its arguments to it unchanged.
 */
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import zendenex.karmous.quran.islamicdesing.arabicfony.utils.MAppGlideModule;

/**
 * The class Glide looks up by name at start-up to find the app's module (what Glide's annotation
 * processor would generate for MAppGlideModule). It hands every call on to MAppGlideModule.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MAppGlideModule appGlideModule;

    /**
     * The context argument is not used.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MAppGlideModule();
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

    /**
     * An empty set, so no other Glide module is excluded; this package-private override is only
     * possible because the class sits in Glide's own package.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
