/*
 * Click handler that sets the owning ShadowFragment's listening flag and raises its dySeekBar by
 * one step, stopping at 100.
 */
package app.editor;

import android.view.View;

    public final class ProgressIncrementListener implements android.view.View.OnClickListener {
    	public final ShadowFragment owner;

    	public ProgressIncrementListener(ShadowFragment owner) {
    	  this.owner = owner;
    	}

@Override
	public void onClick(View v) {

		 owner.listening = true;

    // At 100 the progress is left alone, but listening is still set.
    if(owner.dySeekBar.getProgress() < 100) {
       owner.dySeekBar.setProgress(owner.dySeekBar.getProgress() + 1);
     }

	}


    }
