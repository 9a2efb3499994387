/*
 * Applies a SeekBar position to the fill opacity of the owner's target, dividing progress by 100
 * (75 gives 0.75). It also shows the raw progress in the owner's label and then calls
 * owner.notifyChanged.
 */
package app.editor;

import android.widget.SeekBar;

public final class FontSizeSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    private final GradientColorFragment3 owner;

    public FontSizeSeekListener2(GradientColorFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // A change not made by the user is applied only while owner.editing is set. The flag is
        // cleared after one such change, so later ones are ignored until the owner sets it again.
        if (fromUser || owner.editing) {
            try {
                if (owner.target == null)
                    return;

                owner.sizeLabel.setText(String.valueOf(progress));
                owner.editing = false;
                owner.target.geometry.fill.opacity = progress / 100f;
                owner.notifyChanged();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
