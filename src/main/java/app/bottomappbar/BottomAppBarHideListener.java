/*
 * Animator listener bound to one BottomAppBar that sets the bar's S field to null when the
 * animation ends.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarHideListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;

    public BottomAppBarHideListener(BottomAppBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // getClass() is called only for its side effect of throwing NullPointerException when bar
        // is null.
        bar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.getClass();
        bar.S = null;
    }
}
