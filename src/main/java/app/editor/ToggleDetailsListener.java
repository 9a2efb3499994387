package app.editor;

import android.view.View;

public final class ToggleDetailsListener implements View.OnClickListener {
    public final LayerPanel host;

    @Override
    public void onClick(View v) {
        // Flips the details flag only when a callback exists, then reports the change as a LAYER
        // edit.
        if (host.callback != null) {
            host.target.getModel().detailsEnabled = !host.target.getModel().detailsEnabled;
            host.callback.onItemChanged(host.target, types.EditAction.LAYER);
        }
    }

    public ToggleDetailsListener(LayerPanel host) {
        this.host = host;
    }
}
