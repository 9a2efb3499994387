/*
 * Forwards a click to the fragment's studio callbacks, asking them to place the selected element
 * with both coordinates passed as -1, and does nothing while no callbacks are set.
 */
package app.editor;

import android.view.View;

public final class ActionClickListener3 implements View.OnClickListener {

    public final TextEditFragment fragment;

    public ActionClickListener3(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View onScroll2) {
        if(null != fragment.studioCallbacks) {
            fragment.studioCallbacks.placeLayer(fragment.selectedElement, -1f, -1f);
        }
    }
}
