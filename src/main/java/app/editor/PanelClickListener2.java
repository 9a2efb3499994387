/*
 * Click handler that passes the owning LayerPanel's current target to the callback's
 * onDeleteLayer, and does nothing while no callback is set.
 */
package app.editor;

import android.view.View;

public final class PanelClickListener2 implements View.OnClickListener {
	public final LayerPanel owner;

	public PanelClickListener2(LayerPanel fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		LayerPanel ownerClient = owner;
		if (ownerClient.callback != null) {
			ownerClient.callback.onDeleteLayer(ownerClient.target);
		}
	}
}
