/*
 * Serializable paint settings: an optional fill GradientHolder, an optional Outline2 stroke, width
 * and height, flags, a count and an alpha that defaults to 255. copy() rebuilds the fill and the
 * stroke field by field with new Gradient and OverlayStyle objects, so edits to the copy's
 * gradients and overlays leave this style's own untouched.
 */
package app.editor2;

import app.editor2.Outline2;
import app.editor2.OverlayStyle;

import java.io.Serializable;

public final class PaintStyle implements Serializable {

    public GradientHolder fill;
    public float width;
    public Outline2 stroke;
    public float height;
    public int flags;
    public int count;
    public int alpha = 255;

    public final PaintStyle copy() {
        PaintStyle paintStyle = new PaintStyle();
        GradientHolder gradientHolder = this.fill;
        GradientHolder copy = null;
        if (gradientHolder != null) {
            // Built empty, then given this holder's opacity and copies of its gradient and
            // overlay; a null gradient or overlay stays null.
            copy = new GradientHolder();
            copy.opacity = gradientHolder.opacity;
            Gradient fillGradient = gradientHolder.gradient;
            copy.gradient = fillGradient != null ? fillGradient.copy() : null;
            OverlayStyle fillOverlay = gradientHolder.overlay;
            copy.overlay = fillOverlay != null ? fillOverlay.copy() : null;
        }
        paintStyle.fill = copy;
        Outline2 stroke = this.stroke;
        Outline2 strokeCopy = null;
        if (stroke != null) {
            // Only the stroke's overlay, gradient and width are carried into the fresh Outline2.
            strokeCopy = new Outline2();
            OverlayStyle strokeOverlay = (OverlayStyle) stroke.overlay;
            strokeCopy.overlay = strokeOverlay != null ? strokeOverlay.copy() : null;
            Gradient strokeGradient = (Gradient) stroke.gradient;
            strokeCopy.gradient = strokeGradient != null ? strokeGradient.copy() : null;
            strokeCopy.width = stroke.width;
        }
        paintStyle.stroke = strokeCopy;
        // The scalar fields are copied last; a missing fill or stroke leaves the copy's field
        // null.
        paintStyle.alpha = this.alpha;
        paintStyle.count = this.count;
        paintStyle.width = this.width;
        paintStyle.height = this.height;
        paintStyle.flags = this.flags;
        return paintStyle;
    }

    public final GradientHolder getFill() {
        return this.fill;
    }

    public final Outline2 getStroke() {
        return this.stroke;
    }

    public final int getCount() {
        return this.count;
    }
}
