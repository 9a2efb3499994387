/*
 * On click, asks the owner's studio callbacks to open a font pick for its selected text element,
 * font manager and picker listener; does nothing while the callbacks are null.
 */
package app.editor;

import android.view.View;

public final class ApplyClickListener implements View.OnClickListener {
    public final TextEditFragment owner;

    public ApplyClickListener(TextEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.studioCallbacks != null) {
            owner.studioCallbacks.onFontPick(
                    owner.selectedTextElement, owner.fontManager, owner.fontPickerListener
            );
        }
    }
}
