/*
 * A single class serving several unrelated roles, each reading the untyped fields primary,
 * secondary and tertiary as whatever that role needs. Only methods matching what the constructor
 * was given will work; a mismatched call fails with ClassCastException. transcode converts
 * drawables, encodeWith builds an encoded transport, get acts as a provider factory, and
 * buildTable with indexOf form a string search. The no-arg constructor prepares only the search,
 * giving tertiary its 42-slot table.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;

import backend.ContextFactory;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.google.android.datatransport.Encoding;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import javax.inject.Provider;

import java.util.Arrays;
import java.util.Set;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.google.android.datatransport.runtime.time.Clock;

import transport.EncodedTransport;
import transport.TransportSink;
import transport.TransportTarget;

public final class MultiTranscoder implements ResourceTranscoder, Factory {
    public Object tertiary;
    public Object primary;
    public Object secondary;
    public final int kind;


    public MultiTranscoder() {
        kind = 7;

        this.tertiary = new int[42];
        this.primary = "";
    }

    /**
     * Bitmap drawables are wrapped in a BitmapResource, using primary as the pool, and handed to
     * the secondary transcoder. GIF drawables go unchanged to the tertiary transcoder, and any
     * other drawable yields null.
     */
    @Override
    public Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable)resource.get();
        if (drawable instanceof BitmapDrawable) {
            Resource bitmapResource = BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), (BitmapPool) this.primary);
            return ((ResourceTranscoder) this.secondary).transcode(bitmapResource, options);
        } else {
            return drawable instanceof GifDrawable ? ((ResourceTranscoder) this.tertiary).transcode(resource, options) : null;
        }
    }

    public MultiTranscoder(Object primary, Object secondary, Object tertiary, int i) {
        this.kind = i;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * primary must be the Set of supported encodings, and an unsupported encoding throws
     * IllegalArgumentException. Otherwise secondary and tertiary become the transport's target and
     * sink.
     */
    public EncodedTransport encodeWith(Encoding encoder) {
        if (!((Set)primary).contains(encoder)) {
            throw new IllegalArgumentException(
                String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoder, (Set)primary)
            );
        } else {
            return new EncodedTransport<Object>((TransportTarget)secondary, encoder, (TransportSink)tertiary);
        }
    }

    // Boyer-Moore search of the pattern set by buildTable; returns the first match index or -1.
    public int indexOf(String matcher) {
        // Call buildTable first, since secondary holds the pattern and tertiary its table. Example
        // with pattern xyz in text xxyz: none of its letters are in range, so slot 41 holds 2. At
        // i 0, z meets y and the shift is max(2 - 2, 1) = 1. At i 1 all three characters match and
        // 1 is returned.
        int i = 0;
        while (i <= matcher.length() - ((String)secondary).length()) {
            int j = ((String)this.secondary).length() - 1;
            char shift = '\u0622';

            while(j >= 0) {
                char p = ((String)this.secondary).charAt(j);
                shift = matcher.charAt(i + j);
                if (p != shift) {
                    break;
                }

                --j;
            }

            // Characters outside the range map to U+064B, so subtracting 1570 lands on slot 41.
            if (shift < '\u0622' || shift > '\u064a') {
                shift = '\u064b';
            }

            if (j < 0) {
                return i;
            }
            i += Math.max(j - ((int[])this.tertiary)[shift - 1570], 1);
        }

        return -1;
    }

    // Bad-character table: one slot per letter from U+0622 to U+064A, slot 41 for every other character.
    public void buildTable(String pattern) {

        this.secondary = pattern;

        // Slots start at -1, so a character absent from the pattern allows a jump of j + 1. Later
        // positions overwrite earlier ones, so each slot keeps its character's last index.
        Arrays.fill((int[])this.tertiary, -1);
        for(int i = 0; i < pattern.length(); ++i) {
            if (pattern.charAt(i) >= '\u0622' && pattern.charAt(i) <= '\u064a') {
                ((int[])this.tertiary)[pattern.charAt(i) - 1570] = i;
            } else {
                ((int[])this.tertiary)[41] = i;
            }
        }


    }

    public RelativeLayout getLayout() {
        switch(this.kind){
        case 3: {
            return (RelativeLayout)this.primary;
        }
        case 4: {
            return (RelativeLayout)this.primary;
        }
        default: {
            return (RelativeLayout)this.primary;
        }
        }
    }

    /**
     * Each call asks all three providers again and returns a new ContextFactory.
     */
    @Override
    public Object get() {
        Context context = (Context)((Provider)this.primary).get();
        Clock appSettingsUtils = (Clock)((Provider)this.secondary).get();
        Clock clock = (Clock)((Provider)this.tertiary).get();
        return new ContextFactory(context, appSettingsUtils, clock);
    }

}
