/*
 * Click handler that asks the panel's studio callbacks to remove the panel's selected element, and
 * does nothing when no callbacks are attached.
 */
package app.editor;

import android.view.View;

public final class PanelClickListener implements View.OnClickListener{
    public final TextEditFragment panel;

    public PanelClickListener(TextEditFragment panel) {
        super();

        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.studioCallbacks != null) panel.studioCallbacks.removeLayer(panel.selectedElement);
    }
}
