package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import geometry.InsetValues;
import zendenex.karmous.quran.islamicdesing.arabicfony.AboutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SearchQuranActivity;
import windowinsets.WindowInsetsListener;
import windowinsets.WindowInsetsState;

/**
 * Pads a LinearLayout by the window insets; mode picks the sides. Every branch returns CONSUMED.
 */
public final class PaddingInsetsListener implements WindowInsetsListener {
    public final LinearLayout layout;
    public final int mode;

    @Override
    public final WindowInsetsState onApplyInsets(View view, WindowInsetsState windowInsets) {
        switch (mode) {
            case 0: {
                // only top and bottom insets
                View target = this.layout;
                int i = AboutActivity.DEFAULT_INDEX;
                // Insets for type mask 16; the layout's own left and right padding are kept.
                InsetValues insets = windowInsets.getInsets(16);
                target.setPadding(target.getPaddingLeft(), insets.top, target.getPaddingRight(), insets.bottom);
                return WindowInsetsState.CONSUMED;
            }
            // Any mode other than 0 sets all four sides from the insets, replacing the layout's
            // own left and right padding.
            default: {
                View target = this.layout;
                int i = SearchQuranActivity.NONE;
                InsetValues insets = windowInsets.getInsets(16);
                target.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsState.CONSUMED;
            }
        }
    }

    public PaddingInsetsListener(LinearLayout linearLayout, int mode) {
        this.mode = mode;
        this.layout = linearLayout;
    }
}
