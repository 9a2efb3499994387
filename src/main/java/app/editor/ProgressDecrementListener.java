/*
 * Lowers the owner's seek bar one step per click, stopping at zero, and sets gradientShown after
 * each decrement.
 */
package app.editor;

import android.view.View;

public final class ProgressDecrementListener implements View.OnClickListener {
    public final FillColorFragment owner;

    public ProgressDecrementListener(FillColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.seekBar.getProgress() > 0) {
            owner.seekBar.setProgress(owner.seekBar.getProgress() - 1);
            owner.gradientShown = true;
        }
    }
}
