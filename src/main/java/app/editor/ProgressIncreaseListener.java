/*
 * Click handler that sets the ShadowFragment's listening flag and raises its dxSeekBar by one,
 * stopping at 100.
 */
package app.editor;

import android.view.View;

public final class ProgressIncreaseListener implements View.OnClickListener {
    public final ShadowFragment target;

    public ProgressIncreaseListener(ShadowFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.listening = true;
        // At 100 the progress stays put, though listening is still set.
        if (target.dxSeekBar.getProgress() < 100) {
            target.dxSeekBar.setProgress(target.dxSeekBar.getProgress() + 1);
        }
    }
}
