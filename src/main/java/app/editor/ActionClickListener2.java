package app.editor;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final ImageEditFragment2 owner;

    public ActionClickListener2(ImageEditFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Sends the owner's element to onBorderChanged; does nothing while owner has no callback.
        if (owner.callback != null) {
            owner.callback.onBorderChanged(owner.element);
        }
    }
}
