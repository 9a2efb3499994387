/*
 * Sets the fragment's listening flag, then steps its opacity slider down by one unless it is
 * already at 0.
 */
package app.editor;

import android.view.View;

public final class ProgressDecrementClickListener implements View.OnClickListener {
  public final ShadowFragment fragment;

  public ProgressDecrementClickListener(ShadowFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    fragment.listening = true;
    if (fragment.opacitySeekBar.getProgress()  > 0) {
      fragment.opacitySeekBar.setProgress(fragment.opacitySeekBar.getProgress() - 1);
    }

  }
}
