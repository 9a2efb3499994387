/*
 * Wraps one LinearLayout, kept in the field named orientation, with a caller-chosen variant.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class SwitchLayoutBinding {
    public SwitchLayoutBinding(LinearLayout view, int variant) {
        this.variant = variant;
        this.orientation = view;
    }

    public final int variant;
    public final LinearLayout orientation;


    /**
     * Each of the three branches returns orientation, so variant has no effect on the result.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return orientation;
            case 1:
                return orientation;
            default:
                return orientation;
        }
    }
}
