/*
 * Click handler that sets the ShadowFragment's listening flag, then lowers its dySeekBar by one,
 * stopping at 0.
 */
package app.editor;

import android.view.View;

public final class ProgressDecrementListener2 implements View.OnClickListener {
  public final ShadowFragment owner;

  public ProgressDecrementListener2(ShadowFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void onClick(View view) {
    // Set on every click, even when progress is already 0 and nothing changes.
    owner.listening = true;
    if (owner.dySeekBar.getProgress() > 0) {
      owner.dySeekBar.setProgress(owner.dySeekBar.getProgress() - 1);
    }
  }
}
