/*
 * Serializable gradient description: a list of colour strings, a type, an orientation code, an
 * alpha and an offset. The constructors that take colour strings upper-case them and store two
 * stops, repeating the colour in the one-colour form. The offset constructors set type 1 and the
 * others set type 0. getOrientation turns the stored int code into a GradientDrawable.Orientation
 * through ViewEffectUtils, and copy returns a new object with its own colour list.
 */
package app.editor2;

import android.graphics.drawable.GradientDrawable;
import app.fragment.effects.ViewEffectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Gradient implements Serializable {

    public float offset = 0.0f;
    public ArrayList colors;
    public int type;
    public int orientation;
    public int alpha = 128;

    public final Gradient copy() {
        Gradient gradient = new Gradient();
        gradient.offset = this.offset;
        // A new ArrayList so that edits to the copy's stops don't change this gradient; the
        // immutable String elements are shared.
        gradient.colors = new ArrayList(this.colors);
        gradient.type = this.type;
        gradient.orientation = this.orientation;
        gradient.alpha = this.alpha;
        return gradient;
    }

    public Gradient() {
        // colors has no initializer, so this always creates an empty list here, and the colour
        // getters fail until stops are added.
        if (this.colors == null) {
            this.colors = new ArrayList();
        }
        // 6 is the default orientation code passed to ViewEffectUtils.toGradientOrientation by
        // getOrientation.
        this.orientation = 6;
        this.type = 0;
    }

    public Gradient(float offset) {
        this.colors = new ArrayList();
        this.offset = offset;
        this.orientation = 6;
        this.type = 1;
    }

    public Gradient(String firstColor) {
        this.colors = new ArrayList();
        this.colors.add(firstColor.toUpperCase());
        this.colors.add(firstColor.toUpperCase());
        this.orientation = 6;
        this.type = 0;
    }

    public Gradient(String firstColor, String secondColor) {
        this.colors = new ArrayList();
        this.colors.add(firstColor.toUpperCase());
        this.colors.add(secondColor.toUpperCase());
        this.orientation = 6;
        this.type = 0;
    }


    public Gradient(String firstColor, String secondColor, float offset) {
        this.colors = new ArrayList();
        this.colors.add(firstColor.toUpperCase());
        this.colors.add(secondColor.toUpperCase());
        this.offset = offset;
        this.orientation = 6;
        this.type = 1;
    }


    public final float getOffset() {
        return this.offset;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * The first colour, under the name the layer types use.
     */
    public final String getColor() {
        return getFirstColor();
    }

    public final String getFirstColor() {
        // Throws IndexOutOfBoundsException on an empty list, as after the no-argument constructor;
        // getSecondColor needs at least two stops.
        return (String) this.colors.get(0);
    }

    public final String getSecondColor() {
        return (String) this.colors.get(1);
    }

    public final List<String> getColors() {
        return this.colors;
    }

    public final GradientDrawable.Orientation getOrientation() {
        return ViewEffectUtils.toGradientOrientation(this.orientation);
    }

    public final void setFirstColor(String str) {
        // Uses set, not add, so the stop must already exist; unlike the constructors, the value is
        // stored without upper-casing.
        this.colors.set(0, str);
    }

    public final void setSecondColor(String str) {
        this.colors.set(1, str);
    }

    /** Makes this a solid colour: every stop takes the given colour. */
    public final void setColor(String color) {
        // Does nothing on an empty list and keeps the stop count, for example turning two stops
        // into two copies of the same colour.
        for (int i = 0; i < this.colors.size(); i++) {
            this.colors.set(i, color);
        }
    }
}
