/*
 * Holds the serializable transform and appearance state of one editor layer: position, scale,
 * rotation, skew, mirroring, opacity and alpha, plus optional nested styles such as frame, tint,
 * gradients, shadow, mask and keyframes. The constructor calls reset(), which subclasses override
 * to set up their own text and style, and subclasses also override copy(), setText, getStyle and
 * isVisible. copyWithoutKeyframes builds on whichever copy() runs. This class's copy methods
 * rebuild each non-null nested object through its constructor or copy() rather than sharing it.
 */
package app.drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.editor2.ColorGradient;
import app.editor2.EffectState;
import app.editor2.NormalizedRect;
import app.editor2.Tint;
import app.editor2.Transform;
import app.editor2.WeightedGradient;

public class Layer implements Serializable {
    public float scaleX;
    public float scaleY;
    public float rotation;
    public float opacity;
    public float translateX;
    public float translateY;
    public Transform frame;
    public WeightedGradient pivot;
    public WeightedGradient anchor;
    public ColorGradient transition;
    public Shadow shadow;
    public EffectState mask;
    public int alpha;
    public float skewX;
    public float skewY;
    public Tint tint;
    public boolean mirrorX;
    public boolean mirrorY;
    public boolean visible;
    /**
     * enabled and selectable start true from their initializers and reset() does not touch them;
     * visible starts false.
     */
    public boolean enabled = true;
    public boolean selectable = true;
    public float baseX = 0f;
    public float baseY = 0f;
    /**
     * translateX and translateY saved while a layer is re-rendered at another size.
     */
    public float pivotX;
    public float pivotY;
    public boolean flipped;
    public List<NormalizedRect> keyframes;

    public void setScaleY(final float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(final float scaleX) {
        this.scaleX = scaleX;
    }

    public void resetScale() {
        scaleY = 1;
        scaleX = 1;
    }

    public Transform getFrame() {
        return frame;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public TextStyle getStyle() {
        return null;
    }

    public Tint getTint() {
        return tint;
    }

    public WeightedGradient getPivot() {
        return pivot;
    }

    public int getAlpha() {
        return alpha;
    }

    public WeightedGradient getAnchor() {
        return anchor;
    }

    public ColorGradient getTransition() {
        return transition;
    }

    public float getRotation() {
        return rotation;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public List<NormalizedRect> getKeyframes() {
        return keyframes;
    }

    /**
     * Any angle of 360 or more becomes 0 instead of being wrapped, so 450 gives 0, not 90;
     * negative angles are kept as given.
     */
    public void setRotation(final float angle) {
        rotation = angle;
        if (angle >= 360) {
            rotation = 0;
        }
    }

    /**
     * Java's % keeps the sign, so the result stays within (-360, 360): 350 plus 20 gives 10, and
     * 10 minus 40 gives -30.
     */
    public void rotate(final float angle) {
        rotation = (rotation + angle) % 360;
    }

    public float getXTranslate() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setText(final String text) {
        // Does nothing by default; layers that hold text override it.
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * rotate, mirrorX, mirrorY and translateX/Y under the names the editor canvas uses.
     */
    public void rotateBy(final float angle) {
        rotate(angle);
    }

    public boolean isFlippedX() {
        return mirrorX;
    }

    public boolean isFlippedY() {
        return mirrorY;
    }

    public float getPositionX() {
        return translateX;
    }

    public float getPositionY() {
        return translateY;
    }

    /**
     * Adds the deltas to the current offsets instead of replacing them.
     */
    public void translate(float x, float y) {
        this.translateX += x;
        this.translateY += y;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Going through setRotation means a stored rotation of 360 or more comes out as 0; keyframes
     * are copied rect by rect into a new list, and a null list stays null.
     */
    public Layer copy() {
        final Layer g = new Layer();
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.frame = frame != null ? new Transform(frame.skewX, frame.skewY, frame.scaleX, frame.scaleY) : null;
        g.tint = tint != null ? new Tint(tint.strength, tint.color, tint.mode) : null;
        g.transition = transition != null ? transition.copy() : null;
        g.pivot = pivot != null ? pivot.copy() : null;
        g.anchor = anchor != null ? anchor.copy() : null;
        g.opacity = opacity;
        g.alpha = alpha;
        g.translateX = translateX;
        g.translateY = translateY;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.skewX = skewX;
        g.flipped = flipped;
        g.enabled = enabled;
        g.selectable = selectable;
        g.visible = visible;
        g.skewY = skewY;
        g.flipped = flipped;
        g.shadow = shadow != null ? shadow.copy() : null;
        g.mask = mask != null ? new EffectState(mask.opacity, mask.resId, mask.enabled) : null;
        if (keyframes != null) {
            g.keyframes = new ArrayList<>();
            for (NormalizedRect rect : keyframes) {
                g.keyframes.add( rect.copy() );
            }
        }
        return g;
    }

    /**
     * Unlike copy(), this is final and always builds a plain Layer, even for a subclass instance,
     * and it leaves visible at its default false.
     */
    public final Layer duplicate() {
        final Layer g = new Layer();
        g.setRotation(rotation);
        g.mirrorX = mirrorX;
        g.mirrorY = mirrorY;
        g.frame = frame != null ? new Transform(frame.skewX, frame.skewY, frame.scaleX, frame.scaleY) : null;
        g.tint = tint != null ? new Tint(tint.strength, tint.color, tint.mode) : null;
        g.transition = transition != null ? transition.copy() : null;
        g.opacity = opacity;
        g.alpha = alpha;
        g.mask = mask != null ? new EffectState(mask.opacity, mask.resId, mask.enabled) : null;
        g.translateY = translateY;
        g.translateX = translateX;
        g.pivot = pivot != null ? pivot.copy() : null;
        g.anchor = anchor != null ? anchor.copy() : null;
        g.scaleY = scaleY;
        g.scaleX = scaleX;
        g.skewX = skewX;
        g.skewY = skewY;
        g.flipped = flipped;
        g.shadow = shadow != null ? shadow.copy() : null;
        g.enabled = enabled;
        g.selectable = selectable;
        if (keyframes != null) {
            g.keyframes = new ArrayList<>();
            for (NormalizedRect rect : keyframes) {
                g.keyframes.add( rect.copy() );
            }
        }
        return g;
    }

    /**
     * Because reset() is overridable, a subclass's reset runs here before that subclass's own
     * field initializers, so only its fields without initializers keep what reset sets.
     */
    public Layer() {
        reset();
    }

    /**
     * opacity goes back to 0 and alpha to 0xFF; visible, enabled, selectable and the nested styles
     * are left as they are.
     */
    public void reset() {
        rotation = 0;
        scaleX = 1;
        scaleY = 1;
        mirrorX = false;
        mirrorY = false;
        translateX = 0;
        translateY = 0;
        skewX = 0;
        skewY = 0;
        opacity = 0;
        alpha = 0xFF;
    }

    /**
     * A copy (see copy()) without the keyframes, for a layer whose state is stored apart from
     * its strokes.
     */
    public Layer copyWithoutKeyframes() {
        // copy() dispatches to the subclass override, so the result keeps the subclass type and
        // its fields; only the keyframes are then dropped.
        final Layer g = copy();
        g.keyframes = null;
        return g;
    }
}
