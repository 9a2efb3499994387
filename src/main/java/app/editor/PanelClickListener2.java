package app.editor;

import android.view.View;

public final class PanelClickListener2 implements View.OnClickListener {
	public final GeometryEditFragment owner;

	public PanelClickListener2(GeometryEditFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// Nothing happens until a callback is set. The target is passed on even if it is null.
		GeometryEditFragment ownerClient = owner;
		if (ownerClient.callback != null) {
			ownerClient.callback.onFlipHorizontal(ownerClient.target);
		}
	}
}
