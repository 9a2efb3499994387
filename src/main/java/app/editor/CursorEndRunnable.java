package app.editor;

import android.text.Selection;
import android.widget.EditText;

/**
 * Moves the cursor to the end of the text field's text, and does nothing when the field is null.
 */
public final class CursorEndRunnable implements Runnable {

    public final AddTextDialogFragment host;

    public CursorEndRunnable(AddTextDialogFragment host)
    {
        this.host = host;
    }

    @Override
    public void run() {
        EditText searchField = host.addTextView;
        if (searchField != null)
            Selection.setSelection(searchField.getText(), host.addTextView.length());
    }
}
