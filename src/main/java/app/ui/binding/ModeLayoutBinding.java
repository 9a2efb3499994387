/*
 * Wraps one LinearLayout with a variant tag: 3 from the one-argument constructor, or any value
 * passed to the two-argument one.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class ModeLayoutBinding {
    public ModeLayoutBinding(LinearLayout layout) {
        this.variant = 3;
        this.layout = layout;
    }

    public final LinearLayout layout;
    public final int variant;

    /**
     * Returns layout for every variant, including unlisted ones such as 3.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            case 1:
                return layout;
            case 2:
                return layout;
            default:
                return layout;
        }
    }

    public ModeLayoutBinding(LinearLayout layout, int variant) {
        this.variant = variant;
        this.layout = layout;
    }
}
