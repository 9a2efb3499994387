/*
 * Dismisses the dialog in slot 0 of the shared dialogs array and clears that slot and the views
 * slot; the dialog slot must be filled at click time.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogOnClickListener implements View.OnClickListener {
    public final Dialog[] dialogs;
    public final View[] views;

    public CloseDialogOnClickListener(View[] views, Dialog[] dialogs) {
        this.views = views;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View view) {
        this.views[0] = null;
        this.dialogs[0].dismiss();
        this.dialogs[0] = null;
    }
}
