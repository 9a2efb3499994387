/*
 * Holds the shadow panel's ScrollView root.
 */
package app.ui.binding;

import android.widget.ScrollView;

/**
 * Binding of fragment_shadow: keeps the ScrollView root once the panel has checked its views.
 */
public final class ShadowBinding {
    public final ScrollView rootView;

    public ShadowBinding(ScrollView rootView) {
        this.rootView = rootView;
    }
}
