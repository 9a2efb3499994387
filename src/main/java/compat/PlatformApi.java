/*
 * Static one-call wrappers around platform methods for editor info, adaptive icons, outlines and
 * window insets, each passing its arguments straight through.
 */
package compat;

import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.WindowInsets;
import android.view.WindowInsets.Builder;
import android.view.inputmethod.EditorInfo;

public final class PlatformApi {
    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence) {
        // The 0 tells the editor that the given sub-text starts at the very beginning of the
        // field's full text.
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }

    public static Icon createAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

    public static void setOutlinePath(Outline outline, Path path) {
        outline.setPath(path);
    }

    public static void setInsets(Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    /**
     * typeMask is a WindowInsets.Type bit mask; combining several types returns the union of their
     * insets.
     */
    public static Insets getInsets(WindowInsets windowInsets, int typeMask) {
        return windowInsets.getInsets(typeMask);
    }
}
