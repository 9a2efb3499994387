/*
 * Window-insets callback that pads a LinearLayout by the system gesture insets and returns
 * CONSUMED, so views below it receive no insets. The mode given at construction picks the sides.
 * Mode 0 pads only the top and bottom and keeps the layout's existing left and right padding;
 * every other mode pads all four sides.
 */
package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import zendenex.karmous.quran.islamicdesing.arabicfony.AboutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SearchQuranActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    public final LinearLayout layout;
    public final int mode;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (mode) {
            case 0: {
                // only top and bottom insets
                View target = this.layout;
                int i = AboutActivity.DEFAULT_INDEX;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                target.setPadding(target.getPaddingLeft(), insets.top, target.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            // Any mode other than 0 takes this branch, not only 1, and it replaces the left and
            // right padding with the gesture insets as well.
            default: {
                View target = this.layout;
                int i = SearchQuranActivity.NONE;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                target.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }

    public PaddingInsetsListener(LinearLayout linearLayout, int mode) {
        this.mode = mode;
        this.layout = linearLayout;
    }
}
