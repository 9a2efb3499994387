/*
 * Forwards a click to the owning LayerPanel's edit callback as a move of its target to (-1, -1),
 * and does nothing while that callback is null.
 */
package app.editor;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {

	public final LayerPanel owner;

	public DelegatingClickListener(LayerPanel fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		final LayerPanel.GeometryEditListener listener = this.owner.callback;
		if (listener != null) {
			listener.onMoveTo(this.owner.target, -1.0f, -1.0f);
		}
	}
}
