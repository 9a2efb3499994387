/*
 * Holds a single LinearLayout with no variant or lookup logic.
 */
package app.ui.binding;

import android.widget.LinearLayout;

public final class LinearLayoutBinding {
    public final LinearLayout layout;

    public LinearLayoutBinding(LinearLayout layout) {
        this.layout = layout;
    }
}
