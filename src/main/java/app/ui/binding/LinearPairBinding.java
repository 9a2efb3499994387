/*
 * Holds a LinearLayout named leftLayout plus a container that is either a LinearLayout or a
 * RelativeLayout.
 */
package app.ui.binding;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class LinearPairBinding {
    public final ViewGroup container;
    public final LinearLayout leftLayout;

    public LinearPairBinding(LinearLayout leftLayout, LinearLayout container) {
        this.leftLayout = leftLayout;
        this.container = container;
    }

    /**
     * Takes container first, unlike the LinearLayout overload, which takes leftLayout first.
     */
    public LinearPairBinding(RelativeLayout container, LinearLayout leftLayout) {
        this.container = container;
        this.leftLayout = leftLayout;
    }
}
