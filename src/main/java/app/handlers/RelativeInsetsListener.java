/*
 * Pads a RelativeLayout by the system gesture insets each time window insets are applied, and
 * returns CONSUMED so nothing below it receives the insets. Modes 0 and 1 produce the same
 * padding: top and bottom from the insets, with the current left and right padding kept. Any other
 * mode pads all four sides.
 */
package app.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import zendenex.karmous.quran.islamicdesing.arabicfony.BissmillahAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.TextEditActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class RelativeInsetsListener implements OnApplyWindowInsetsListener {
    public final RelativeLayout layout;
    public final int mode;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (mode) {
            case 0: {
                // only top and bottom insets
                View target = this.layout;
                int i = BissmillahAct.NONE;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                target.setPadding(target.getPaddingLeft(), insets.top, target.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            // Mode 1 yields exactly the same padding as mode 0.
            case 1: {
                View target = this.layout;
                int i = StartWorkActivity.INITIAL_STATE;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                target.setPadding(target.getPaddingLeft(), insets.top, target.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            // Here the layout's own left and right padding is overwritten too. For example, insets
            // of 0,48,0,24 leave no side padding at all, even if the layout had some before.
            default: {
                View target = this.layout;
                boolean active = TextEditActivity.isActive;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                target.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }

    public RelativeInsetsListener(RelativeLayout relativeLayout, int mode) {
        this.mode = mode;
        this.layout = relativeLayout;
    }
}
