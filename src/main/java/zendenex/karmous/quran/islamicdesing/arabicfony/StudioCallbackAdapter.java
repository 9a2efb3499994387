/*
 * Implements FollowDataFragment.Listener while declaring no methods; it only keeps the activity
 * given to the constructor.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.studio.background.FollowDataFragment;

/**
 * Listener for {@link FollowDataFragment} events.
 */
public final class StudioCallbackAdapter implements FollowDataFragment.Listener {
    public final NewStudioActivity activity;

    public StudioCallbackAdapter(NewStudioActivity activity) {
        this.activity = activity;
    }
}
