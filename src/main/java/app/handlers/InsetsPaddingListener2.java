/*
 * Window-insets listener that sets a RelativeLayout's top and bottom padding from the system
 * gesture insets while keeping its left and right padding. The mode given at construction picks a
 * switch branch. Each branch reads a constant from a different activity into a local, then does
 * the same padding work, so the result is the same for every mode. Returning CONSUMED stops these
 * insets from reaching child views.
 */
package app.handlers;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;

import android.view.View;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.WorkspaceAct;

public final class InsetsPaddingListener2 implements OnApplyWindowInsetsListener {
    public final RelativeLayout layout;
    /**
     * Branch selector: 0, 1 and 2 have their own cases, and any other value falls to default.
     */
    public final int mode;

    public InsetsPaddingListener2(RelativeLayout relativeLayout, int mode) {
        this.mode = mode;
        this.layout = relativeLayout;
    }

    // Applies the top and bottom insets as padding and consumes them
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (this.mode) {
            case 0: {
                View layoutView = this.layout;
                int defaultCode = CreateBgActivity.DEFAULT_CODE;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                // Padding is set to the inset values, not added to them, so repeated dispatches do
                // not pile up. For example, a top inset of 48 and a bottom inset of 32 give
                // padding of 48 and 32 whatever was there before.
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.top, layoutView.getPaddingRight(), insets.bottom);
                // Once consumed, descendants receive no insets from this dispatch.
                return WindowInsetsCompat.CONSUMED;
            }
            case 1: {
                View layoutView = this.layout;
                String sku = FeaturesKarmousActivity.yearSku;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.top, layoutView.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            case 2: {
                View layoutView = this.layout;
                int defaultFlag = ShapeMaskActivity.DEFAULT_FLAG;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.top, layoutView.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            default: {
                View layoutView = this.layout;
                int defaultPosition = WorkspaceAct.DEFAULT_POSITION;
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.top, layoutView.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }
}
