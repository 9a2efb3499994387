/*
 * Configures Glide for the whole app by giving it a memory cache and a bitmap pool that are both
 * sized to zero bytes, so decoded images and reusable bitmaps are evicted as soon as they are
 * added instead of being kept between loads.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MAppGlideModule extends AppGlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(0L));
        builder.setBitmapPool(new LruBitmapPool(0L));
    }
}
