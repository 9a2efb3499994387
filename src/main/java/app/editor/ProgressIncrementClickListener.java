/*
 * Sets the fragment's listening flag, then steps its opacity slider up by one unless it is already
 * at 100.
 */
package app.editor;

import android.view.View;

public final class ProgressIncrementClickListener implements View.OnClickListener {
  public final ShadowFragment fragment;

  public ProgressIncrementClickListener(ShadowFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    fragment.listening = true;
    if(fragment.opacitySeekBar.getProgress() < 100) {
      fragment.opacitySeekBar.setProgress(fragment.opacitySeekBar.getProgress() + 1);
    } 
  }
}
