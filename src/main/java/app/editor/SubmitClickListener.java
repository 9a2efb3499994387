/*
 * Click listener for the add-text dialog's submit action. It sends the trimmed text, the store and
 * the data source to the result callback, then hides the keyboard, dismisses the dialog and clears
 * the static instance.
 */
package app.editor;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final AddTextDialogFragment host;

    @Override
    public void onClick(View v) {
        // Emptiness is checked before trimming, so text of only spaces passes and is delivered as
        // "".
        if (host.resultCallback != null && !host.addTextView.getText().toString().isEmpty()) {
            host.getClass();
            host.resultCallback.onTextAdded(host.addTextView.getText().toString().trim(),
                    host.store, host.dataSource);
        }
        host.hideKeyboard();
        host.dismissAndRelease();
        AddTextDialogFragment.instance = null;
    }

    public SubmitClickListener(AddTextDialogFragment host) {
        this.host = host;
    }
}
