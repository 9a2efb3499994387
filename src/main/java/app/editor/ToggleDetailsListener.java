package app.editor;

import android.view.View;

public final class ToggleDetailsListener implements View.OnClickListener {
    public final LayerPanel host;

    @Override
    public void onClick(View v) {
        // Flips mirrorY only when a callback exists, then reports the change as a LAYER
        // edit.
        if (host.callback != null) {
            host.target.getTransform().mirrorY = !host.target.getTransform().mirrorY;
            host.callback.onTransform(host.target, types.EditAction.LAYER);
        }
    }

    public ToggleDetailsListener(LayerPanel host) {
        this.host = host;
    }
}
