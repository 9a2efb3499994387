/*
 * Pairs a LinearLayout with a second view, either a RelativeLayout or a SeekBar, and records in
 * variant which of the four constructors built it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public final class LayoutPairBinding {
    public LayoutPairBinding(LinearLayout layout, RelativeLayout view) {
        this.variant = 0;
        this.layout = layout;
        this.view = view;
    }
    /**
     * Takes the same arguments as the first constructor; the extra int selects this overload and
     * variant 1.
     */
    public LayoutPairBinding(LinearLayout layout, RelativeLayout view, int flag) {
        this.variant = 1;
        this.layout = layout;
        this.view = view;
    }
    public LayoutPairBinding(LinearLayout layout, SeekBar view) {
        this.variant = 2;
        this.layout = layout;
        this.view = view;
    }
    /**
     * Argument order is reversed here: passing the RelativeLayout first gives variant 3, while
     * passing the LinearLayout first gives 0 or 1.
     */
    public LayoutPairBinding(RelativeLayout view, LinearLayout layout) {
        this.variant = 3;
        this.view = view;
        this.layout = layout;
    }
    public final LinearLayout layout;
    public final View view;

    public final int variant;

    /**
     * Every branch returns layout.
     */
    public final LinearLayout getLayout() {
        switch (variant) {
            case 0:
                return layout;
            case 1:
                return layout;
            default:
                return layout;

        }
    }
}
