/*
 * Callback that, given a FloatingActionButton, sets its horizontal translation to what bar.y
 * returns for the offset fixed at construction. It then calls fab.k with true and a fresh a_2
 * whose b only dereferences the bar.
 */
package app.bottomappbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarTranslateListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bar;
    public final int offset;

    public BottomAppBarTranslateListener(BottomAppBar bar, final int offset) {
        this.bar = bar;
        this.offset = offset;
    }

    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bar.y(offset));

        fab.k(new FloatingActionButton.a_2() {
            @Override
            public void b() {
                bar.getClass();
            }
        }, true);
    }
}
