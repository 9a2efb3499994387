/*
 * Click listener that inverts the checked state of the host fragment's splitAyaCheckBox, whichever
 * view was clicked.
 */
package app.editor;

import android.view.View;
import android.widget.CompoundButton;

public final class CheckBoxToggleListener implements View.OnClickListener {
    public final OptionsFragment host;

    @Override
    public void onClick(View v) {
        CompoundButton box = host.splitAyaCheckBox;
        // setChecked also notifies any change listener on the box.
        box.setChecked(!box.isChecked());
    }

    public CheckBoxToggleListener(OptionsFragment host) {
        this.host = host;
    }
}
