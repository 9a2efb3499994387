/*
 * Pairs a container with a second view and tags the pair with a variant naming the constructor
 * used: 0, 2, 3, 4 or 5. Depending on the overload, the container is a LinearLayout or a
 * RecyclerView.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public final class PairedLayoutBinding {
    public final int variant;
    public final ViewGroup container;
    public final View view;

    public PairedLayoutBinding(LinearLayout container, CheckBox view) {
        variant = 4;
        this.container = container;
        this.view = view;
    }

    public PairedLayoutBinding(ScrollView view, RecyclerView container) {
        variant = 2;
        this.view = view;
        this.container = container;
    }

    public PairedLayoutBinding(LinearLayout container, LinearLayout view) {
        variant = 3;
        this.container = container;
        this.view = view;
    }

    public PairedLayoutBinding(RelativeLayout view, RecyclerView container) {
        variant = 5;
        this.view = view;
        this.container = container;
    }

    /**
     * With two LinearLayout arguments, Java picks the more specific (LinearLayout, LinearLayout)
     * overload, which gives variant 3 and puts the first argument in container. This one runs only
     * when the first argument's static type is wider, and it puts that argument in view.
     */
    public PairedLayoutBinding(View view, LinearLayout container) {
        variant = 0;
        this.view = view;
        this.container = container;
    }

    /**
     * Casts container to LinearLayout in every branch. That works for variants 0, 3 and 4, but
     * throws ClassCastException for 2 and 5, whose container is a RecyclerView.
     */
    public LinearLayout getContainer() {
        switch (variant) {
            case 1:
                return (LinearLayout) container;
            case 3:
                return (LinearLayout) container;
            default:
                return (LinearLayout) container;
        }
    }
}
