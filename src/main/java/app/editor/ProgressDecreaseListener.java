/*
 * Handles a click by lowering the owner's dxSeekBar progress by one step, stopping at zero.
 */
package app.editor;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressDecreaseListener implements View.OnClickListener
{
    public final ShadowFragment owner;

    public ProgressDecreaseListener(final ShadowFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // listening is set even when the bar is already at zero and its progress does not change.
        this.owner.listening = true;
        if (this.owner.dxSeekBar.getProgress() > 0) {
            ProgressBar seekBar = this.owner.dxSeekBar;
            seekBar.setProgress((seekBar.getProgress() - 1));
        }

    }

}
