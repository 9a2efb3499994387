package app.editor;

import android.view.View;

public final class LayerToggleListener implements View.OnClickListener {
    public final LayerPanel host;

    @Override
    public void onClick(View v) {
        // Without a callback the flag is left unchanged, so every flip is reported.
        if (host.callback != null) {
            host.target.getModel().layerEnabled = !host.target.getModel().layerEnabled;
            host.callback.onItemChanged(host.target, types.EditAction.LAYER);
        }
    }

    public LayerToggleListener(LayerPanel host) {
        this.host = host;
    }
}
