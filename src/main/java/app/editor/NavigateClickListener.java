/*
 * Asks the owner's studio callbacks to edit its selected element, but only when the callbacks
 * exist and a text element is selected.
 */
package app.editor;

import android.view.View;

public final class NavigateClickListener implements View.OnClickListener {
    public final TextEditFragment owner;

    public NavigateClickListener(TextEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.studioCallbacks != null && owner.selectedTextElement != null) {
            owner.studioCallbacks.onEditText(owner.selectedElement);
        }
    }
}
