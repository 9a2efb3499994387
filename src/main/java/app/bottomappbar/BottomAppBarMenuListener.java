/*
 * Animator listener that acts once an animation finishes without being cancelled. If the bar's d0
 * field holds a nonzero resource id, it resets d0 to 0, clears the bar's menu and passes that id
 * to k. It then calls B with the menu view, id and animate flag given at construction.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarMenuListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final ActionMenuView menuView;
    public final int menuResId;
    public final boolean animate;
    public final BottomAppBar bar;

    public BottomAppBarMenuListener(BottomAppBar bar, final ActionMenuView menuView, final int menuResId, final boolean animate) {
        this.bar = bar;
        this.menuView = menuView;
        this.menuResId = menuResId;
        this.animate = animate;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Both values are read before d0 is reset below, so shouldAnimateButton is true
            // exactly when an id was waiting.
            boolean shouldAnimateButton = bar.d0 != 0;
            int newMenuResId = bar.d0;
            // a pending menu replaces the current one
            if (newMenuResId != 0) {
                bar.d0 = 0;

                bar.getMenu().clear();
                bar.k(newMenuResId);
            }

            bar.B(menuView, menuResId, animate, shouldAnimateButton);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The animator still delivers onAnimationEnd after a cancel, so this flag is what makes
        // the end callback do nothing.
        cancelled = true;
    }
}
