/*
 * A second name for ViewFinder's child lookup, delegating unchanged.
 */
package views;

import android.view.View;

/** The bindings' other name for ViewFinder. */
public final class ViewLookup {
    private ViewLookup() {
    }

    /**
     * Both methods give exactly what ViewFinder.findChildViewById gives.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChild(View rootView, int id) {
        return ViewFinder.findChildViewById(rootView, id);
    }
}
