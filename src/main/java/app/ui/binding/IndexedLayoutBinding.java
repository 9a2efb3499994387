/*
 * Wraps one LinearLayout, kept in the field named index, together with a caller-chosen variant.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class IndexedLayoutBinding {
    public IndexedLayoutBinding(LinearLayout view, int variant) {
        this.variant = variant;
        this.index = view;
    }
    public final int variant;
    public final LinearLayout index;

    /**
     * Returns index for every variant.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return index;
            default:
                return index;
        }
    }
}
