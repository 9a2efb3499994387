package app.editor;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final ScaleFragment owner;

    public ActionClickListener2(ScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Deletes the owner's element; does nothing while owner has no callback.
        if (owner.callback != null) {
            owner.callback.onDeleteLayer(owner.element);
        }
    }
}
