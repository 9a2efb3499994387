/*
 * Steps the owning fragment's gradient seek bar down by one per click, stopping at zero, and sets
 * the editing flag only when the value actually changed; at 0 a click does nothing.
 */
package app.editor;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressDecrementListener3 implements View.OnClickListener {
    public final GradientColorFragment3 owner;
    
    public ProgressDecrementListener3(final GradientColorFragment3 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.owner.gradientSeekBar.getProgress() > 0) {
            final ProgressBar gradientSeekBar = this.owner.gradientSeekBar;
            gradientSeekBar.setProgress(gradientSeekBar.getProgress() - 1);
            this.owner.editing = true;
        }
    }
}
