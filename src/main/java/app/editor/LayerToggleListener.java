/*
 * Click listener that inverts the horizontal mirror flag on the host panel's target transform and
 * reports the target to the panel's callback as a LAYER edit.
 */
package app.editor;

import android.view.View;

public final class LayerToggleListener implements View.OnClickListener {
    public final LayerPanel host;

    @Override
    public void onClick(View v) {
        // Flips mirrorX; without a callback nothing changes.
        if (host.callback != null) {
            host.target.getTransform().mirrorX = !host.target.getTransform().mirrorX;
            // The flag is changed before onTransform runs, so the callback is notified after the
            // toggle.
            host.callback.onTransform(host.target, types.EditAction.LAYER);
        }
    }

    public LayerToggleListener(LayerPanel host) {
        this.host = host;
    }
}
