/*
 * Wraps one LinearLayout with a variant tag: 0 from the one-argument constructor, 1 from the
 * two-argument one.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class FlaggedLayoutBinding {
    public FlaggedLayoutBinding(LinearLayout flag) {
        this.variant = 0;
        this.layout = flag;
    }

    public final LinearLayout layout;
    public final int variant;

    /**
     * Returns layout whatever the variant.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

    public FlaggedLayoutBinding(LinearLayout layout, int flag) {
        this.variant = 1;
        this.layout = layout;
    }
}
