/*
 * Wraps one LinearLayout and tags it variant 0 or 1 depending on which constructor was called.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class OptionLayoutBinding {
    public final LinearLayout layout;
    public final int variant;

    /**
     * Both branches return layout, so variant never changes the result.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

    public OptionLayoutBinding(LinearLayout layout) {
        this.variant = 0;
        this.layout = layout;
    }

    public OptionLayoutBinding(LinearLayout layout, int flag) {
        this.variant = 1;
        this.layout = layout;
    }
}
