/*
 * Text span that paints its characters either in the gradient's first colour alone or with a
 * gradient shader. The shader comes from GradientFactory, sized to the measured width of the text
 * between start and end plus the given padding.
 */
package app.editor2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import app.ui.GradientFactory;

public final class GradientSpan extends CharacterStyle implements UpdateAppearance {
    public final int end;
    public final Gradient gradient;
    public final int padding;
    public final int start;
    public final String text;
    public boolean solidColor;

    public GradientSpan(boolean solidColor, Gradient gradient, int i, int i2, int i3, String str) {
        this.gradient = gradient;
        this.padding = i;
        this.start = i2;
        this.end = i3;
        this.text = str;
        this.solidColor = solidColor;
    }

    @Override 
    public final void updateDrawState(TextPaint textPaint) {
        // Solid mode paints only the first color, without shader or shadow
        if (this.solidColor) {
            textPaint.clearShadowLayer();
            textPaint.setShader(null);
            textPaint.setColor(Color.parseColor(this.gradient.getFirstColor()));
            return;
        }
        // The first colour is parsed in both modes, so a string that Color.parseColor rejects
        // throws IllegalArgumentException during drawing.
        textPaint.setColor(Color.parseColor(this.gradient.getFirstColor()));
        // The width is measured with this paint's current settings, so the shader spans exactly
        // the characters from start up to end.
        float measureText = textPaint.measureText(this.text, this.start, this.end);
        Gradient gradient = this.gradient;
        textPaint.setShader(GradientFactory.createAngledGradient(gradient, measureText, this.padding));
    }
}
