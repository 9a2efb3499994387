/*
 * Text span that draws and measures with a given Typeface object rather than a family name, so the
 * empty name passed to super is not consulted by these overrides. Both overrides go through
 * applyTypeface, so the measured widths match what is drawn.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class FontSpan extends TypefaceSpan {
    public final Typeface typeface;

    public FontSpan(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, this.typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    // Fakes the bold or italic style the current paint had but the new typeface lacks
    public static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // These are the style bits the old typeface had and the new one lacks: old BOLD_ITALIC (3)
        // with new ITALIC (2) gives 3 & ~2 = 1, so only bold is faked; a paint with no typeface
        // counts as style 0 and fakes nothing.
        int fakeStyle = oldStyle & (~typeface.getStyle());

        // These flags are only set here and never cleared, so a reused paint keeps faking applied
        // earlier.
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
