/*
 * Handles seek bar changes by writing progress times 11 into the layer's fill opacity, showing the
 * progress in sizeText and calling commitLayer. Progress 5 gives opacity 55. Changes count when
 * the user drags or once while gradientShown is set, which is then cleared.
 */
package app.editor;

import android.widget.SeekBar;

public final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FillColorFragment owner;

    public FontSizeSeekListener(FillColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser || owner.gradientShown) {
            if (owner.layer == null) {
                return;
            }
            owner.sizeText.setText(String.valueOf(progress));
            owner.gradientShown = false;
            owner.layer.fillStyle.fill.opacity = progress * 11;

            FillColorFragment.commitLayer(owner);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
