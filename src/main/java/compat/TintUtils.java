/*
 * Tint helpers for drawables: one builds a PorterDuff filter from a color state list, one applies
 * or clears a single tint color, and one prepares a drawable for tinting.
 */
package compat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TintUtils {
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList colorStateList, Mode mode) {
        // Returns null when either the list or the mode is missing. Otherwise it uses the list's
        // color for the drawable's current state, falling back to 0 when no state matches.
        if (colorStateList == null || mode == null) {
            return null;
        }
        return new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
    }

    public static void setTint(Drawable drawable, int color) {
        // A color of 0 means clearing the tint rather than tinting with a transparent color.
        boolean hasTint = color != 0;
        // On API level 21 exactly, a SRC_IN color filter takes the place of tinting; on every
        // other level, DrawableCompat sets or clears the tint.
        if (VERSION.SDK_INT == 21) {
            if (hasTint) {
                drawable.setColorFilter(color, Mode.SRC_IN);
            } else {
                drawable.setColorFilter(null);
            }
        } else if (hasTint) {
            DrawableCompat.setTint(drawable, color);
        } else {
            DrawableCompat.setTintList(drawable, null);
        }
    }

    public static Drawable applyTint(Drawable drawable, ColorStateList colorStateList, Mode mode) {
        boolean isLegacy = VERSION.SDK_INT < 23;
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            // Wrapping plus mutate gives a drawable whose tint changes do not reach others that
            // share its state. Callers must use the returned object, which may differ from the
            // argument.
            drawable = DrawableCompat.wrap(drawable).mutate();
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        } else if (isLegacy) {
            drawable.mutate();
        }
        return drawable;
    }
}
