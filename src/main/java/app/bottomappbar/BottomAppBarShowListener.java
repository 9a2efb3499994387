/*
 * Animator listener bound to one BottomAppBar that sets the bar's T field to null when the
 * animation ends.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarShowListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;

    public BottomAppBarShowListener(BottomAppBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Each getClass() call only dereferences bar, failing with NullPointerException if it is
        // null; nothing else happens at start.
        bar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.getClass();
        bar.getClass();
        bar.T = null;
    }
}
