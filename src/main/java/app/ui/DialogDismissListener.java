/*
 * Closes a dialog on click by clearing slot 0 of the view holder, then dismissing the dialog in
 * slot 0 of the dialog holder and clearing that slot. Afterwards the creator's shared arrays no
 * longer reference either object.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final View[] views;
    public final Dialog[] dialogs;

    public DialogDismissListener(View[] viewArr, Dialog[] dialogArr) {
        this.views = viewArr;
        this.dialogs = dialogArr;
    }

    @Override
    public final void onClick(View view) {
        this.views[0] = null;
        this.dialogs[0].dismiss();
        this.dialogs[0] = null;
    }
}
