package app.editor;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final AddTextDialogFragment owner;

    public ResetClickListener(AddTextDialogFragment owner) {
        this.owner = owner;
    }

    /**
     * Hides the keyboard before dismissing, then clears instance so the next open builds a
     * new dialog.
     */
    @Override
    public void onClick(View view) {
        owner.hideKeyboard();
        owner.dismissAndRelease();
        AddTextDialogFragment.instance = null;
    }
}
