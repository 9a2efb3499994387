/*
 * A serializable set of adjustments whose neutral values live only in reset(), which the
 * constructor also calls. copy() builds a fresh instance and then overwrites every field, making
 * new ColorFilter2 objects so that later edits to one set never reach the other.
 */
package app.editor2;

import java.io.Serializable;

/**
 * The colour adjustments of a picture (the design's background or an image layer), each at the value
 * that leaves the picture as it is unless changed: brightness, contrast, saturation (percent), hue
 * shift, colour depth (bits), opacity (percent), blur radius, the named filter ("original" for none),
 * a tint colour (null for none) and three per-channel settings: gain (2.5), balance (percent) and shift.
 */
public class ColorAdjustments implements Serializable {
    private static final long serialVersionUID = 1L;

    public int brightness;
    public int contrast;
    public int saturation;
    public int hue;
    public int colorDepth;
    public int opacity;
    public int blur;
    public String filter;
    public Integer tintColor;
    public ColorFilter2 rgbGain;
    public ColorFilter2 colorBalance;
    public ColorFilter2 colorShift;

    public ColorAdjustments() {
        // Starting from reset keeps the defaults in one place.
        reset();
    }

    /** Back to the values that change nothing. */
    public final void reset() {
        brightness = 0;
        contrast = 0;
        saturation = 100;
        hue = 0;
        colorDepth = 3;
        opacity = 100;
        blur = 0;
        filter = "original";
        tintColor = null;
        // New objects each time, so a filter a caller still holds from before the reset is not
        // changed.
        rgbGain = new ColorFilter2(2.5, 2.5, 2.5);
        colorBalance = new ColorFilter2(100, 100, 100);
        colorShift = new ColorFilter2(0, 0, 0);
    }

    public final void setColor(int color) {
        tintColor = color;
    }

    public final ColorAdjustments copy() {
        ColorAdjustments copy = new ColorAdjustments();
        copy.brightness = brightness;
        copy.contrast = contrast;
        copy.saturation = saturation;
        copy.hue = hue;
        copy.colorDepth = colorDepth;
        copy.opacity = opacity;
        copy.blur = blur;
        // filter and tintColor are immutable String and Integer values, so sharing them cannot
        // link the two sets.
        copy.filter = filter;
        copy.tintColor = tintColor;
        // A null channel setting stays null rather than getting its default.
        copy.rgbGain = rgbGain == null ? null : rgbGain.copy();
        copy.colorBalance = colorBalance == null ? null : colorBalance.copy();
        copy.colorShift = colorShift == null ? null : colorShift.copy();
        return copy;
    }
}
