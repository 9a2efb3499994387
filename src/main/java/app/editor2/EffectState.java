/*
 * Holds an effect's saved settings (opacity, resId, enabled) next to transient run-time fields
 * that Java serialization skips. A restored EffectState therefore has a null bitmap and all flags
 * false until the effect is drawn again.
 */
package app.editor2;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An effect drawn over the whole design or a layer's texture mask: its drawable (-3 none, effect_vintage
 * drawn by blending), opacity (0..255) and whether it is on. The rest is run-time state.
 */
public class EffectState implements Serializable {
    private static final long serialVersionUID = 1L;

    public int opacity;
    public int resId;
    public boolean enabled;

    public transient Bitmap bitmap;
    public transient boolean dirty;
    public transient boolean hasFilter;
    public transient boolean copyEnabled;
    public transient boolean recycleCopy;

    /**
     * The two-argument form leaves enabled false.
     */
    public EffectState(int opacity, int resId) {
        this.opacity = opacity;
        this.resId = resId;
    }

    public EffectState(int opacity, int resId, boolean enabled) {
        this(opacity, resId);
        this.enabled = enabled;
    }
}
