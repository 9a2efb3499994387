/*
 * Settings for a shape preset: an icon drawable resource, a colour string, a side count, radius,
 * spacing, an optional Outline2 and an enabled flag. The constructors set different subsets of
 * these. Those without a colour argument use "#333533", except the no-argument one, which uses
 * "#cc0000". Only the no-argument and seven-argument constructors set enabled to true.
 */
package app.editor2;

import app.editor2.Outline2;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class ShapeConfig {
    public final int iconRes;
    public boolean enabled;
    public final String color;
    public final int sides;
    public Outline2 shadow;
    public final float radius;
    public final float spacing;

    public ShapeConfig() {
        this.iconRes = R.drawable.ic_shapes_circle_gradient;
        this.enabled = true;
        this.sides = 4;
        this.radius = 0.4f;
        this.spacing = 0.4f;
        this.color = "#cc0000";
    }

    public ShapeConfig(String str, int i, int i2, float f, float f2, Outline2 outline2) {
        this.iconRes = i;
        this.sides = i2;
        this.radius = f;
        this.color = str;
        this.spacing = f2;
        this.shadow = outline2;
    }

    /**
     * Same as the six-argument constructor but also enables the shape; the trailing int is not
     * stored.
     */
    public ShapeConfig(String str, int i, int i2, float f, float f2, Outline2 outline2, int i3) {
        this.iconRes = i;
        this.sides = i2;
        this.enabled = true;
        this.radius = f;
        this.color = str;
        this.spacing = f2;
        this.shadow = outline2;
    }

    /**
     * radius and spacing take the same 0.4 defaults as the no-argument constructor; shadow stays
     * null and enabled false.
     */
    public ShapeConfig(int i, int i2) {
        this.iconRes = i;
        this.sides = i2;
        this.radius = 0.4f;
        this.spacing = 0.4f;
        this.color = "#333533";
    }

    public ShapeConfig(float f, float f2, int i, int i2) {
        this.iconRes = i;
        this.sides = i2;
        this.radius = f;
        this.spacing = f2;
        this.color = "#333533";
    }
}
