/*
 * Static one-call wrappers around LayerDrawable and MediaDescription methods, each passing its
 * arguments straight to the platform. setLayerSize and setLayerGravity both act on the layer at
 * index 1, so the drawable needs at least two layers.
 */
package compat;

import android.graphics.drawable.LayerDrawable;
import android.media.MediaDescription;
import android.media.MediaDescription.Builder;
import android.net.Uri;

public final class MediaApi {
    public static void setLayerSize(LayerDrawable layerDrawable, int width, int height) {
        layerDrawable.setLayerSize(1, width, height);
    }

    // 17 centers layer 1 both ways
    public static void setLayerGravity(LayerDrawable layerDrawable) {
        layerDrawable.setLayerGravity(1, 17);
    }

    public static void setMediaUri(Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static Uri getMediaUri(MediaDescription mediaDescription) {
        return mediaDescription.getMediaUri();
    }
}
