/*
 * Wraps one LinearLayout, tagged variant 0 by the one-argument constructor and 1 by the
 * two-argument one.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class SingleLayoutBinding {
    public SingleLayoutBinding(LinearLayout layout) {
        this.variant = 0;
        this.layout = layout;
    }

    public final LinearLayout layout;
    public final int variant;

    /**
     * Returns layout for any variant.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

    public SingleLayoutBinding(LinearLayout layout, int flag) {
        this.variant = 1;
        this.layout = layout;
    }
}
