/*
 * Class that cannot be instantiated, whose three constants all name DiskCacheStrategy.ALL.
 * Adapters using any of them have Glide keep both source and transformed images on disk.
 */
package app.fragment.effects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** The disk cache strategy the list adapters hand to Glide's diskCacheStrategy(...). */
public final class GlideOptions {
    public static final DiskCacheStrategy options = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy defaultOptions = options;
    public static final DiskCacheStrategy centerCropTransform = options;

    private GlideOptions() {
    }
}
