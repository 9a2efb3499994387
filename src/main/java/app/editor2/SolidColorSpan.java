/*
 * Text span that paints its characters in one ARGB colour, first removing any shader and shadow so
 * that a shader from an earlier span can't override the colour.
 */
package app.editor2;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class SolidColorSpan extends CharacterStyle implements UpdateAppearance {
    public final int color;

    public SolidColorSpan(int i) {
        this.color = i;
    }

    @Override 
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        textPaint.setColor(this.color);
    }
}
