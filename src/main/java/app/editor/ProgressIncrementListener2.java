/*
 * Click handler that raises the host fragment's gradient seek bar by one step, never past 100, and
 * marks the host as being edited.
 */
package app.editor;

import android.view.View;

public final class ProgressIncrementListener2 implements View.OnClickListener {
    public final GradientColorFragment3 host;

    public ProgressIncrementListener2(GradientColorFragment3 gradientColorFragment3) {
        this.host= gradientColorFragment3;
    }

    @Override
    public void onClick(View v) {
        if (host.gradientSeekBar.getProgress() < 100) {
            host.gradientSeekBar.setProgress(host.gradientSeekBar.getProgress() + 1);
            host.editing= true;
        }    }}
