/*
 * Raises the owner's seek bar by one step, up to 50, and marks the gradient as shown.
 */
package app.editor;

import android.view.View;

public final class IncreaseProgressClickListener implements View.OnClickListener
{
    public final FillColorFragment owner;

    public IncreaseProgressClickListener(FillColorFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        // At a progress of 50 the click does nothing, so gradientShown is not set either.
        if (owner.seekBar.getProgress() < 50)
        {
            owner.seekBar.setProgress(owner.seekBar.getProgress() + 1);

            owner.gradientShown = true;
        }
    }
}
